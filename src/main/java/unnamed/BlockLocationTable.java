package unnamed;

/** Holds the "blocks" table model of a book's data model, built once. */
public abstract class BlockLocationTable {
    public static final LazyValue defaultMapper = new LazyValue(new SchemaProvider(20));
}
