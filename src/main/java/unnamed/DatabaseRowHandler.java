/*
 * Handles a database access object and a row cursor for a TimestampId target, choosing its work by
 * the kind code. Kind 0 delegates to the related-content entity database's count reader. Every
 * other kind treats a non-null cursor as a SQLite statement, steps it once, and if a row comes
 * back stores that row's first column, read as a 64-bit integer, into the target. With no row or a
 * null cursor the target is left untouched.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otRelatedContent.entity.RCEntityDatabase;

public final class DatabaseRowHandler implements PairCallback {
    public final int kind;
    /**
     * Receives the value read by the statement branches, so one handler writes to one target.
     */
    public final TimestampId target;

    public DatabaseRowHandler(TimestampId timestampId, int kind) {
        this.kind = kind;
        this.target = timestampId;
    }

    @Override
    public final void invoke(Object obj, Object obj2) {
        DatabaseAccess databaseAccess = (DatabaseAccess) obj;
        RowCursor rowCursor = (RowCursor) obj2;
        switch (this.kind) {
            case 0:
                RCEntityDatabase.readCount(this.target, databaseAccess, rowCursor);
                break;
            case 1:
                if (rowCursor != null) {
                    // The cursor is cast to SqliteStatement, so a non-null cursor of another type
                    // throws ClassCastException here.
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    // Only the first row is consulted: step() returning false, as for an empty
                    // result, skips the write, and later rows are never stepped.
                    if (statement.step()) {
                        // Column index 0 is the leftmost result column; read as int64, a stored 42
                        // arrives as 42L and goes straight to setValue.
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            case 2:
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            case 3:
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            case 4:
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            case 5:
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            case 6:
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
            default:
                // Cases 1 through 6 and the default run the same statement read, so any kind other
                // than 0 behaves the same way.
                if (rowCursor != null) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (statement.step()) {
                        long columnValue = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                        this.target.setValue(columnValue);
                    }
                }
                break;
        }
    }
}
