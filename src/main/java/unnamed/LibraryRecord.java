package unnamed;

import core.otBook.library.otLibrary;

/**
 * A row of the library's book_set_upgrade_components table: one component product
 * (component_product_id) of the book set that upgrades a legacy product (legacy_product_id).
 */
public final class LibraryRecord extends ManagedObject {
    public static final LazyValue TABLE_MODEL = new LazyValue(new SchemaProvider2(17));

    public LibraryRecord(long objectId, otLibrary library) {
        super(objectId, TableName(), library != null ? library.GetManagedDataContext() : null);
    }

    public static TextString TableName() {
        return ((TableModel) TABLE_MODEL.getValue()).GetTableName();
    }

    @Override
    public final TextString GetTableName() {
        return TableName();
    }
}
