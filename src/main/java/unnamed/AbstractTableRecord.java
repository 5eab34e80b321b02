/*
 * Abstract record base built with no id or data access, plus one lazily built table shared through
 * a static field.
 */
package unnamed;

public abstract class AbstractTableRecord extends LexemeRecord {

    protected AbstractTableRecord() {
        super(0L, null);
    }

    public static final LazyValue recordTable = new LazyValue(new SqlTableFactory(2));
}
