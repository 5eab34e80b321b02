/*
 * Managed record for the fullscreen_ad table. It builds its table model once and parses a JSON
 * style column into an object whose string values callers can look up by key.
 */
package unnamed;

public final class FullscreenAdRecord extends ManagedObject
{
    public static TableModel cachedTableModel;
    public final StoreManager dataContext;

    public static TableModel TableModel()
    {
        // After the first build the model stays cached in a static field, so the url column and
        // the version-2 migration are registered only once.
        if (FullscreenAdRecord.cachedTableModel != null)
            return FullscreenAdRecord.cachedTableModel;
        FullscreenAdRecord.cachedTableModel = new TableModel("fullscreen_ad", false);
        SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
        sqlColumnDefinition.columnName = "url";
        // Data type 1 with notNull false, so the url column accepts nulls.
        sqlColumnDefinition.dataType = 1;
        sqlColumnDefinition.notNull = false;
        sqlColumnDefinition.autoIncrement = false;
        FullscreenAdRecord.cachedTableModel.addColumn(sqlColumnDefinition);
        FullscreenAdRecord.cachedTableModel.addMigration(2, new SchemaProvider2(2));
        return FullscreenAdRecord.cachedTableModel;
    }

    public static TextString TableName()
    {
        return FullscreenAdRecord.TableModel().GetTableName();
    }
    public final JsonObjectWrapper getStyle()
    {
        // A missing column value or a null string both yield null before any JSON parsing is
        // tried.
        TextString style = getStringAtColumnNamed("style");
        String jsonValue = (style == null) ? null : style.value;
        if (jsonValue == null) {
            return null;
        }
        return asType(JsonValues.parse(jsonValue), JsonObjectWrapper.class);
    }
    /**
     * Null when there is no style. Otherwise the string stored under key.
     */
    public final String getStyleValue(final String key)
    {
        final JsonObjectWrapper style = this.getStyle();
        if (style == null) {
            return null;
        }
        return style.GetString(key);
    }

    @Override
    public final TextString GetTableName()
    {
        return FullscreenAdRecord.TableModel().GetTableName();
    }
    public FullscreenAdRecord(final long objectId, final StoreManager dataContext)
    {
        // A null StoreManager passes a null managed context to the base record rather than
        // throwing.
        super(objectId, TableName(), (dataContext != null) ? dataContext.GetManagedDataContext() : null);
        this.dataContext = dataContext;
    }
}
