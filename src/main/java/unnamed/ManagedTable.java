/*
 * Managed object whose table is the shared model supplied lazily by SchemaProvider2 variant 19;
 * the static TableName and GetTableName both read it, and a null library gives the base a null
 * data context.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class ManagedTable extends ManagedObject {
    public static final LazyValue tableHolder = new LazyValue(new SchemaProvider2(19));

    public ManagedTable(long objectId, otLibrary library) {
        super(objectId, TableName(), library != null ? library.GetManagedDataContext() : null);
    }

    public static TextString TableName() {
        return ((TableModel) tableHolder.getValue()).GetTableName();
    }

    @Override // unnamed.ManagedObject
    public final TextString GetTableName() {
        return TableName();
    }
}
