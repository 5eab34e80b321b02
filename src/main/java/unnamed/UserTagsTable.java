/*
 * Describes the user_tags table with name, user_sort_index, parent_id and entity_identifier
 * columns, and builds its TableModel once on first use. Each instance is a managed row of that
 * table, tied to an AnnotationManager's managed data context.
 */
package unnamed;

public final class UserTagsTable extends ManagedObject {

    public static TableModel tableModel;

    public static TableModel TableModel() {
        if (tableModel == null) {
            tableModel = new TableModel("user_tags", true);
            // Each appendColumn call receives the column just filled in and returns the definition
            // that the following lines configure. The last column is added with AddColumn instead.
            SqlColumnDefinition nameColumn = new SqlColumnDefinition();
            nameColumn.columnName = "name";
            nameColumn.dataType = 1;
            nameColumn.notNull = false;
            nameColumn.unique = false;
            SqlColumnDefinition sortIndexColumn = tableModel.appendColumn(nameColumn);
            sortIndexColumn.columnName = "user_sort_index";
            sortIndexColumn.dataType = 2;
            sortIndexColumn.notNull = true;
            // Non-null sort indexes default to 99999, and parent_id, set next, defaults to -1.
            sortIndexColumn.setDefaultValue(99999L);
            sortIndexColumn.unique = false;
            SqlColumnDefinition parentIdColumn = tableModel.appendColumn(sortIndexColumn);
            parentIdColumn.columnName = "parent_id";
            parentIdColumn.dataType = 2;
            parentIdColumn.notNull = true;
            parentIdColumn.setDefaultValue(-1L);
            parentIdColumn.unique = false;
            SqlColumnDefinition entityIdentifierColumn = tableModel.appendColumn(parentIdColumn);
            entityIdentifierColumn.columnName = "entity_identifier";
            entityIdentifierColumn.dataType = 1;
            entityIdentifierColumn.notNull = true;
            entityIdentifierColumn.unique = false;
            tableModel.AddColumn(entityIdentifierColumn);
        }

        return tableModel;
    }

    public static TextString TableName() { return TableModel().GetTableName(); }

    public UserTagsTable(
        long objectId,
        AnnotationManager context) {
        // A null AnnotationManager passes a null data context up to ManagedObject.
        super(
            objectId,
            TableName(),
            (context != null) ? context.GetManagedDataContext() : null);
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static field directly, so it relies on TableModel() having run, which the
        // constructor ensures through TableName().
        return tableModel.GetTableName();
    }
}
