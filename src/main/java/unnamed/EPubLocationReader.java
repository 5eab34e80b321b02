/*
 * Turns the first row of a SQLite cursor into a result for the owning media item, chosen by
 * variant. Variant 0 reads columns 2, 0 and 1 as 64-bit integers into an otEPubLocation anchored
 * by a data-rgloc attribute selector; any other variant maps column 0 to a frame through the
 * owner's source. Both return null when the cursor is null or yields no row.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otData.sql.Sqlite3;

public final class EPubLocationReader implements Invoker4 {
    public final int variant;
    public final ContentMediaItem owner;

    public EPubLocationReader(ContentMediaItem owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override // unnamed.Invoker4
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                if (rowCursor != null) {
                    // The cursor must be a SqliteStatement so its native handle can be read; only
                    // a single step is taken, so later rows are ignored.
                    SqliteStatement sqliteStatement = (SqliteStatement) rowCursor;
                    if (sqliteStatement.step()) {
                        long column2Value = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 2);
                        // Column 2 and column 0 must both be positive, otherwise the method
                        // returns null.
                        if (column2Value > 0) {
                            long column0Value = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
                            if (column0Value > 0) {
                                long column1Value = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1);
                                // Column 0 is passed one lower, so a stored 5 becomes 4.
                                otEPubLocation otepublocation = new otEPubLocation(column2Value, column0Value - 1, column1Value);
                                // Example: an owner object id of 12 gives the anchor
                                // [data-rgloc='11'].
                                otepublocation.setAnchor(TextString.format("[%1$s='%2$d']", "data-rgloc", this.owner.GetObjectId() - 1));
                                return otepublocation;
                            }
                        }
                    }
                }
                return null;
            }
            // Every variant other than 0 lands here.
            default: {
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                if (rowCursor != null) {
                    SqliteStatement sqliteStatement = (SqliteStatement) rowCursor;
                    if (sqliteStatement.step()) {
                        return this.owner.source.getFrame(Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0));
                    }
                }
                return null;
            }
        }
    }
}
