package unnamed;

/** Holds the "rc_entity_refs" table model of a book's data model, built once. */
public abstract class LibraryEntityLink {
    public static final LazyValue tableLazy = new LazyValue(new SqlTableFactory(1));
}
