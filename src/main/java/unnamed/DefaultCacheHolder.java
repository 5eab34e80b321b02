/*
 * Holds one static LazyValue, shared by every subclass, built from a SchemaProvider given 11.
 */
package unnamed;

public abstract class DefaultCacheHolder extends ManagedObject
{
    public static final LazyValue defaultCache = new LazyValue(new SchemaProvider(11));
    
    public DefaultCacheHolder() { }
}
