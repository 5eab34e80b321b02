/*
 * Two row callbacks over a BlockIndexSet: invoke loads ComponentRecord rows from a five-column
 * result into the repository, and invoke_4 maps a column of ids to the records the repository
 * returns for them. Both stop at the first step that returns false and do nothing with a null
 * cursor.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class RecordLoader implements Invoker4, PairCallback {
    public final BlockIndexSet repo;

    public RecordLoader(BlockIndexSet repo) {
        this.repo = repo;
    }

    @Override
    public Object invoke_4(Object p0, Object p1) {
        RowCursor rowCursor = (RowCursor)p0;
        RowCursor stmt = (RowCursor)p1;
        ItemList itemList = new ItemList(ValueHolder.class);
        while (stmt != null) {
            SqliteStatement sqliteStatement = (SqliteStatement)stmt;
            if (!sqliteStatement.step()) {
                break;
            }
            long columnId = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
            ComponentRecord holder = this.repo.findById(columnId);
            // Ids with no matching record are dropped, so the list can be shorter than the row
            // count. Each kept record is paired with its productId.
            if (holder != null) {
                long holderId = holder.productId;
                itemList.add(new ValueHolder(holder, holderId));
            }
        }
        return itemList;
    }

    @Override
    public void invoke(Object p0, Object p1) {
        RowCursor rowCursor = (RowCursor)p0;
        RowCursor stmt = (RowCursor)p1;
        while (stmt != null) {
            SqliteStatement sqliteStatement = (SqliteStatement)stmt;
            if (!sqliteStatement.step()) {
                break;
            }
            long columnId = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
            // Column 1 is read as 64-bit and narrowed to int, so values outside the int range
            // wrap.
            int intValue = (int)Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1);
            long longValue = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 2);
            // Any positive value counts as true; zero and negatives are false.
            boolean flag = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 3) > 0L;
            String text = Sqlite3.sqlite3_column_text16(sqliteStatement.handle, 4);
            // Constructor order differs from column order: the text from column 4 comes before the
            // flag from column 3.
            ComponentRecord holder = new ComponentRecord(columnId, intValue, longValue, text, flag);
            this.repo.addEntry(holder);
        }
    }
}
