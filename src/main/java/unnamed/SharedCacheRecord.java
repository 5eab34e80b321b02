/*
 * An abstract record base that holds one static LazyValue, built from a SchemaProvider created
 * with 28.
 */
package unnamed;

public abstract class SharedCacheRecord extends AbstractRecord
{
    public static final LazyValue sharedCache;
    
    static {
        sharedCache = new LazyValue(new SchemaProvider(28));
    }
}
