/*
 * Holds one static LazyValue over SqlTableFactory(11), shared by every subclass.
 */
package unnamed;

public abstract class LazyHolderBase
extends BaseEPubRecord {
    public static final LazyValue lazy = new LazyValue(new SqlTableFactory(11));
}
