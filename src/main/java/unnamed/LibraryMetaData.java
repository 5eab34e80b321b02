package unnamed;

/**
 * The library's own flags and values, one row per title in its library_meta_data table
 * (meta_data_title, meta_data_value).
 */
public final class LibraryMetaData {
    /** The library_meta_data table model. */
    public static final LazyValue table = new LazyValue(new SchemaProvider2(20));

    private LibraryMetaData() {
    }

    /**
     * The row with this title, or null when there is none; with create set, a missing row is
     * added and given the title (the caller's Save writes it with its value).
     */
    public static ManagedObject get(ManagedDataSyncBase owner, String title, boolean create) {
        DataContext context = owner == null ? null : owner.GetManagedDataContext();
        if (context == null || title == null) {
            return null;
        }
        TextString table = new TextString("library_meta_data");
        QueryBuilder query = new QueryBuilder(table);
        query.setWhereClause("meta_data_title == ?", ValueArray.fromString(title));
        QueryResult2 rows = owner.PerformFetchRequest(query);
        if (rows != null && rows.items.size() > 0) {
            return new ManagedObject(((TimestampId) rows.get(0L)).value, table, context);
        }
        if (!create) {
            return null;
        }
        long id = context.insertRow(table, null);
        if (id <= 0) {
            return null;
        }
        ManagedObject row = new ManagedObject(id, table, context);
        row.putStringAtColumnNamed("meta_data_title", new TextString(title));
        return row;
    }
}
