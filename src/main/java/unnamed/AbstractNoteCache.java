/*
 * Abstract BookRecord base that passes 0L and null to its parent and exposes one static LazyValue
 * built from SchemaProvider(22).
 */
package unnamed;

abstract public class AbstractNoteCache
    extends BookRecord
{
    protected AbstractNoteCache(){
        super(0L, null);
    }

    public final static LazyValue sharedCache =
        new LazyValue(new SchemaProvider(22));
}
