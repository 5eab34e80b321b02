package unnamed;

/**
 * The "metadata" table of a book's index (key, value rows such as product_id and build_time_stamp);
 * its schema is built on first use.
 */
public final class MetadataTable {
    public static final LazyValue schema = new LazyValue(new SchemaBuilder(2));
    public static final LazyValue lazyInstance = schema;
}
