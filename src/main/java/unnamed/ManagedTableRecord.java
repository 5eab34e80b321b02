/*
 * Represents a managed database row whose table name comes from a lazily created table model
 * shared by all instances.
 */
package unnamed;

public final class ManagedTableRecord extends ManagedObject
{
    @Override
    public final TextString GetTableName()
    {
        return TableName();
    }

    public static TextString TableName()
    {
        return ((TableModel) tableHolder.getValue()).GetTableName();
    }

    public static final LazyValue tableHolder = new LazyValue(new DatabaseInitializer(16));

    public ManagedTableRecord(long id, AnnotationManager manager)
    {
        // A null manager passes a null data context to the superclass.
        super(id, TableName(), manager != null ? manager.GetManagedDataContext() : null);
    }
}
