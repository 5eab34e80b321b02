/*
 * Abstract ChapterEntity base that builds its parent with 0 and null; subclasses share one static
 * factory.
 */
package unnamed;

public abstract class BaseRecord extends ChapterEntity {
    public static final LazyValue factory = new LazyValue(new SchemaProvider(23));

    protected BaseRecord() {
        super(0L, null);
    }
}
