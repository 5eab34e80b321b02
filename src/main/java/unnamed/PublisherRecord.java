/*
 * Maps rows of the library's publishers table to managed records; a lazily built table model
 * supplies the table name, and each record uses the library's data context.
 */
package unnamed;

import core.otBook.library.otLibrary;

/**
 * A publisher row of the library ("publishers"): its name.
 */
public final class PublisherRecord extends ManagedObject {
    public static TableModel tableModel = null;

    public static TableModel TableModel() {
        if (tableModel == null) {
            tableModel = new TableModel("publishers", false);
            tableModel.addColumn(1, 0, "name");
        }
        return tableModel;
    }

    public PublisherRecord(long id, otLibrary library) {
        // A null library gives the record a null data context.
        super(id, TableModel().GetTableName(), library != null ? library.GetManagedDataContext() : null);
    }
}
