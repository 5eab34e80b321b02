/*
 * Abstract RcContentItem subclass; its constructor passes 0 and null upward.
 */
package unnamed;

public abstract class BaseLibraryEntity extends RcContentItem {
    public static final LazyValue factory = new LazyValue(new SqlTableFactory(13));

    protected BaseLibraryEntity() {
        super(0L, null);
    }
}
