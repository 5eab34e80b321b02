/*
 * Abstract base for data objects, sharing one lazily created schema holder.
 */
package unnamed;

public abstract class TableBase extends DataObject {
    public static final LazyValue lazyTable = new LazyValue(new SchemaProvider(25));

    protected TableBase() {
        super(null);
    }
}
