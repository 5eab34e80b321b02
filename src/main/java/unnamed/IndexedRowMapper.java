package unnamed;

import core.otData.sql.Sqlite3;

/**
 * Row reader of a PRAGMA table_info query: the column names (column 1 of each row) joined with
 * commas, e.g. "id,name,value"; no rows give "". kind is the number the caller gives it (17).
 */
public final class IndexedRowMapper implements Invoker4 {
    public final int kind;

    public IndexedRowMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke_4(Object database, Object cursor) {
        StringBuilder columns = new StringBuilder();
        SqliteStatement statement = (SqliteStatement) cursor;
        while (statement != null && statement.step()) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            columns.append(Sqlite3.sqlite3_column_text16(statement.handle, 1));
        }
        return columns.toString();
    }
}
