/*
 * A callback that is handed a database access object and a prepared SQLite statement. It reads the
 * statement's first result row into an otEPubWordLocation and fills the remaining fields from the
 * book id, toc id and search key given at construction.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otData.sql.Sqlite3;

public final class EPubWordLocationReader implements Invoker4
{
    public final long bookId, tocId;
    public final TextString searchKey;

    public EPubWordLocationReader(long bookId, long tocId, TextString searchKey)
    {
        this.bookId = bookId;
        this.tocId = tocId;
        this.searchKey = searchKey;
    }

    @Override
    public final Object invoke_4(Object oDbAccess, Object oDbStmt)
    {
        long spineIx = 0;
        TextString href;
        
        DatabaseAccess dbx = (DatabaseAccess)oDbAccess;
        SqliteStatement stmt = (SqliteStatement)oDbStmt;
        // A null statement, or one whose step finds no row, yields null. Only the first row is
        // ever consumed.
        if(stmt != null) {
            if (stmt.step())
            {
                // Column 0 is read as a 64-bit spine index and column 1 as UTF-16 text that
                // becomes the href.
                spineIx = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                String href_str = Sqlite3.sqlite3_column_text16(stmt.handle, 1);
                href = new TextString(href_str);
                otEPubWordLocation wrdLoc = new otEPubWordLocation(bookId);
                // The toc id is stored as the word offset and the href as the hash value, so code
                // reading this location finds them under those fields.
                wrdLoc.wordOffset = tocId;
                wrdLoc.hashValue = href;
                wrdLoc.spineItemId = spineIx;
                wrdLoc.anchor = searchKey;
                return wrdLoc;
            }
        }
        return null;
    }

}
