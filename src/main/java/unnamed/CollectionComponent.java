/*
 * Wraps one row of a table that links a collection product to a component product, and reads its
 * columns through the inherited column accessors. The table name comes from a schema model that is
 * built lazily once and shared by all instances. findOrCreate queries by both product ids, inserts
 * the pair when no row matches, and then runs the same query again.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class CollectionComponent extends ManagedObject {
    /**
     * Built on first use, so every TableName call reads the same cached model.
     */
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
        // Stored as a 64-bit value and narrowed to int, so values outside the int range wrap.
        return (int) getInt64AtColumnNamed("role");
    }

    /**
     * Returns the row linking collectionId to componentId, inserting it if absent; returns null
     * if it still cannot be found.
     */
    public static CollectionComponent findOrCreate(otLibrary library, long collectionId, long componentId) {
        QueryBuilder dataQuery = new QueryBuilder(TableName());
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.whereEquals(collectionId, "collection_product_id");
        whereClause.whereEquals(componentId, "component_product_id");
        dataQuery.whereClause = whereClause;
        QueryResult2 found = library.PerformFetchRequest(dataQuery);
        if (found.items.size() > 0) {
            // When several rows match, only the first is used.
            return new CollectionComponent(((TimestampId) found.get(0L)).value, library);
        }
        ValueDictionary values = ComposeHelpers.createNamedValue(collectionId, "collection_product_id");
        values.putLong(componentId, "component_product_id");
        BaseDatabase store = library.GetManagedDataContext().connection;
        TextString tableName = TableName();
        Database writer = store.database;
        // With no open database the insert is skipped, the refetch finds nothing, and the method
        // returns null.
        if (writer != null) {
            writer.Insert(tableName.value, values);
        }
        QueryResult2 refetched = library.PerformFetchRequest(dataQuery);
        if (refetched.items.size() > 0) {
            return new CollectionComponent(((TimestampId) refetched.get(0L)).value, library);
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
