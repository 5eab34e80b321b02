/*
 * Shares one static LazyValue over SchemaProvider(21), and every subclass is constructed with 0
 * and null.
 */
package unnamed;

public abstract class LazyBaseHolder
extends RelatedBookContent {
    public static final LazyValue defaultInstanceLazy = new LazyValue(new SchemaProvider(21));

    protected LazyBaseHolder() {
        super(0L, null);
    }
}
