/*
 * Holds one static LazyValue over SqlTableFactory(18), shared by every subclass.
 */
package unnamed;

public abstract class SharedLazyBase extends DataObject {
    public static final LazyValue instance = new LazyValue(new SqlTableFactory(18));

    protected SharedLazyBase() {
        super(0L, null);
    }
}
