package unnamed;

/** Holds the "rc_vlink_refs" table model of a book's data model, built once. */
public abstract class VlinkRefTable {
    public static final LazyValue lazyCache = new LazyValue(new SchemaBuilder(9));
}
