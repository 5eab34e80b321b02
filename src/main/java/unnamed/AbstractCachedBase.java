/*
 * Holds one static LazyValue, shared by every subclass, that wraps a SqlTableFactory.
 */
package unnamed;

public abstract class AbstractCachedBase extends ProductIdReader {
	public static final LazyValue cache = new LazyValue(new SqlTableFactory(10));
}
