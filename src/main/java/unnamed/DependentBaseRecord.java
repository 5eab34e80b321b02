package unnamed;

/** Holds the "vc_verses" table model of a book's data model, built once. */
public abstract class DependentBaseRecord {
    public static final LazyValue tableLazy = new LazyValue(new SqlTableFactory(17));
}
