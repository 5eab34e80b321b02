/*
 * Abstract managed record whose subclasses share one lazily built table model.
 */
package unnamed;

public abstract class SettingsRecord extends ManagedObject
{
    public static final LazyValue tableModelHolder;

    static {
        tableModelHolder = new LazyValue(new SchemaBuilder(23));
    }
}
