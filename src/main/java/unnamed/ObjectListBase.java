/*
 * Abstract DataObject base built with null, sharing one lazily held ModelFactory.
 */
package unnamed;

public abstract class ObjectListBase extends DataObject {
    public static final LazyValue factory = new LazyValue(new ModelFactory(19));

    protected ObjectListBase() {
        super(null);
    }
}
