/*
 * Abstract record base built with base zero and no source, sharing one lazy schema.
 */
package unnamed;

public abstract class BaseEPubRecord extends AbstractRecord2 {
    public static final LazyValue cache = new LazyValue(new SchemaBuilder(3));

    protected BaseEPubRecord() {
        super(0, null);
    }
}
