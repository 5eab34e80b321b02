/*
 * Abstract DataObject built with a null DatabaseAccess; tableSchema wraps SchemaProvider2 id 10.
 */
package unnamed;

public abstract class BaseViewModel extends DataObject {
    public static final LazyValue tableSchema = new LazyValue(new SchemaProvider2(10));

    protected BaseViewModel() {
        super((DatabaseAccess) null);
    }
}
