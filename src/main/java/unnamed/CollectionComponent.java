package unnamed;

import core.otBook.library.otLibrary;

public final class CollectionComponent extends ManagedObject {
    public static final LazyValue tableNameLazy = new LazyValue(new SchemaProvider2(15));
    public final otLibrary library;

    public CollectionComponent(long j, otLibrary otlibrary) {
        super(j, TableName(), otlibrary.GetManagedDataContext());
        this.library = otlibrary;
    }

    public final boolean getDefaultVolume() {
        // Any nonzero stored value counts as true.
        return getInt64AtColumnNamed("default_volume") != 0;
    }

    public final int getRole() {
        // Narrowed to int, so stored values outside int range wrap.
        return (int) getInt64AtColumnNamed("role");
    }

    /**
     * Returns the row linking collection j to component j2, inserting it if absent; returns null
     * if it still cannot be found.
     */
    public static CollectionComponent findOrCreate(otLibrary otlibrary, long j, long j2) {
        QueryBuilder dataQuery = new QueryBuilder(TableName());
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.whereEquals(j, "collection_product_id");
        whereClause.whereEquals(j2, "component_product_id");
        dataQuery.whereClause = whereClause;
        QueryResult2 PerformFetchRequest = otlibrary.PerformFetchRequest(dataQuery);
        if (PerformFetchRequest.items.size() > 0) {
            return new CollectionComponent(((TimestampId) PerformFetchRequest.get(0L)).value, otlibrary);
        }
        ValueDictionary createNamedValue = ComposeHelpers.createNamedValue(j, "collection_product_id");
        createNamedValue.putLong(j2, "component_product_id");
        BaseDatabase store = otlibrary.GetManagedDataContext().connection;
        TextString tableName = TableName();
        Database writer = store.database;
        // With no writer the insert is skipped, and the re-query finds nothing unless the row
        // appeared meanwhile.
        if (writer != null) {
            writer.Insert(tableName.value, createNamedValue);
        }
        // Re-runs the same query to pick up the rowid assigned by the insert.
        QueryResult2 PerformFetchRequest2 = otlibrary.PerformFetchRequest(dataQuery);
        if (PerformFetchRequest2.items.size() > 0) {
            return new CollectionComponent(((TimestampId) PerformFetchRequest2.get(0L)).value, otlibrary);
        }
        return null;
    }

    public static TextString TableName() {
        return ((TableModel) tableNameLazy.getValue()).GetTableName();
    }

    @Override // unnamed.ManagedObject
    public final TextString GetTableName() {
        return TableName();
    }
}
