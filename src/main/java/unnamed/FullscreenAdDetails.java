/*
 * Builds the SQL table model for the fullscreen_ad_details table once and caches it, and ties each
 * record to a StoreManager. TableModel creates the model on first use, defines five columns that
 * are all nullable and not auto-increment, and registers a schema provider. TableName and
 * GetTableName both read the name from that cached model, so whichever is called first builds it.
 */
package unnamed;

public final class FullscreenAdDetails extends ManagedObject {
    public final StoreManager context;
    public static TableModel tableModel;

    /**
     * Each column definition is passed to ComposeHelpers.attachValue, and the object that call
     * returns is the one configured next. Only the last column is added directly with addColumn.
     */
    public static TableModel TableModel() {
        if (tableModel == null) {
            tableModel = new TableModel("fullscreen_ad_details", false);

            SqlColumnDefinition locationColumn = new SqlColumnDefinition();
            locationColumn.columnName = "location";
            locationColumn.dataType = 2;
            locationColumn.notNull = false;
            locationColumn.autoIncrement = false;
            SqlColumnDefinition frequencyColumn = ComposeHelpers.attachValue(tableModel, locationColumn);

            frequencyColumn.columnName = "frequency";
            frequencyColumn.dataType = 1;
            frequencyColumn.notNull = false;
            frequencyColumn.autoIncrement = false;
            SqlColumnDefinition priorityColumn = ComposeHelpers.attachValue(tableModel, frequencyColumn);

            priorityColumn.columnName = "priority";
            priorityColumn.dataType = 2;
            priorityColumn.notNull = false;
            priorityColumn.autoIncrement = false;
            SqlColumnDefinition lastShownColumn = ComposeHelpers.attachValue(tableModel, priorityColumn);

            lastShownColumn.columnName = "last_shown";
            lastShownColumn.dataType = 2;
            lastShownColumn.notNull = false;
            lastShownColumn.autoIncrement = false;
            SqlColumnDefinition endValidDateColumn = ComposeHelpers.attachValue(tableModel, lastShownColumn);

            endValidDateColumn.columnName = "end_valid_date";
            endValidDateColumn.dataType = 2;
            endValidDateColumn.notNull = false;
            endValidDateColumn.autoIncrement = false;
            tableModel.addColumn(endValidDateColumn);

            tableModel.registerSchema(2, new SchemaProvider2(3));
        }
        return tableModel;
    }

    /**
     * The TableName argument is evaluated before the super constructor runs, so the table model
     * exists before the base record receives it. A null context passes a null data context.
     */
    public FullscreenAdDetails(long identifier, StoreManager context) {
        super(identifier, TableName(), context != null ? context.GetManagedDataContext() : null);
        this.context = context;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    @Override
    public final TextString GetTableName() {
        return TableModel().GetTableName();
    }
}
