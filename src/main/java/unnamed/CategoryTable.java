/*
 * Models a row of the Categories table and finds the newest CategoryResponse. It queries
 * CategoryResponses with a rowid-descending order and wraps the first value returned.
 */
package unnamed;

public final class CategoryTable extends DataObject {
    public static final LazyValue schema = new LazyValue(new DispatchFunction(29));

    public final CategoryResponse getLatestCategory() {
        // reading the field makes sure CategoryResponse is initialized
        LazyValue holder = CategoryResponse.tableModelHolder;
        // Yields "CategoryResponses.rowid DESC", so the row with the highest rowid is requested
        // first.
        String orderBy = String.format("%1$s.rowid DESC", "CategoryResponses");
        QueryResult queryResult = mContext.Query(this, "CategoryResponses", orderBy);
        // With zero rows, null is returned instead of reading values[0].
        if (((LongList) queryResult).count > 0) {
            return new CategoryResponse(((LongList) queryResult).values[0], mContext);
        }
        return null;
    }

    public CategoryTable(long id, DatabaseAccess databaseAccess) {
        super(id, databaseAccess);
    }

    @Override
    public final String GetTableName() {
        return "Categories";
    }
}
