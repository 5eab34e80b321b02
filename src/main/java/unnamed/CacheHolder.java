/*
 * Abstract base that passes 0L and null upward and shares one static lazy value.
 */
package unnamed;

public abstract class CacheHolder extends AnchorRefTable {


    public static final LazyValue cache = new LazyValue(new SchemaProvider(19));

    protected CacheHolder() {
        super(0L, null);
    }

}
