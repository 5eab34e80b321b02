/*
 * Managed library record whose table name comes from a lazily built model; it is opened only when
 * the row already exists.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class LibraryRecord2 extends ManagedObject {
    public static final LazyValue tableModelHolder;

    static {
        tableModelHolder = new LazyValue(new SchemaBuilder(11));
    }

    /**
     * Returns null when the library has no managed data context or no row with objectId exists in
     * the table. Otherwise it wraps the existing row without inserting one.
     */
    public static LibraryRecord2 open(long objectId, otLibrary library) {
        DataContext context = library.GetManagedDataContext();
        if (context != null && context.objectExists(objectId, ((TableModel) tableModelHolder.getValue()).GetTableName(), false)) {
            return new LibraryRecord2(objectId, ((TableModel) tableModelHolder.getValue()).GetTableName(), library.GetManagedDataContext());
        }
        return null;
    }

    @Override
    public final TextString GetTableName() {
        return ((TableModel) tableModelHolder.getValue()).GetTableName();
    }

    public LibraryRecord2(long objectId, TextString tableName, DataContext context) {
        super(objectId, tableName, context);
    }
}
