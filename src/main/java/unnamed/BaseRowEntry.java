/*
 * Abstract SpineRecord base that builds its parent with 0 and null; subclasses share one static
 * factory.
 */
package unnamed;

public abstract class BaseRowEntry extends SpineRecord {
    public static final LazyValue factory = new LazyValue(new SqlTableFactory(14));

    protected BaseRowEntry() {
        super(0L, null);
    }
}
