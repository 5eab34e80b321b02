package unnamed;

public final class UserTagsTable extends ManagedObject {

    public static TableModel tableModel;

    /**
     * Builds the table model on the first call and caches it in the static field. Later calls
     * return the same instance.
     */
    public static TableModel TableModel() {
        if (tableModel == null) {
            tableModel = new TableModel("user_tags", true);
            ColumnDef2 nameColumn = new ColumnDef2();
            nameColumn.name = "name";
            nameColumn.type = 1;
            nameColumn.nullable = false;
            nameColumn.unique = false;
            // The column returned by appendColumn is the one configured next. The last column is
            // added with AddColumn instead.
            ColumnDef2 sortIndexColumn = TableModelSupport.appendColumn(tableModel, nameColumn);
            sortIndexColumn.name = "user_sort_index";
            sortIndexColumn.type = 2;
            sortIndexColumn.nullable = true;
            // Rows without an explicit sort index get 99999.
            sortIndexColumn.SetDefaultValue(99999L);
            sortIndexColumn.unique = false;
            ColumnDef2 parentIdColumn = TableModelSupport.appendColumn(tableModel, sortIndexColumn);
            parentIdColumn.name = "parent_id";
            parentIdColumn.type = 2;
            parentIdColumn.nullable = true;
            // -1 is the parent id when none is set.
            parentIdColumn.SetDefaultValue(-1L);
            parentIdColumn.unique = false;
            ColumnDef2 entityIdentifierColumn = TableModelSupport.appendColumn(tableModel, parentIdColumn);
            entityIdentifierColumn.name = "entity_identifier";
            entityIdentifierColumn.type = 1;
            entityIdentifierColumn.nullable = true;
            entityIdentifierColumn.unique = false;
            tableModel.AddColumn(entityIdentifierColumn);
        }

        return tableModel;
    }

    public static TextString TableName() { return TableModel().GetTableName(); }

    public UserTagsTable(
        long objectId,
        AnnotationManager context) {
        super(
            objectId,
            TableName(),
            (context != null) ? context.GetManagedDataContext() : null);
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static field directly. It is only set once TableModel() has run, which the
        // constructor does through TableName().
        return tableModel.GetTableName();
    }
}
