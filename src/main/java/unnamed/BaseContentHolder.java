/*
 * Abstract data object built with a null super argument, sharing one static default value.
 */
package unnamed;

public abstract class BaseContentHolder extends DataObject {

    public static final LazyValue defaultValue =
            new LazyValue(new ModelFactory(24));

    protected BaseContentHolder() {
        super(null);
    }
}
