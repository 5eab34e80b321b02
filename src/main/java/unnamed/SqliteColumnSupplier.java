/*
 * Supplies column metadata for a SqliteRowCursor on demand: mode 0 yields an array of column names
 * and any other mode yields the column count. Both read through the handle of the cursor's
 * prepared statement using Sqlite3.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class SqliteColumnSupplier implements ObjectAction {
    public final int mode;
    public final SqliteRowCursor statement;

    public SqliteColumnSupplier(SqliteRowCursor statement, int mode) {
        this.mode = mode;
        this.statement = statement;
    }

    @Override
    public final Object invoke_2() {
        switch (mode) {
            case 0:
                ObjectArray columnNameTable = this.statement.columnNameTable;
                SqliteRowCursor statement = this.statement;
                // A cached table on the cursor is returned as is; otherwise a new array with one
                // UTF-16 column name per index, from 0 to columnCount - 1, is built and returned.
                if (columnNameTable == null) {
                    Class<String> type = String.class;
                    int columnCount = statement.getColumnCount();
                    ObjectArray objectArray = new ObjectArray(type, columnCount);
                    int i = 0;
                    while (i < columnCount) {
                        objectArray.setElement(i, Sqlite3.sqlite3_column_name16(statement.statement.handle, i));
                        i++;
                    }
                    columnNameTable = objectArray;
                }
                return columnNameTable;
            default:
                SqliteStatement sqliteStatement = this.statement.statement;
                // A cursor with no statement reports zero columns without touching a handle.
                return sqliteStatement != null ? Sqlite3.sqlite3_column_count(sqliteStatement.handle) : 0;
        }
    }
}
