/*
 * Record type for rows of the read_ranges table, keyed by a long id. Its schema is built lazily
 * from SchemaBuilder kind 13.
 */
package unnamed;

public final class ReadRange extends UidBaseRecord {
    /**
     * The wrapped builder's kind 13 branch creates the read_ranges TableModel together with its
     * columns and index.
     */
    public static final LazyValue factory = new LazyValue(new SchemaBuilder(13));

    @Override
    public final String GetTableName() {
        return "read_ranges";
    }

    public ReadRange(long j, DatabaseAccess databaseAccess) {
        super(j, databaseAccess);
    }

    public ReadRange(SqliteDataContext sqliteDataContext) {
        super(sqliteDataContext);
    }
}
