/*
 * Row callback tied to a TableOfContentsEntry. Mode 0 turns the cursor into a location through
 * TableOfContentsEntry.locationFromRow; any other mode reads one row as a word location and steps
 * one word back from it through BlockQueries.findAdjacentWord.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otData.sql.Sqlite3;

public final class SqlRowMapper
        implements Invoker4 {
    public final int mode;
    public final TableOfContentsEntry owner;

    public SqlRowMapper(TableOfContentsEntry owner,
                        int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke_4(Object context,
                                 Object row) {
        int mode = this.mode;
        DatabaseAccess dataContext = (DatabaseAccess) context;
        RowCursor sqliteEnumerator = (RowCursor) row;
        TableOfContentsEntry tocEntry = this.owner;
        switch (mode) {
            case 0: {
                return TableOfContentsEntry.locationFromRow(tocEntry, sqliteEnumerator);
            }
            default: {
                if (sqliteEnumerator != null) {
                    SqliteStatement statement = (SqliteStatement) sqliteEnumerator;
                    // Only the first row is read, and its first three columns become the int64
                    // arguments to otEPubWordLocation.create. A null cursor or an empty one gives
                    // null.
                    if (statement.step()) {
                        otEPubWordLocation location = otEPubWordLocation.create(
                                Sqlite3.sqlite3_column_int64(statement.handle, 0),
                                Sqlite3.sqlite3_column_int64(statement.handle, 1),
                                Sqlite3.sqlite3_column_int64(statement.handle, 2));
                        // The entry's source serves as data context, so a null source or a product
                        // mismatch also yields null.
                        return BlockQueries.findAdjacentWord(tocEntry.source, location, -1L);
                    }
                }
                return null;
            }
        }
    }
}
