package unnamed;

import java.util.ArrayList;

/**
 * One table of a managed data set (such as its sync log), read through an index on one column:
 * loadIndex groups the rows by that column, newest (highest) value first, so getIndexCount gives
 * the number of distinct values and getCountAt the number of rows holding the i-th one.
 */
public final class ManagedDataBucket extends OTBaseObject {
    public final ManagedDataSyncBase dataSet;
    public final String tableName;
    private final ArrayList<Long> counts = new ArrayList<>();

    public ManagedDataBucket(ManagedDataSyncBase dataSet, String tableName) {
        this.dataSet = dataSet;
        this.tableName = tableName;
    }

    public final void loadIndex(String column) {
        counts.clear();
        DataContext context = dataSet == null ? null : dataSet.GetManagedDataContext();
        if (context == null || context.database == null) {
            return;
        }
        SqliteRowCursor rows = context.database.executeQuery(String.format("SELECT %2$s, COUNT(*) FROM %1$s GROUP BY %2$s ORDER BY %2$s DESC", tableName, column), null);
        if (rows == null) {
            return;
        }
        try {
            while (rows.moveToNext()) {
                counts.add(rows.readLong(1));
            }
        } finally {
            rows.Dispose();
        }
    }

    public final int getIndexCount() {
        return counts.size();
    }

    public final int getCountAt(long index) {
        return (int) (long) counts.get((int) index);
    }
}
