/*
 * Defines the search_events schema and wraps one of its rows. getFilter resolves the row's
 * filter_id through a filter store the caller places in filters.
 */
package unnamed;

public final class SearchEvent extends ManagedObject {
   public static TableModel model;
   /**
    * The constructor does not set this, so it must be assigned before getFilter is called.
    */
   public DataStore2 filters;

   /**
    * Built on first call and cached in model. All eight columns are nullable, and each gets a long
    * value of 0 through SetLongValue. search_string and display_string use type 1, timestamp uses
    * 4 and the rest use 2. The last column, hidden, is added with addColumn.
    */
   public static TableModel TableModel() {
      if (model == null) {
         model = new TableModel("search_events", true);
         SqlColumnDefinition column = new SqlColumnDefinition();
         column.columnName = "search_string";
         column.dataType = 1;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "display_string";
         column.dataType = 1;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "timestamp";
         column.dataType = 4;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "product_id";
         column.dataType = 2;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "sort";
         column.dataType = 2;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "filter_id";
         column.dataType = 2;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "database_type";
         column.dataType = 2;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "hidden";
         column.dataType = 2;
         column.notNull = false;
         column.SetLongValue(0L);
         column.autoIncrement = false;
         model.addColumn(column);
      }

      return model;
   }

   public static TextString TableName() {
      return TableModel().GetTableName();
   }

   /**
    * Returns whatever findFilter gives for the row's filter_id, including for an id that has no
    * filter.
    */
   public final SearchFilterRecord getFilter() {
      return this.filters.findFilter(this.getInt64AtColumnNamed("filter_id"));
   }

   @Override
   public final TextString GetTableName() {
      // Reads the static model, so TableModel() must have run before this. The constructor takes
      // its table name from the caller and does not build the model.
      return model.GetTableName();
   }

   public SearchEvent(long objectId, TextString tableName, DataContext context) {
      super(objectId, tableName, context);
   }
}
