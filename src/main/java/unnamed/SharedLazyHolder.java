/*
 * Holds one static LazyValue over SchemaProvider(27), shared by every subclass.
 */
package unnamed;

public abstract class SharedLazyHolder extends SingletonHolder {
    public static final LazyValue instance = new LazyValue(new SchemaProvider(27));
}
