package unnamed;

/** Holds the "spine_items" table model of a book's data model, built once. */
public abstract class CrossLinkedRecord {
    public static final LazyValue factory = new LazyValue(new SqlTableFactory(15));
}
