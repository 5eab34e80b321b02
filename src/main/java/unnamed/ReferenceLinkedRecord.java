package unnamed;

/** Holds the "table_of_contents" table model of a book's data model, built once. */
public abstract class ReferenceLinkedRecord {
    public static final LazyValue tableLazy = new LazyValue(new SqlTableFactory(16));
}
