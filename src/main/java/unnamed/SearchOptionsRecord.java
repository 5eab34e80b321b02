/*
 * Maps a row of the search_options_sets table and links it to at most one search filter record.
 * TableModel builds the table schema once and caches it in a static field, which TableName and
 * GetTableName read. findRecord first resolves which id column the filter table's relation uses,
 * caching it statically. It then selects that column for this row's rowid and resolves the id
 * through owner. saveRecord links a filter or removes the current link.
 */
package unnamed;

public final class SearchOptionsRecord extends ManagedObject
{
  public static TableModel cachedTableModel;
  public static TextString cachedTableName;
  public DataStore2 owner;

  public SearchOptionsRecord(long objectId, TextString tableName, DataContext context)
  {
    super(objectId, tableName, context);
  }

  /**
   * Columns are chained: each filled definition goes to ComposeHelpers.attachValue with the model,
   * which returns the next definition to fill, and the last one, context, is added with addColumn.
   */
  public static TableModel TableModel()
  {
    if(cachedTableModel == null)
    {
      cachedTableModel = new TableModel("search_options_sets", true);
      SqlColumnDefinition titleColumn = new SqlColumnDefinition();
      titleColumn.columnName = "title";
      titleColumn.dataType = 1;
      titleColumn.notNull = false;
      titleColumn.SetLongValue(0L);
      titleColumn.autoIncrement = false;
      SqlColumnDefinition sortColumn = ComposeHelpers.attachValue(cachedTableModel, titleColumn);
      sortColumn.columnName = "sort";
      sortColumn.dataType = 2;
      sortColumn.notNull = false;
      sortColumn.SetLongValue(0L);
      sortColumn.autoIncrement = false;
      SqlColumnDefinition databaseTypeColumn = ComposeHelpers.attachValue(cachedTableModel, sortColumn);
      databaseTypeColumn.columnName = "database_type";
      databaseTypeColumn.dataType = 2;
      databaseTypeColumn.notNull = false;
      databaseTypeColumn.SetLongValue(1L);
      databaseTypeColumn.autoIncrement = false;
      SqlColumnDefinition contextColumn = ComposeHelpers.attachValue(cachedTableModel, databaseTypeColumn);
      contextColumn.columnName = "context";
      contextColumn.dataType = 2;
      contextColumn.notNull = false;
      contextColumn.SetLongValue(2L);
      contextColumn.autoIncrement = false;
      TableModel table = cachedTableModel;
      table.addColumn(contextColumn);
    }

    return cachedTableModel;
  }

  public static TextString TableName()
  {
    return TableModel().GetTableName();
  }

  public final SearchFilterRecord findRecord()
  {
    SearchFilterRecord record = null;
    DataStore2 store = this.owner;
    // The id column name is looked up only while the static cache is empty and owner is set. If
    // several relations point at this table, the last one seen wins because the loop does not stop
    // early.
    if(cachedTableName == null && store != null)
    {
      NotificationTableRegistry registry = DataStore2.DataModel();
      if(registry != null)
      {
        String filterTableName = SearchFilterRecord.TableName().value;
        TableModel filterTable = registry.getTable(filterTableName);
        QueryResult2 relations = filterTable.getRelations();

        for(int index = 0; index < relations.items.size(); ++index)
        {
          JoinTableLink link = (JoinTableLink)relations.get((long)index);
          if(link != null)
          {
            TableModel linkedTable = link.table;
            if(linkedTable != null)
            {
              TextString ownTableName = TableName();
              if(linkedTable.GetTableName().equalsValue(ownTableName))
              {
                TextString idColumn = link.GetIdColumn();
                cachedTableName = idColumn;
              }
            }
          }
        }
      }
    }

    QueryBuilder query = new QueryBuilder();
    TextString tableName = TableName();
    query.setTableName(tableName);
    MutableOTString select = new MutableOTString("SELECT ");
    TextString idColumn = cachedTableName;
    select.appendOTString(idColumn);
    select.appendString(" FROM ");
    TextString fromTable = TableName();
    select.appendOTString(fromTable);
    TextString selectText = new TextString(select);
    query.setFilter(selectText, null);
    // The row is selected by its own object id, so object 42 binds 42 to the rowid placeholder.
    MutableOTString condition = new MutableOTString("rowid = ?");
    ValueArray parameters = new ValueArray();
    long objectId = this.GetObjectId();
    parameters.addLong(objectId);
    WhereClauseBuilder whereClause = new WhereClauseBuilder(condition, parameters);
    query.whereClause = whereClause;
    QueryResult2 results = this.mManagedDataContext.query(query, false);
    DataStore2 dataStore = OTBaseObject.asType(store, DataStore2.class);
    // A record is returned only for exactly one row holding a non-zero id; zero rows, several rows
    // or an id of 0 give null.
    if(results.items.size() == 1)
    {
      long recordId = ((TimestampId)results.get(0L)).value;
      if(recordId != 0L)
      {
        record = dataStore.findById(recordId);
      }
    }

    return record;
  }

  /**
   * Reads the static cache directly, so TableModel() must have been called before this.
   */
  @Override
  public final TextString GetTableName()
  {
    return cachedTableModel.GetTableName();
  }

  /** saveRecord under the name the search screens use: the filter searches run with (null for none). */
  public final void setCurrentFilter(SearchFilterRecord filter)
  {
    saveRecord(filter);
  }

  /**
   * A null filter removes the link to whatever filter findRecord currently returns, if any; a
   * non-null filter is passed to linkRecords.
   */
  public final void saveRecord(SearchFilterRecord filter)
  {
    if(filter == null)
    {
      SearchFilterRecord existing = this.findRecord();
      if(existing != null)
      {
        this.mManagedDataContext.deassociateObjects(this, existing);
      }
    }
    else
    {
      this.mManagedDataContext.linkRecords(this, filter);
    }
  }
}
