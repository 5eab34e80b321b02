/*
 * Reads the product_id entry of the metadata key/value table as a 64-bit integer. It returns 0
 * when there is no session or statement, or when no row matches. The statement is disposed before
 * the session is, and the finally block disposes the session even when the read throws.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public abstract class ProductIdReader extends AbstractRecord2 {
    /**
     * Built lazily from SchemaBuilder(2) and shared by every caller of this class.
     */
    public static final LazyValue LAZY_PRODUCT_ID = new LazyValue(new SchemaBuilder(2));

    protected ProductIdReader() {
        super(0L, null);
    }

    public static long readProductId(DatabaseAccess database) {
        // The database must be a SqliteDataContext, or this cast throws.
        DatabaseSession databaseSession = ((SqliteDataContext) database).GetDatabaseHandle();
        long longValue;
        try {
            Disposable disposableResource;
            if (databaseSession == null) {
                disposableResource = null;
            } else {
                // Positional format arguments give "SELECT value FROM metadata WHERE key = ?",
                // with the key bound to "product_id".
                String sql = String.format("SELECT %3$s FROM %1$s WHERE %2$s = ?", "metadata", "key", "value");
                Object[] args = {"product_id"};
                disposableResource = (Disposable) databaseSession.database.query(sql, args);
            }
            try {
                // Only column 0 of the first row is read, so extra matching rows are ignored.
                longValue = disposableResource != null && ((SqliteStatement) disposableResource).step()
                        ? Sqlite3.sqlite3_column_int64(((SqliteStatement) disposableResource).handle, 0) : 0L;
            } catch (Throwable th) {
                disposableResource.Dispose();
                throw th;
            }
            if (disposableResource != null) {
                disposableResource.Dispose();
            }
        } finally {
            if (databaseSession != null) {
                databaseSession.Dispose();
            }
        }
        return longValue;
    }
}
