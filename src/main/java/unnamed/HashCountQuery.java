/*
 * Runs block queries and turns the row ids they return into objects via database.getTail. invoke_4
 * takes its behavior from kind: 0 collects every row, 1 takes only the first row, 2 and 3 look up
 * a given Long id directly, and any other kind takes the first row but treats id 0 as no result.
 * invoke_2 runs a hash frequency query against the database.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class HashCountQuery implements Invoker4, ObjectAction {

    public final int kind;
    public final BlockQueries queries;

    public HashCountQuery(BlockQueries queries, int kind) {
        this.kind = kind;
        this.queries = queries;
    }

    @Override
    public Object invoke_2() {
        BlockQueries queries = this.queries;
        DbSetupTask rowMapper = EPubBlockLocation.rowMapper;
        // Formats to SELECT hash, count(*) FROM blocks GROUP BY hash ORDER BY count(*) DESC, so
        // the most repeated hashes come first.
        String sql = String.format("SELECT %1$s, count(*) FROM %2$s GROUP BY %1$s ORDER BY count(*) DESC", "hash", "blocks");
        return (Boolean) ((SqliteDataContext) queries.database).Query(sql, new DbSetupTask(17));
    }

    @Override
    public Object invoke_4(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                DatabaseAccess databaseAccess = (DatabaseAccess) o1;
                RowCursor row = (RowCursor) o2;
                ItemList itemList = new ItemList(EPubBlockLocation.class);
                // Loops until step() returns false; a null cursor yields an empty array.
                while (row != null) {
                    SqliteStatement cursor = (SqliteStatement) row;
                    if (!cursor.step()) {
                        break;
                    }
                    itemList.add(this.queries.database.getTail(Sqlite3.sqlite3_column_int64(cursor.handle, 0)));
                }
                return itemList.toTypedArray();
            case 1:
                DatabaseAccess databaseAccess2 = (DatabaseAccess) o1;
                RowCursor row2 = (RowCursor) o2;
                if (row2 != null) {
                    SqliteStatement cursor = (SqliteStatement) row2;
                    if (cursor.step()) {
                        return this.queries.database.getTail(Sqlite3.sqlite3_column_int64(cursor.handle, 0));
                    }
                }
                return null;
            case 2:
                // Here the arguments arrive in the other order: the id first, then the database
                // access.
                Long l = (Long) o1;
                DatabaseAccess databaseAccess3 = (DatabaseAccess) o2;
                return this.queries.database.getTail(l);
            case 3:
                Long l2 = (Long) o1;
                DatabaseAccess databaseAccess4 = (DatabaseAccess) o2;
                return this.queries.database.getTail(l2);
            default:
                DatabaseAccess databaseAccess5 = (DatabaseAccess) o1;
                RowCursor row3 = (RowCursor) o2;
                if (row3 != null) {
                    SqliteStatement sqliteStatement = (SqliteStatement) row3;
                    if (sqliteStatement.step()) {
                        long idx = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
                        // A zero id counts as no match and returns null without calling getTail.
                        if (idx != 0) {
                            return this.queries.database.getTail(idx);
                        }
                    }
                }
                return null;
        }
    }
}
