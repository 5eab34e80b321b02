/*
 * An abstract DataObject base that passes null to its superclass and holds one static LazyValue
 * built from SqlTableFactory(19), shared by all subclasses.
 */
package unnamed;

public abstract class SharedPoolDataObject extends DataObject
{
    public static final LazyValue sharedPool;
    
    protected SharedPoolDataObject() {
        super(null);
    }
    
    static {
        sharedPool = new LazyValue(new SqlTableFactory(19));
    }
}
