package unnamed;

/**
 * Entry of the Metadata table, looked up by its key.
 */
public final class MetadataEntity extends DataObject {

    public static final LazyValue factory = new LazyValue(new SchemaProvider(3));

    public MetadataEntity(long id, DatabaseAccess db) {
        super(id, db);
    }


    /** Table name to access Metadata objects. */
    @Override
    public final String GetTableName() {
        return "Metadata";
    }

    /**
     * Retrieves a metadata entity from the specified database by its key.
     *
     * @param db the database access instance used to query the data
     * @param key the unique identifier of the metadata entity to find
     * @return the MetadataEntity matching the given key, or null if no matching entity is found
     */
    public static MetadataEntity findByKey(DatabaseAccess db, String key) {
        // The table name repeats GetTableName's literal, so a rename must change both. The key
        // fills the single ? placeholder rather than being spliced into the condition.
        return (MetadataEntity) db.GetEntity("Metadata", "key = ?", new TypedArrayArgs(Object.class, new Object[] {key}), new SchemaProvider(4));

    }

    /**
     * Retrieves a long integer value from the Metadata entity using its key.
     *
     * @param db  The DatabaseAccess instance used to query the database
     * @param key The key used to look up the metadata value
     * @return The long value associated with the key, or 0 if the metadata entity with the given key is not found
     */
    public static long getLongValue(DatabaseAccess db, String key) {
        var entity = findByKey(db, key);
        // A missing key and a stored 0 both yield 0, so callers cannot tell them apart.
        return entity != null ? entity.GetInt64("Value") : 0L;
    }
}
