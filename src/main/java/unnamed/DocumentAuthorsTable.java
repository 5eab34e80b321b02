/*
 * Managed row in the document_authors table. The table model is built once on demand and shared by
 * every instance through a static field.
 */
package unnamed;

import core.otBook.library.otLibrary;

public class DocumentAuthorsTable extends ManagedObject {
    public static TableModel tableModel;

    public DocumentAuthorsTable() {
        super();
    }

    public static TableModel TableModel() {
        // The first call builds and caches the model; every later call returns that same cached
        // object with its four columns.
        if (tableModel == null) {
            tableModel = new TableModel("document_authors", false);
            tableModel.addColumn(1, 0, "role_code");
            tableModel.addColumn(2, 0, "sort_order");
            tableModel.addColumn(1, 0, "file_as");
            tableModel.addColumn(1, 0, "display_name");
        }
        return tableModel;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    @Override
    public final TextString GetTableName() {
        return TableModel().GetTableName();
    }

    public DocumentAuthorsTable(long id) {
        // Binds the row to the library's managed data context, so otLibrary must already be
        // initialised.
        super(id, TableName(), otLibrary.getInstance().GetManagedDataContext());
    }

}
