/*
 * An abstract DictWordEntry base whose constructor passes 0 and null to the parent. It shares one
 * static LazyValue that wraps a SqlTableFactory built with 0.
 */
package unnamed;

public abstract class DefaultFactoryBase extends DictWordEntry {
    public static final LazyValue defaultFactory;

    static {
        defaultFactory = new LazyValue(new SqlTableFactory(0));
    }

    protected DefaultFactoryBase() {
        super(0L, null);
    }
}
