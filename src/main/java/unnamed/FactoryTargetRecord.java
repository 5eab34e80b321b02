package unnamed;

/**
 * The "dict_locations" table of a book set's combined database (component_product_id,
 * component_rowid, spine_item_id, spine_item_offset); SchemaProvider's default kind builds it.
 */
public final class FactoryTargetRecord {
    public static final LazyValue tableLazy = new LazyValue(new SchemaProvider(17));
}
