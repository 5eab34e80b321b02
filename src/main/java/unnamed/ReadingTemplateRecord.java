/*
 * Record in the reading_template_file_info table, whose columns are described by a static
 * TableModel built on first use. findById returns a record only when the data context reports that
 * the id exists.
 */
package unnamed;

public final class ReadingTemplateRecord extends ManagedObject {

    /**
     * Built by TableModel() and reused afterwards; the build is not synchronized.
     */
    public static TableModel tableModelCache;
    
    public ReadingTemplateRecord(long id, DailyReadingManager context) {
		// A null DailyReadingManager passes a null data context to ManagedObject.
		super(id, TableModel().GetTableName(), context != null ? context.GetManagedDataContext() : null);
	}
    
    public static ReadingTemplateRecord findById(long id, DailyReadingManager context) {
		if (context != null) {
			DataContext dataContext = context.GetManagedDataContext();
			if (dataContext != null) {
				boolean result = dataContext.exists(id, TableModel().GetTableName(), false);
				if (result) {
					return new ReadingTemplateRecord(id, context);
				}
			}
		}
		return null;
	}

	public static TableModel TableModel() {
        TableModel model = ReadingTemplateRecord.tableModelCache;
        if (model == null) {
            // Cached before its columns are set up, so a nested TableModel() call during setup
            // gets this same model.
            model = new TableModel("reading_template_file_info", false);
            ReadingTemplateRecord.tableModelCache = model;

            SqlColumnDefinition column = new SqlColumnDefinition();
            column.columnName = "file_name";
            column.dataType = 1;
            column.autoIncrement = false;
            column.notNull = true;

            {
                // The file_name column is passed to attachValue, whose result is set up and added
                // as visible with default 1.
                SqlColumnDefinition visibleColumn = ComposeHelpers.attachValue(model, column);
                visibleColumn.columnName = "visible";
                visibleColumn.dataType = 2;
                visibleColumn.autoIncrement = false;
                visibleColumn.SetLongValue(1);
                visibleColumn.notNull = true;
                model.addColumn(visibleColumn);
                model.setIndexFlag(2);
            }

            {
                column = new SqlColumnDefinition();
                column.columnName = "product_id";
                column.dataType = 2;
                column.autoIncrement = false;
                // New rows get product_id 0 unless a value is given.
                column.notNull = true;
                column.SetLongValue(0L);
                model.addColumn(column);
                model.setIndexFlag(1);
            }
        }
        return model;
    }

    @Override
	public final TextString GetTableName() {
		// Reads the cache directly; the constructor already called TableModel(), so any instance
		// finds it set.
		return ReadingTemplateRecord.tableModelCache.GetTableName();
	}
	
}
