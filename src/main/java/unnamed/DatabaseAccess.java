/*
 * Declares the data-access contract for entities: linking two entities, counting associations,
 * inserting, updating and deleting rows, reading single typed column values, starting a savepoint
 * transaction, running raw SQL, and querying. The Query overloads come in three shapes: ones that
 * return a QueryResult, generic ones that return whatever the Invoker4 callback produces, and void
 * ones that report through a PairCallback. ExistenceCallback in this code base reads those two
 * PairCallback arguments as the DatabaseAccess and a RowCursor.
 */
package unnamed;

public interface DatabaseAccess extends LibraryItem, Disposable {
    boolean AssociateEntities(DataEntity sourceEntity,
                              DataEntity targetEntity);

    SavepointTransaction BeginTransaction();

    long CountAssociated(DataEntity entity, String relation);

    boolean Delete(DataEntity entity);

    /**
     * Comparison between two accessors, a separate method from Object.equals.
     */
    boolean Equals(DatabaseAccess other);

    boolean Execute(String sql);

    ByteSource3 GetBlobForColumn(DataEntity source, String column);

    DateTimeValue GetDateForColumn(DataEntity source, String column);

    double GetDoubleForColumn(DataEntity source, String column);

    <T> ObjectArray GetEntities(Class factory, QueryResult properties, Invoker4 callback);

    <T> T GetEntity(String table, long rowId, Invoker4 callback);

    <T> T GetEntity(String table, String where, ObjectArray args, Invoker4 callback);

    long GetInt64ForColumn(DataEntity source, String column);

    String GetStringForColumn(DataEntity source, String column);

    /**
     * Addresses one cell by table name, row id and column instead of by a DataEntity.
     */
    SqliteValueHandle GetValue(String table, long rowId, String column);

    long Insert(DataEntity target, KeyedStore properties);

    boolean IsNull(DataEntity source, String column);

    QueryResult Query(String sql);

    QueryResult Query(String table, String where);

    QueryResult Query(String table, String where, ObjectArray args);

    QueryResult Query(String table, String where, ObjectArray args, String orderBy);

    QueryResult Query(DataEntity entity, String where);

    QueryResult Query(DataEntity entity, String where, String orderBy);

    <T> T Query(String columns, String table, String where, ObjectArray args, String orderBy, Invoker4 callback);

    <T> T Query(String columns, String table, String where, ObjectArray args, Invoker4 callback);

    <T> T Query(String columns, String table, Invoker4 callback);

    <T> T Query(String sql, ObjectArray args, Invoker4 callback);

    <T> T Query(String sql, Invoker4 callback);

    /**
     * The void overloads give no result; callers read what the PairCallback stored, as
     * ExistenceCallback does with its holder.
     */
    void Query(String columns, String table, String where, ObjectArray args, PairCallback callback);

    void Query(String columns, String table, String where, PairCallback callback);

    void Query(String columns, String table, PairCallback callback);

    void Query(String sql, ObjectArray args, PairCallback callback);

    void Query(String sql, PairCallback callback);

    boolean Update(DataEntity target, KeyedStore properties);
}
