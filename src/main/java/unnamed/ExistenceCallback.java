/*
 * Turns the first step of a query's statement into a boolean stored in the JsonBooleanValue holder
 * given at construction. kind picks the test: 0 and 2 report whether a row exists, 1 whether none
 * does, and any other value whether the first column of the first row is above zero.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class ExistenceCallback implements PairCallback {
    public final int kind;
    public final JsonBooleanValue holder;

    public ExistenceCallback(JsonBooleanValue holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void invoke(Object db, Object cursor) {
        int kind = this.kind;
        DatabaseAccess database = (DatabaseAccess) db;
        RowCursor rowCursor = (RowCursor) cursor;
        switch (kind) {
            case 0: {
                // A null cursor counts as no row, so kinds 0 and 2 yield false while kind 1 yields
                // true.
                boolean found = rowCursor != null && ((SqliteStatement) rowCursor).step();
                this.holder.value = found;
                return;
            }
            case 1: {
                boolean empty = rowCursor == null || !((SqliteStatement) rowCursor).step();
                this.holder.value = empty;
                return;
            }
            case 2: {
                boolean found = rowCursor != null && ((SqliteStatement) rowCursor).step();
                this.holder.value = found;
                return;
            }
            default: {
                // First column of the first row is positive
                boolean positive = false;
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    // For example, a count query returning 0 leaves false and one returning 3 sets
                    // true; no row also leaves false.
                    if (statement.step() && Sqlite3.sqlite3_column_int64(statement.handle, 0) > 0L) {
                        positive = true;
                    }
                }
                this.holder.value = positive;
                return;
            }
        }
    }
}
