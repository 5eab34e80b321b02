/*
 * Shares one static LazyValue, made from a SqlTableFactory, across all subclasses.
 */
package unnamed;

public abstract class ResourceCacheBase extends SharedPoolDataObject {
    public static final LazyValue cache = new LazyValue(new SqlTableFactory(20));
}
