/*
 * Wraps one SQLite database file as a data-access context. It builds SQL text for reads, inserts,
 * updates, deletes and relationship joins, and runs each statement on a session lent out by
 * GetDatabaseHandle. An operation borrows a session, prepares a statement, passes it to a factory
 * or listener callback, then disposes both. ReturnDatabaseHandle closes the file when the last
 * lent session comes back, unless the file name contains memdb. Open must run first: it opens the
 * file, creates tables from the data model and runs migrations up to the expected version. Column
 * reads go through a cache of value handles keyed by table and row, and the handle set and that
 * cache each have their own lock.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends DisposableBase, so Dispose(true) releases the connection. The LowMemory registration in
 * the constructor routes that event to HandleNotification, which empties the row cache.
 */
public class SqliteDataContext extends DisposableBase implements DatabaseAccess {

    /**
     * Shared result factories that callers pass to the Query overloads. Each is a SqlTableFactory
     * built with its own fixed selector value, so one instance can serve every query of that kind.
     */
    public static Invoker4 ScalarInt64 = new SqlTableFactory(25);
    public static Invoker4 ScalarInt32 = new SqlTableFactory(26);
    public static Invoker4 ScalarText = new SqlTableFactory(27);
    public static Invoker4 Any = new SqlTableFactory(28);

    /**
     * Supplies the path for Open, Equals and error logging. SetFile replaces it while holding the
     * handle lock.
     */
    private DatabaseFile mFile;
    /**
     * True when the file name contains memdb, ignoring case. Open and ReturnDatabaseHandle then
     * leave the connection open instead of closing it between uses.
     */
    private boolean mKeepOpen;
    /**
     * Null until Open succeeds and again after Close or Dispose. Methods that borrow through
     * GetDatabaseHandle fall back to their failure value while it is null.
     */
    private SqliteDatabase mDb;
    /**
     * Open flags as returned by IngestMode. GetDatabaseHandle reopens the file with these flags
     * when the first handle is lent out.
     */
    private int mMode;
    private JsonSet _handles; // Handles currently lent out by GetDatabaseHandle
    /**
     * Guards _handles together with the open and close of mDb, both of which depend on how many
     * handles are out.
     */
    private Object _handlesLock = new Object();
    /**
     * Guards _rowCache and the inner per-table stores. A row query on a cache miss runs without
     * this lock held.
     */
    private Object _rowCacheLock = new Object();
    private KeyedStore _rowCache; // Cached rows, keyed by table name and then by row id

    /**
     * Only records the file and sets up empty state. The database is not opened until Open runs.
     */
    public SqliteDataContext(DatabaseFile file) {
        // A null file is rejected here because GetName is called on it on the next lines.
        if (file == null) {
            throw new otArgumentNullException("file");
        }
        mFile = file;
        String fileName = file.GetName();
        // In-memory databases stay open while no handle is lent out
        mKeepOpen = StringFormatUtils.indexOfIgnoreCase(0, new TextString(fileName).value, "memdb") >= 0;
        // The outer store maps a table name to an inner store, and the inner store maps a row id
        // to a cached row.
        _rowCache = new KeyedStore(KeyedStore.class);
        // Starts with no lent handles, so the first GetDatabaseHandle call goes through openFile.
        _handles = new JsonSet(new DbHandleImpl[0]);

        // This registration lets HandleNotification receive LowMemory and drop the row cache.
        otNotificationCenter.Instance().Register(this, "LowMemory");
    }

    /**
     * Checks the main schema.
     */
    public static boolean ColumnExists(final DatabaseAccess db, final String tableName, final String columnName) {
        return ColumnExists(db, tableName, columnName, null);
    }
    public static boolean ColumnExists(final DatabaseAccess db, final String tableName, final String columnName, final String dbName) {
        String schema = (dbName == null ? "main" : dbName);
        String sql = String.format("PRAGMA %1$s.table_info(%2$s)", schema, tableName);
        // Column 1 of each PRAGMA table_info row is a column name; SQLite names ignore case.
        return (Boolean) db.Query(sql, (Invoker4) (context, cursor) -> {
            SqliteStatement statement = (SqliteStatement) cursor;
            // A null cursor means no handle could be lent, and that reads as the column being
            // absent. Otherwise rows are stepped until a name matches or the rows run out.
            while (statement != null && statement.step()) {
                if (columnName.equalsIgnoreCase(Sqlite3.sqlite3_column_text16(statement.handle, 1))) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Static accessor to this context's connection. It returns null before Open or after Close.
     */
    public static final SqliteDatabase databaseOf(final SqliteDataContext context) {
        return context.mDb;
    }

    /**
     * Builds a SELECT of the given fields that joins tableA to tableB across their
     * relationship in the data model. Returns null if there is no such relationship.
     */
    public static String GenerateSelect(String fields, String tableA, String tableB, final NotificationTableRegistry dataModel) {
        // Stays null when any argument is null or empty, or when no relation of tableA to tableB
        // falls into one of the handled states.
        String result = null;

        if (!(fields == null || tableA == null || tableB == null || dataModel == null || fields.length() == 0 || tableA.length() == 0 || tableB.length() == 0)) {
            TextString nameA = new TextString(tableA);
            TextString nameB = new TextString(tableB);

            // tableA must name a table in the model, because the relations are read from the
            // returned model directly.
            TableModel model = dataModel.getTable(nameA.value);
            JsonArray relations = model.getRelations();

            // The first relation that targets tableB and matches a handled state returns the SQL
            // at once, and later relations are not consulted.
            for (int i = 0, iCount = relations.items.size(); i < iCount; ++i) {
                JoinTableLink link = (JoinTableLink) relations.get(i);
                if (link != null) {
                    TableModel target = link.table;
                    if (target != null) {
                        if (target.GetTableName().equalsValue(nameB)) {
                            // Many-to-many through a join table. Example with fields f, tableA A
                            // and tableB B: SELECT f FROM B JOIN joinTable ON partnerColumn =
                            // B.rowid JOIN A ON linkColumn = A.rowid.
                            if (link.IsMatchedPair()) {
                                JoinTableLink partner = link.partner;
                                String joinTable = partner.GetJoinTable().value;
                                String linkColumn = link.GetIdColumn().value;
                                String partnerColumn = partner.GetIdColumn().value;

                                // Argument order: %1 fields, %2 tableB, %3 join table, %4 partner
                                // id column, %5 tableA, %6 link id column. The long runs of spaces
                                // are only layout inside the SQL text.
                                String format = "                SELECT %1$s                 FROM %2$s                     JOIN %3$s ON %4$s = %2$s.rowid                     JOIN %5$s ON %6$s = %5$s.rowid";

                                return String.format(format, fields, tableB, joinTable, partnerColumn, tableA, linkColumn);
                            }
                            else if (link.IsUnmatched()) {
                                String format = "                SELECT %1$s                 FROM %2$s                     JOIN %3$s ON %4$s = %2$s.rowid             ";

                                return String.format(format, fields, tableA, tableB, link.GetIdColumn().value);
                            }
                            else if (link.IsAwaitingReferral()) {
                                JoinTableLink partner = link.partner;

                                String format = "                SELECT %1$s                 FROM %2$s                     JOIN %3$s ON %4$s = %2$s.rowid             ";

                                return String.format(format, fields, tableB, tableA, partner.GetIdColumn().value);
                            }
                            else if (link.IsAwaitingPartner()) {
                                throw new otException("TODO");
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Creates every table in dataModel inside one savepoint transaction and commits only if all
     * statements succeeded. A null model counts as success and touches nothing, and db is checked
     * only after that.
     */
    public static boolean InitDataModel(final DatabaseSession db, final NotificationTableRegistry dataModel) {
        boolean result = true;

        if (dataModel == null) {
            return true;
        }

        if (db == null) {
            throw new otArgumentNullException("db");
        }

        // Statements run on the session's database, which is the same object the transaction was
        // begun on.
        SqliteDatabase database = db.database;

        SavepointTransaction transaction = database.BeginTransaction();
        {
            try {
                ArrayList tables = dataModel.getTableIndex().items;

                for (int j = 0, jCount = tables.size(); j < jCount; ++j) {
                    TableModel table = (TableModel) tables.get(j);

                    // Checked at the top of each pass, so the first failing table stops the loop
                    // before the next one is created.
                    if (!result) {
                        break;
                    }

                    if (table != null) {
                        table.GetTableName();
                        // R-tree tables build their own CREATE statement. All other tables go
                        // through InitTableModel, which also creates their join tables and
                        // indexes.
                        RTreeTable rTree = OTBaseObject.asType(table, RTreeTable.class);
                        if (rTree != null) {
                            result &= database.Execute(rTree.buildCreateRTreeSql());
                        }
                        else {
                            result &= SqliteDataContext.InitTableModel(db, dataModel, table);
                        }
                    }

                }
                // When a table fails, no commit is made, and the transaction is only disposed in
                // the finally block.
                if (result) {
                    transaction.commit();
                }
            }
            finally {
                // Runs on success, failure and exception alike, so the transaction is released on
                // every exit path.
                transaction.Dispose();
            }
        }

        return result;
    }

    /**
     * Builds and runs CREATE TABLE IF NOT EXISTS for the table, then creates its many-to-many join
     * tables and its indexes. result turns false once any statement fails.
     */
    public static boolean InitTableModel(final DatabaseSession db, final NotificationTableRegistry dataModel, final TableModel table) {
        String tableName = table.GetTableName().value;

        // Copies the model's index definitions into a fresh list. The mapper is built over that
        // list, and every entry in the list is executed as index SQL at the end.
        ItemList indexes = new ItemList(IndexDefinition.class);

        ArrayList tableIndexes = table.indexes.items;
        for (int i = 0, iCount = tableIndexes.size(); i < iCount; ++i) {
            IndexDefinition index = (IndexDefinition) tableIndexes.get(i);
            indexes.add(index);
        }
        SqliteRowMapper mapper = new SqliteRowMapper(4, indexes);

        // Every table starts with an integer id primary key, and the model's columns follow as
        // name and SQL type. Example: a table notes with one TEXT column title starts as CREATE
        // TABLE IF NOT EXISTS notes (id INTEGER PRIMARY KEY , title TEXT.
        MutableOTString sql = MutableOTString.format("CREATE TABLE IF NOT EXISTS %1$s (id INTEGER PRIMARY KEY ", tableName);

        JsonArray columns = table.columns;
        if (columns != null) {
            ArrayList columnItems = columns.items;
            for (int i = 0, iCount = columnItems.size(); i < iCount; ++i) {
                SqlColumnDefinition column = (SqlColumnDefinition) columnItems.get(i);
                // Null entries in the column list are skipped rather than failing the build.
                if (column == null) {
                    continue;
                }
                sql.appendFormatted(", %1$s %2$s", column.columnName, column.GetSqlTypeName());

                if (column.autoIncrement) {
                    sql.appendString(" UNIQUE ");
                }
                if (!column.notNull) {
                    sql.appendString(" NOT NULL ");
                }
                // A non-null ToSqlValue result is inserted into the SQL as written, as the
                // column's DEFAULT expression.
                if (column.ToSqlValue() != null) {
                    sql.appendFormatted(" DEFAULT %1$s ", column.ToSqlValue());
                }
                // Primary key columns that are not auto-increment are passed to the mapper
                // together with the table name.
                if (column.primaryKey) {
                    if (!column.autoIncrement) {
                        mapper.invoke(tableName, column.columnName);
                    }
                }
            }
        }
        // A syncable table's row points at its entry in __0_syncable_items__ (the sync client and the location queries read it).
        if (table.syncable) {
            sql.appendString(", syncable_item_id INTEGER ");
        }

        // Each of this table's joins that is awaiting a partner adds an INTEGER foreign key
        // column. The column is named after the singular form of the joined table, so if
        // singularize gives tag, the column is tag_id.
        JsonArray joins = table.joins;

        if (joins != null) {
            ArrayList joinItems = joins.items;
            for (int j = 0, jCount = joinItems.size(); j < jCount; ++j) {
                JoinTableLink join = (JoinTableLink) joinItems.get(j);

                if (!join.IsAwaitingPartner()) {
                    continue;
                }
                String singular = TextString.singularize(join.table.GetTableName()).value;
                String idColumn = String.format("%1$s_id", singular);

                sql.appendFormatted(", %1$s INTEGER ", idColumn);
                mapper.invoke(tableName, idColumn);
            }
        }

        // Foreign key columns for other tables that point at this one
        boolean handledByOwnJoin;
        // Scans every other table's joins for unmatched links that point at this table. Each such
        // link adds its id column here, so the foreign key lives on the table being pointed at.
        JsonArray tables = dataModel.getTableIndex();

        for (int k = 0, kCount = tables.items.size(); k < kCount; ++k) {
            TableModel other = (TableModel) tables.get(k);
            // This table's own joins were already handled in the loop above.
            if (other == null || other == table) {
                continue;
            }
            JsonArray otherJoins = other.joins;
            for (int l = 0, lCount = otherJoins.items.size(); l < lCount; ++l) {
                JoinTableLink link = (JoinTableLink) otherJoins.get(l);
                if (link == null) {
                    continue;
                }
                if (!link.IsUnmatched()) {
                    continue;
                }
                if (link.table != table) {
                    continue;
                }
                // Reset for each link. It is set when this table already has a join awaiting a
                // partner on other, which added a foreign key column for that table above.
                handledByOwnJoin = false;

                if (joins != null) {
                    ArrayList joinItems = joins.items;
                    for (int m = 0, mCount = joinItems.size(); m < mCount; ++m) {
                        JoinTableLink own = (JoinTableLink) joinItems.get(m);

                        if (own.IsAwaitingPartner() && own.table.GetTableName().equalsValue(other.GetTableName())) {
                            handledByOwnJoin = true;
                            break;
                        }
                    }
                }
                if (handledByOwnJoin) {
                    continue;
                }

                sql.appendFormatted(", %1$s INTEGER ", link.GetIdColumn().value);

                // A dirty link that has a partner also gets a sort column. It is named after the
                // partner's id column with _sort_index appended and defaults to 99999.
                if (link.dirty) {
                    JoinTableLink partner = link.partner;
                    if (partner != null) {
                        sql.appendFormatted(", %1$s_sort_index INTEGER DEFAULT 99999 ", partner.GetIdColumn().value);
                    }
                }

                mapper.invoke(tableName, link.GetIdColumn().value);

            }
        }

        // Closes the column list before the statement runs.
        sql.appendString(" )");

        String createSql = sql.buffer.toString();

        SqliteDatabase database = db.database;
        // The relation loop below stops as soon as result is false, but the index loop at the end
        // runs either way.
        boolean result = database.Execute(createSql);

        ArrayList relations = table.getRelations().items;
        for (int u = 0, uCount = relations.size(); u < uCount; ++u) {
            JoinTableLink link = (JoinTableLink) relations.get(u);
            if (!result) {
                break;
            }
            if (link == null) {
                continue;
            }
            // A matched pair needs its own join table holding both ids. Example output: CREATE
            // TABLE IF NOT EXISTS J (id INTEGER PRIMARY KEY, a_id INTEGER, b_id INTEGER).
            if (link.IsMatchedPair()) {

                String joinTable = link.GetJoinTable().value;
                MutableOTString joinSql = MutableOTString.format("CREATE TABLE IF NOT EXISTS %1$s (id INTEGER PRIMARY KEY, %2$s INTEGER, ", joinTable, link.GetIdColumnA().value);

                // For a dirty link, each id column is followed by a sort index column. When
                // swapped is false, the sort columns are named after A and then B. When swapped is
                // true, the names cross, so B's name comes first.
                if (link.dirty) {
                    String sortColumn;
                    if (link.swapped) {
                        sortColumn = link.GetIdColumnB().value;
                    }
                    else {
                        sortColumn = link.GetIdColumnA().value;
                    }
                    joinSql.appendFormatted("%1$s_sort_index INTEGER DEFAULT 99999, ", sortColumn);
                }

                joinSql.appendFormatted("%1$s INTEGER", link.GetIdColumnB().value);

                if (link.dirty) {
                    String sortColumn;
                    if (link.swapped) {
                        sortColumn = link.GetIdColumnA().value;
                    }
                    else {
                        sortColumn = link.GetIdColumnB().value;
                    }
                    joinSql.appendFormatted(", %1$s_sort_index INTEGER DEFAULT 99999", sortColumn);
                }

                joinSql.appendString(")");
                result &= database.Execute(joinSql.buffer.toString());
                // A join table that failed is not passed to the mapper. The next pass then stops
                // on the false result.
                if (!result) {
                    continue;
                }

                // Both id columns of the join table go to the mapper, keyed by the join table's
                // name and not the model table's.
                mapper.invoke(joinTable, link.GetIdColumnA().value);

                mapper.invoke(joinTable, link.GetIdColumnB().value);

            }
        }

        // Runs every collected index statement. A failure lowers result but does not stop the
        // later indexes.
        ArrayList indexItems = indexes.items;
        for (int v = 0, vCount = indexItems.size(); v < vCount; ++v) {
            IndexDefinition index = (IndexDefinition) indexItems.get(v);
            result &= database.Execute(index.buildSql());
        }

        return result;
    }

    public static boolean TableExists(final DatabaseAccess db, final String table) {
        return TableExists(db, table, null);
    }
    /**
     * Looks up sqlite_master of the chosen schema, which is main when dbName is null.
     * SqlTableFactory(23) turns the prepared statement into the returned Boolean.
     */
    public static boolean TableExists(final DatabaseAccess db, final String tableName, final String dbName) {
        String schema = (dbName == null ? "main" : dbName);
        String sql = String.format("SELECT * FROM %1$s.sqlite_master WHERE type='table' AND name = '%2$s'", schema, tableName);
        return (Boolean) db.Query(sql, new SqlTableFactory(23));
    }

    @Override
    public boolean AssociateEntities(final DataEntity instance, final DataEntity target) {
        SqliteDatabase database = mDb;
        if (database == null || instance == null || target == null) {
            return false;
        }
        NotificationTableRegistry dataModel = GetDataModel();
        if (dataModel == null) {
            return false;
        }
        String instanceTable = instance.GetTableName();
        TextString instanceName = new TextString(instanceTable);
        TableModel instanceModel = dataModel.getTable(instanceName.value);
        String targetTable = target.GetTableName();
        TextString targetName = new TextString(targetTable);
        TableModel targetModel = dataModel.getTable(targetName.value);
        if (instanceModel == null || targetModel == null) {
            return false;
        }

        boolean result = false;
        JsonArray relations = instanceModel.getRelations();
        // Only links from instance's table to target's table whose partner points back at
        // instance's table are used.
        for (int i = 0, iCount = relations.items.size(); i < iCount; ++i) {
            JoinTableLink link = (JoinTableLink) relations.get(i);
            if (link == null) {
                continue;
            }
            TableModel linkTable = link.table;
            if (linkTable == null || !targetName.equalsValue(linkTable.GetTableName())) {
                continue;
            }
            JoinTableLink partner = link.partner;
            if (partner == null) {
                continue;
            }
            TableModel partnerTable = partner.table;
            if (partnerTable == null || !instanceName.equalsValue(partnerTable.GetTableName())) {
                continue;
            }
            // Join table rows store the two ids in an order fixed by comparing table names, so the
            // pair comes out the same from either side. INSERT OR IGNORE leaves an existing pair
            // alone.
            if (partner.IsMatchedPair()) {
                TextString joinTable = link.GetJoinTable();
                long firstId = instance.GetObjectId();
                long secondId = target.GetObjectId();

                TextString firstColumn = link.GetIdColumn();
                TextString secondColumn = partner.GetIdColumn();
                // Example: instance in tags and target in notes. If notes compares below tags, the
                // notes id and its column go first.
                if (targetName.Compare(instanceName) < 0) {
                    firstId = target.GetObjectId();
                    secondId = instance.GetObjectId();

                    firstColumn = partner.GetIdColumn();
                    secondColumn = link.GetIdColumn();
                }
                String sql = String.format("INSERT OR IGNORE INTO %1$s(%2$s, %4$s) VALUES(%3$d,%5$d)", joinTable.value, firstColumn.value, firstId, secondColumn.value, secondId);

                // Returns on the first matched pair without looking at further relations.
                return mDb.Execute(sql);
            }
            // The side holding the foreign key gets the other entity's id
            DataEntity referenced;
            DataEntity holder;
            JoinTableLink keyLink;
            // When the link is unmatched, the target row holds the key and receives the instance
            // id. When only the partner is unmatched, the instance row receives the target id.
            if (link.IsUnmatched()) {
                referenced = instance;
                holder = target;
                keyLink = link;
            }
            else if (partner.IsUnmatched()) {
                referenced = target;
                holder = instance;
                keyLink = partner;
            }
            else {
                keyLink = null;
                holder = null;
                referenced = null;
            }
            // result is overwritten on each qualifying link, so with several links it reports only
            // the last write.
            if (keyLink != null) {
                result = PutInt64InColumn(holder, keyLink.GetIdColumn().value, referenced.GetObjectId());
            }
        }
        return result;
    }

    @Override
    public SavepointTransaction BeginTransaction() {
        return new SavepointTransaction(mDb, GetDatabaseHandle());
    }

    /**
     * Drops one cached row so the next GetValue reads it from the database again. A table with
     * nothing cached is left alone.
     */
    public void ClearRow(final String table, final long rowId) {
        synchronized(_rowCacheLock) {
            KeyedStore tableRows = (KeyedStore) _rowCache.getValue(table);
            if (tableRows == null) {
                return;
            }
            tableRows.removeKey(rowId);
            _rowCache.putValue(table, tableRows);
        }
    }

    /**
     * Closes the connection and forgets it. Later handle requests return null until Open runs
     * again.
     */
    public void Close() {
        if (mDb != null) {
            mDb.Close();
        }
        mDb = null;
    }

    @Override
    public long CountAssociated(final DataEntity instance, final String relation) {
        return CountAssociated(instance, relation, null, null);
    }
    /**
     * Counts rows of relation that are joined to instance, optionally narrowed by filter and its
     * parameters. The count stays 0 when no SELECT can be built, because the listener then
     * receives a null cursor.
     */
    public long CountAssociated(final DataEntity instance, final String relation, final String filter, final ObjectArray parameters) {
        TimestampId counter = new TimestampId(0L);
        // relation names the joined table, so count(relation.rowid) counts the joined rows.
        String fields = String.format("count(%1$s.rowid)", relation);
        QueryRelationship(instance, relation, fields, filter, parameters, null, countInto(counter));
        return counter.value;
    }

    /**
     * Reads the first column of the first row into counter; no row leaves it unchanged.
     */
    private static PairCallback countInto(final TimestampId counter) {
        return (context, cursor) -> {
            SqliteStatement statement = (SqliteStatement) cursor;
            if (statement != null && statement.step()) {
                counter.value = Sqlite3.sqlite3_column_int64(statement.handle, 0);
            }
        };
    }

    public long CountRelationship(final DataEntity instance, final String relation) {
        return CountRelationship(instance, relation, null, null);
    }
    /**
     * Works the same as CountAssociated; only the letter case of COUNT in the SQL text differs.
     */
    public long CountRelationship(final DataEntity instance, final String relation, final String filter, final ObjectArray parameters) {
        TimestampId counter = new TimestampId(0L);
        String fields = String.format("COUNT(%1$s.rowid)", relation);
        QueryRelationship(instance, relation, fields, filter, parameters, null, countInto(counter));
        return counter.value;
    }

    @Override
    public boolean Delete(final DataEntity entity) {
        String tableName = entity.GetTableName();
        long rowId = entity.GetObjectId();

        String sql = String.format("DELETE FROM %1$s WHERE id = %2$d", tableName, rowId);

        boolean deleted = Execute(sql);

        if (deleted) {
            ClearRow(entity.GetTableName(), entity.GetObjectId());
        }
        return deleted;
    }

    @Override
    public void Dispose(boolean disposing) {
        if (disposing) {
            if (mDb != null) {
                mDb.Dispose();
                mDb = null;
            }
        }
    }

    /**
     * Empties the cached rows of every table, just as a LowMemory notification does.
     */
    public void DropCaches() {
        synchronized(_rowCacheLock) {
            _rowCache.Clear();
        }
    }

    @Override
    public boolean Equals(final DatabaseAccess other) {
        if (other == this) {
            return true;
        }
        SqliteDataContext context = OTBaseObject.asType(other, SqliteDataContext.class);
        if (context == null) {
            return false;
        }
        String path = mFile.getPath();
        String otherPath = context.mFile.getPath();
        // Checks identity of the two path strings first, then falls back to StringUtils.equals,
        // which also treats two null paths as equal.
        if (path == otherPath) {
            return true;
        }
        return StringUtils.equals(mFile.getPath(), context.mFile.getPath());
    }

    /**
     * Wraps the varargs as bound parameters for the TypedArrayArgs overload.
     */
    public boolean Execute(final String sql, final Object... params) {
        return Execute(sql, new TypedArrayArgs(Object.class, params));
    }

    @Override
    public ByteSource3 GetBlobForColumn(final DataEntity entity, final String columnName) {
        String tableName = entity.GetTableName();
        long rowId = entity.GetObjectId();
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);

        if (value == null) {
            return null;
        }
        int length = Sqlite3.sqlite3_value_bytes(value.handle);
        byte[] bytes = Sqlite3.sqlite3_value_blob(value.handle);

        return new ByteArrayBuffer(bytes, length, true);
    }

    /**
     * Reads the schema version that SQLite keeps in the file header. The factory's result is cast
     * to Long, so it must be one, and is then narrowed to int.
     */
    public int GetCurrentVersion() {
        String sql = "PRAGMA user_version";
        SqlTableFactory factory = new SqlTableFactory(24);
        return (int) ((Long) Query(sql, factory)).longValue();
    }

    /**
     * Returns no model. With null, InitDataModel succeeds without creating tables, GenerateSelect
     * returns null and AssociateEntities returns false.
     */
    public NotificationTableRegistry GetDataModel() {
        return null;
    }

    public SqliteDatabase GetDatabase() {
        return mDb;
    }

    /**
     * Lends a session on mDb and records it in _handles. Returns null when no database is open or
     * the file cannot be opened.
     */
    public DatabaseSession GetDatabaseHandle() {
        if (mDb == null) {
            return null;
        }
        // Counting and opening happen under one lock, so two callers cannot both see zero handles
        // and open the file twice.
        synchronized(_handlesLock) {
            // The file is only opened for the first handle that is lent out
            if (_handles.items.size() != 0 || mDb.openFile(mFile, mMode)) {
                DbHandleImpl handle = new DbHandleImpl(mDb);
                handle.owner = this;
                _handles.add(handle);
                return handle;
            }
        }
        return null;
    }

    @Override
    public DateTimeValue GetDateForColumn(final DataEntity entity, final String columnName) {
        String tableName = entity.GetTableName();
        long rowId = entity.GetObjectId();
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);
        if (value == null) {
            return null;
        }
        int type = Sqlite3.sqlite3_value_type(value.handle);
        // Numeric values hold the date as a number, text values as a GMT timestamp
        if (type == Sqlite3.SQLITE_INTEGER || type == Sqlite3.SQLITE_FLOAT) {
            return new DateTimeValue(Sqlite3.sqlite3_value_double(value.handle), 2);
        }
        if (type == Sqlite3.SQLITE_TEXT) {
            String text = Sqlite3.sqlite3_value_text(value.handle);
            try {
                // Creates a new SimpleDateFormat on every call, since that class is not
                // thread-safe. The text must follow yyyy-MM-dd HH:mm:ss and is read as GMT
                // whatever the device's time zone.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                TimeZone timeZone = TimeZone.getTimeZone("GMT");
                format.setTimeZone(timeZone);
                Date date = format.parse(text);
                if (date != null) {
                    return new DateTimeValue(date, 1);
                }
            } catch (ParseException e) {
                StackLogger.getInstance().logCallerMessage(e.getMessage());
                StackLogger.getInstance().logStackTrace();
            }
        }
        return null;
    }

    @Override
    public double GetDoubleForColumn(final DataEntity entity, final String columnName) {
        String tableName = entity.GetTableName();
        long rowId = entity.GetObjectId();
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);
        if (value == null) {
            return 0.0;
        }
        return Sqlite3.sqlite3_value_double(value.handle);
    }

    @Override
    public <T> ObjectArray GetEntities(final Class type, final QueryResult ids, final Invoker4 factory) {
        int count = ((LongList) ids).count;
        ObjectArray entities = new ObjectArray(type, count);
        for (int i = 0; i < count; ++i) {
            entities.setElement(i, factory.invoke_4(this, ((LongList) ids).values[i]));
        }
        return entities;
    }

    @Override
    public <T> T GetEntity(final String table, final long id, final Invoker4 factory) {
        Object[] args = { id };
        return GetEntity(table, "rowid = ?", new TypedArrayArgs(Object.class, args), factory);
    }

    /**
     * Target version for RunMigrations. With 1, a fresh file at version 0 is stamped 1 without
     * running any migration.
     */
    public int GetExpectedVersion() {
        return 1;
    }

    public DatabaseFile GetFile() {
        return mFile;
    }

    @Override
    public long GetInt64ForColumn(final DataEntity entity, final String columnName) {
        return GetInt64ForColumn(entity.GetObjectId(), entity.GetTableName(), columnName);
    }

    /**
     * Returns an empty list, so no migrations exist by default. RunMigrations iterates whatever
     * list this method returns.
     */
    public ObjectList GetMigrations() {
        return new ObjectArray(VersionedTask.class, 0);
    }

    @Override
    public String GetStringForColumn(final DataEntity entity, final String columnName) {
        return GetStringForColumn(entity.GetObjectId(), entity.GetTableName(), columnName);
    }

    @Override
    public SqliteValueHandle GetValue(final String tableName, final long rowId, final String columnName) {
        // Ids of 0 or less return null without touching the cache or the database.
        if (rowId < 1) {
            return null;
        }
        KeyedStore tableRows;
        KeyedStore row;
        // The per-table store is created on first use while the lock is held, so concurrent
        // callers share the same one.
        synchronized(_rowCacheLock) {
            tableRows = (KeyedStore) _rowCache.getValue(tableName);
            if (tableRows == null) {
                tableRows = new KeyedStore(KeyedStore.class);
                _rowCache.putValue(tableName, tableRows);
            }
            row = (KeyedStore) tableRows.getValue(rowId);
        }
        // The query runs without the cache lock, so a slow read does not block other cache users.
        // Its result is stored afterwards under the lock.
        if (row == null) {
            Object[] args = { rowId };
            row = (KeyedStore) Query("*", tableName, "rowid = ?", new TypedArrayArgs(Object.class, args), new SqlTableFactory(29));
            synchronized(_rowCacheLock) {
                tableRows.putValue(rowId, row);
            }
        }
        if (row == null) {
            return null;
        }
        // Looks up the column by name in the cached row. An unknown column gives null.
        return (SqliteValueHandle) row.getValue(columnName);
    }

    @Override
    public void HandleNotification(final OTBaseObject sender, final String eventType, final OTBaseObject eventInfo) {
        super.HandleNotification(sender, eventType, eventInfo);
        if (eventType != "LowMemory" && !StringUtils.equals(eventType, "LowMemory")) {
            return;
        }
        synchronized(_rowCacheLock) {
            _rowCache.Clear();
        }
    }

    /**
     * Worked example: mode 0 gives 65536 | 64 = 65600, and mode 2 gives 2 | 65536 | 64 | 4 =
     * 65606. Mode 1 gives 65601 and keeps bit 1, which Open reads to skip the data model.
     */
    public int IngestMode(final int mode) {
        // Adds the fixed open flags; mode bit 2 also brings in flag 4
        int result = mode | 65536;
        result |= 64;
        int modeBit = result & 2;
        if (modeBit == 2) {
            result |= 4;
        }
        return result;
    }

    @Override
    public long Insert(final DataEntity entity, final KeyedStore changes) {
        if (entity == null) {
            throw new otArgumentNullException("entity");
        }
        String tableName = entity.GetTableName();

        return Insert(tableName, changes);
    }

    /**
     * Returns true for a missing row, a missing column or an id below 1, as well as for a stored
     * SQL NULL.
     */
    public boolean IsNull(final long rowId, final String tableName, final String columnName) {
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);
        if (value == null) {
            return true;
        }
        else {
            int type = Sqlite3.sqlite3_value_type(value.handle);
            return type == Sqlite3.SQLITE_NULL;
        }

    }

    /**
     * Opens a new connection with the ingested mode. Unless mode bit 1 is set, it then creates the
     * data model and runs migrations on a lent handle. The connection that was there before is
     * disposed in every case.
     */
    public boolean Open(int mode) {
        int openMode = IngestMode(mode);
        // Kept so that the old connection is disposed in the finally block even when the new open
        // fails.
        Disposable previous = mDb;
        boolean result;
        try {
            SqliteDatabase database = new SqliteDatabase();

            boolean opened = database.openFile(mFile, openMode);
            // Stays false until the setup below succeeds. A failed open leaves mDb null.
            result = false;
            if (!opened) {
                String message = String.format("Could not open data context: %1$s with mode: %2$d", mFile.getPath(), openMode);

                otLogger.Instance().LogError(message);

                mDb = null;
            }
            else {
                mDb = database;
                // mMode is stored before GetDatabaseHandle runs, so the reopen there uses the same
                // flags.
                mMode = openMode;
                if (!mKeepOpen) {
                    // File-backed databases are closed right away. Since no handle is out yet,
                    // GetDatabaseHandle reopens them next.
                    database.Close();
                }
                // A null session leaves result false.
                DatabaseSession session = GetDatabaseHandle();
                try {
                    NotificationTableRegistry dataModel = GetDataModel();
                    if (session != null) {
                        // Mode bit 1 skips creating the data model and migrating
                        if ((openMode & 1) != 1) {
                            if (InitDataModel(session, dataModel) && RunMigrations()) {
                                result = true;
                            }
                        }
                        else {
                            result = true;
                        }
                    }
                }
                finally {
                    if (session != null) {
                        // The session is disposed even when creating the model or migrating
                        // throws.
                        session.Dispose();
                    }
                }
                // The context owns the database from here on
                database = null;
            }
            // A non-null database reaches this line only when opening failed, so that connection
            // is released here.
            if (database != null) {
                database.Dispose();
            }
        } finally {
            if (previous != null) {
                previous.Dispose();
            }
        }
        return result;
    }

    public boolean PutBlobInColumn(final DataEntity entity, final String columnName, final ByteSource3 blob) {
        return PutValue(entity, columnName, blob);
    }

    public boolean PutDateInColumn(final DataEntity entity, final String columnName, final DateTimeValue value) {
        return PutValue(entity, columnName, value);
    }

    public boolean PutDoubleInColumn(final DataEntity entity, final String columnName, final double value) {
        return PutValue(entity, columnName, Double.valueOf(value));
    }

    public boolean PutInt64InColumn(final DataEntity entity, final String columnName, final long value) {
        return PutInt64InColumn(entity.GetObjectId(), entity.GetTableName(), columnName, value);
    }

    public boolean PutStringInColumn(final DataEntity entity, final String columnName, final String string) {
        return PutStringInColumn(entity.GetObjectId(), entity.GetTableName(), columnName, string);
    }

    public boolean PutValue(final DataEntity entity, final String columnName, final Object value) {
        return PutValue(entity.GetObjectId(), entity.GetTableName(), columnName, value);
    }

    @Override
    public <T> T Query(final String fields, final String tableName, final Invoker4 factory) {
        return Query(fields, tableName, null, null, null, factory);
    }

    /**
     * Limits the relationship query to the entity's own row by putting a condition in front of the
     * filter. Example: notes.rowid = 7 AND (filter).
     */
    public void QueryRelationship(final DataEntity entity, final String relation, final String fields, final String filter, final ObjectArray parameters, final String order, final PairCallback listener) {
        MutableOTString where = MutableOTString.format("%1$s.rowid = %2$d", entity.GetTableName(), entity.GetObjectId());

        if (filter != null) {
            where.appendFormatted(" AND (%1$s)", filter);
        }

        QueryRelationship(entity.GetTableName(), relation, fields, where.buffer.toString(), parameters, order, listener);
    }

    /**
     * Removes a handle from the lent set. When none remain, a connection that is not memdb is
     * closed until the next GetDatabaseHandle reopens it.
     */
    public void ReturnDatabaseHandle(final DbHandleImpl handle) {
        synchronized(_handlesLock) {
            JsonSet handles = _handles;
            if (handles == null) {
                return;
            }

            handles.remove(handle);

            if (_handles.items.size() == 0) {
                if (!mKeepOpen) {
                    mDb.Close();
                }
            }
        }
    }

    /**
     * Brings the file to GetExpectedVersion. A version of 0 is stamped without migrating.
     * Otherwise each migration newer than the current version runs in list order until one fails,
     * and the expected version is stored even after a failure.
     */
    public boolean RunMigrations() {
        int currentVersion = GetCurrentVersion();
        int expectedVersion = GetExpectedVersion();

        if (currentVersion == expectedVersion) {
            return true;
        }

        boolean result = true;
        if (currentVersion > 0) {
            // Example: current version 3 with migrations for 2, 4 and 5. The one for 2 is skipped,
            // and 4 and 5 run.
            for (VersionedTask migration : (Iterable<VersionedTask>) GetMigrations()) {
                if (!result) {
                    break;
                }
                int migrationVersion = migration.GetVersion();
                if (migrationVersion <= currentVersion) {
                    continue;
                }
                result &= migration.Run(this);
            }
        }

        boolean stored = SetCurrentVersion(GetExpectedVersion());
        // Uses the non-short-circuit & so that both the version write and the migrations must have
        // succeeded.
        return stored & result;
    }

    /**
     * Runs on mDb directly rather than through a lent handle, so the connection must already be
     * open.
     */
    public boolean SetCurrentVersion(int version) {
        String sql = String.format("PRAGMA user_version=%1$d", version);
        return mDb.Execute(sql);
    }

    /**
     * Switches the file while holding the handle lock. An idle connection is closed so the next
     * GetDatabaseHandle opens the new file, and mKeepOpen is recomputed from its name, or set
     * false for null.
     */
    public void SetFile(final DatabaseFile file) {
        synchronized(_handlesLock) {
            mFile = file;
            if (_handles.items.size() == 0) {
                if (mDb != null) {
                    mDb.Close();
                }
            }
            if (file != null) {
                String fileName = file.GetName();
                mKeepOpen = StringFormatUtils.indexOfIgnoreCase(0, new TextString(fileName).value, "memdb") >= 0;
            }
            else {
                mKeepOpen = false;
            }

        }
    }

    /**
     * Takes effect the next time GetDatabaseHandle opens the file, not on a connection that is
     * already open.
     */
    public void SetMode(int mode) {
        mMode = IngestMode(mode);
    }

    @Override
    public boolean Update(final DataEntity entity, final KeyedStore changes) {
        if (entity == null) {
            throw new otArgumentNullException("entity");
        }

        ClearRow(entity.GetTableName(), entity.GetObjectId());
        String tableName = entity.GetTableName();
        Object[] args = { entity.GetObjectId() };
        TypedArrayArgs values = new TypedArrayArgs(Object.class, args);

        return Update(tableName, changes, "rowid = ?", values);
    }

    /**
     * Returns 0 for a missing value, the same way GetDoubleForColumn returns 0.0.
     */
    public long GetInt64ForColumn(final long rowId, final String tableName, final String columnName) {
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);
        if (value == null) {
            return 0L;
        }
        return Sqlite3.sqlite3_value_int64(value.handle);
    }

    public String GetStringForColumn(final long rowId, final String tableName, final String columnName) {
        SqliteValueHandle value = GetValue(tableName, rowId, columnName);
        if (value == null) {
            return null;
        }
        return Sqlite3.sqlite3_value_text(value.handle);
    }

    public boolean PutInt64InColumn(final long rowId, final String tableName, final String columnName, final long value) {
        return PutValue(rowId, tableName, columnName, Long.valueOf(value));
    }

    public boolean PutStringInColumn(final long rowId, final String tableName, final String columnName, final String value) {
        return PutValue(rowId, tableName, columnName, value);
    }

    /**
     * Writes one column. The table and column are formatted into the SQL, while the value and
     * rowid are bound. Returns false when no handle can be lent.
     */
    public boolean PutValue(final long rowId, final String tableName, final String columnName, final Object value) {
        DatabaseSession session = GetDatabaseHandle();
        if (session == null) {
            return false;
        }
        try {
            String sql = String.format("            UPDATE %1$s SET %2$s = ?             WHERE rowid = ?", tableName, columnName);
            Object[] args = { value, rowId };
            SqliteDatabase database = session.database;
            return database.executeParams(sql, new TypedArrayArgs(Object.class, args));
        }
        finally {
            session.Dispose();
        }
    }

    @Override
    public <T> T Query(final String fields, final String tableName, final String filter, final ObjectArray parameters, final Invoker4 factory) {
        return Query(fields, tableName, filter, parameters, null, factory);
    }

    /**
     * Builds an INSERT with one placeholder per change, or DEFAULT VALUES for an empty map.
     * Returns the new rowid, or -1 when no handle can be lent or the statement fails.
     */
    public long Insert(final String table, final KeyedStore changes) {
        if (table == null) {
            throw new otArgumentNullException("tableName");
        }
        if (changes == null) {
            throw new otArgumentNullException("changes");
        }
        int size = changes.map.size();
        ObjectArray values = new ObjectArray(Object.class, size);
        String sql;
        if (size == 0) {
            sql = String.format("INSERT INTO %1$s DEFAULT VALUES", table);
        }
        else {
            ObjectArray columns = new ObjectArray(String.class, size);
            ObjectArray placeholders = new ObjectArray(String.class, size);
            int i = 0;
            // Column names and values fill the same index on each pass, so their order follows the
            // store's iteration. Example: {title, body} gives INSERT INTO notes(title,body)
            // VALUES(?,?).
            for (String key : (Iterable<String>) changes) {
                long index = i;
                values.setElement(index, changes.getValue(key));
                columns.setElement(index, key);
                placeholders.setElement(index, "?");
                i++;
            }
            String columnList = TextString.joinWith(",", columns);
            String placeholderList = TextString.joinWith(",", placeholders);
            sql = String.format("INSERT INTO %1$s(%2$s) VALUES(%3$s)", table, columnList, placeholderList);
        }
        DatabaseSession session = GetDatabaseHandle();
        try {
            if (session == null) {
                return -1L;
            }
            SqliteDatabase database = session.database;
            if (!database.executeParams(sql, values)) {
                return -1L;
            }
            long rowId;
            // The rowid is read while holding the connection's lock. SQLite reports the most
            // recent insert made on that connection.
            database.connectionLock.lock();
            try {
                rowId = Sqlite3.sqlite3_last_insert_rowid(database.handle);
            } finally {
                database.connectionLock.unlock();
            }
            return rowId;
        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }
    }

    @Override
    public boolean IsNull(final DataEntity entity, final String columnName) {
        return IsNull(entity.GetObjectId(), entity.GetTableName(), columnName);
    }

    public <T> T Query(final String fields, final String tableName, final String order, final Invoker4 factory) {
        return Query(fields, tableName, null, null, order, factory);
    }

    @Override
    public boolean Execute(final String sql) {
        return Execute(sql, TypedArrayArgs.EMPTY);
    }

    @Override
    public <T> T Query(final String fields, final String tableName, final String filter, final ObjectArray parameters, final String order, final Invoker4 factory) {
        MutableOTString sql = MutableOTString.format("SELECT %1$s FROM %2$s", fields, tableName);
        if (filter != null) {
            sql.appendFormatted(" WHERE %1$s", filter);
        }
        if (order != null) {
            sql.appendFormatted(" ORDER BY %1$s", order);
        }
        return Query(sql.buffer.toString(), parameters, factory);
    }

    /**
     * The statement runs on a freshly lent handle that is disposed afterwards. Returns false when
     * no handle can be lent.
     */
    public boolean Execute(final String sql, final TypedArrayArgs params) {
        DatabaseSession session = GetDatabaseHandle();

        try {
            if (session == null) {
                return false;
            }
            SqliteDatabase database = session.database;
            return database.executeParams(sql, params);
        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }
    }

    public <T> T GetEntity(final String table, final String filter, final Invoker4 factory) {
        return GetEntity(table, filter, (ObjectArray) null, factory);
    }

    @Override
    public <T> T GetEntity(final String table, final String filter, final ObjectArray values, final Invoker4 factory) {
        String sql = String.format("SELECT rowid FROM %1$s WHERE %2$s", table, filter);
        DatabaseSession session = GetDatabaseHandle();

        try {
            Disposable statement = null;
            if (session != null) {
                statement = session.database.prepare(sql, values);
            }
            try {
                if (statement == null || !((SqliteStatement) statement).step()) {
                    return null;
                }
                long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) statement).handle, 0);
                return (T) factory.invoke_4(rowId, this);
            }
            finally {
                if (statement != null) {
                    statement.Dispose();
                }
            }

        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }

    }

    /**
     * A null select means no relationship could be joined. The listener then receives a null
     * context and a null cursor and must handle both.
     */
    public void QueryRelationship(final String tableName, final String relation, final String fields, final String filter, final ObjectArray parameters, final String order, final PairCallback listener) {
        String select = GenerateSelect(fields, tableName, relation, GetDataModel());
        if (select == null) {
            listener.invoke(null, null);
            return;
        }
        MutableOTString sql = new MutableOTString(select);
        if (filter != null) {
            sql.appendFormatted(" WHERE %1$s", filter);
        }
        if (order != null) {
            sql.appendFormatted(" ORDER BY %1$s", order);
        }

        Query(sql.buffer.toString(), parameters, listener);

    }

    /**
     * Builds UPDATE table SET a = ?, b = ?, adding WHERE filter when given. Change values are
     * bound first and filter values after them. Returns true only if the total change count grew,
     * and an empty change map returns true without running any statement.
     */
    public boolean Update(final String table, final KeyedStore changes, final String filter, final TypedArrayArgs values) {
        if (table == null) {
            throw new otArgumentNullException("tableName");
        }
        if (changes == null) {
            throw new otArgumentNullException("changes");
        }

        AbstractMap map = changes.map;
        if (map.size() <= 0) {
            return true;
        }
        Object defaults = ObjectArray.defaults;
        int changeCount = map.size();
        int valueCount = (values == null ? 0 : values.length);
        ObjectArray args = new ObjectArray(Object.class, changeCount + valueCount);
        MutableOTString sql = MutableOTString.format("UPDATE %1$s SET ", table);

        int i = 0;
        for (String key : (Iterable<String>) changes) {
            // Example: changes {a, b} give UPDATE t SET a = ?, b = ?.
            sql.appendFormatted("%1$s%2$s = ?", i > 0 ? ", " : "", key);
            args.setElement(i, changes.getValue(key));
            i++;
        }

        if (values != null) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                args.setElement(i, iterator.next());
                i++;
            }
        }

        if (filter != null) {
            sql.appendFormatted(" WHERE %1$s", filter);
        }
        DatabaseSession session = GetDatabaseHandle();
        if (session == null) {
            return false;
        }
        try {
            SqliteDatabase database = session.database;

            // Comparing the total change count before and after shows whether any row matched the
            // filter. A statement that succeeds but touches no row returns false.
            long changesBefore = database.getTotalChanges();

            if (!database.executeParams(sql.buffer.toString(), args)) {
                return false;
            }

            return database.getTotalChanges() > changesBefore;
        }
        finally {
            session.Dispose();
        }
    }

    @Override
    public <T> T Query(final String sql, final Invoker4 factory) {
        return Query(sql, (ObjectArray) null, factory);
    }

    @Override
    public <T> T Query(final String sql, final ObjectArray parameters, final Invoker4 factory) {
        DatabaseSession session = GetDatabaseHandle();
        try {
            if (session == null) {
                return (T) factory.invoke_4(this, null);
            }
            Disposable statement = session.database.prepare(sql, parameters);
            try {
                // The statement is disposed as soon as the factory returns, so the factory must
                // not keep it.
                return (T) factory.invoke_4(this, statement);
            }
            finally {
                statement.Dispose();
            }

        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }

    }

    /**
     * Reads field from the entity's row and hands the positioned statement to transform.
     *
     * @return the transformed value, or null if the row does not exist
     */
    public <T> T GetValue(final DataEntity entity, final String field, final Transform transform) {
        // Runs on mDb directly rather than through a lent handle. The rowid is the only bound
        // value.
        String sql = String.format("SELECT %1$s FROM %2$s WHERE rowid = ?", field, entity.GetTableName());
        Disposable statement = mDb.query(sql, entity.GetObjectId());
        try {
            if (((SqliteStatement) statement).step()) {
                // transform reads from the stepped statement, which is disposed right afterwards,
                // so it must copy out whatever it needs.
                return (T) transform.invoke(statement);
            }
            return null;
        }
        finally {
            statement.Dispose();
        }
    }

    @Override
    public void Query(final String fields, final String tableName, final PairCallback listener) {
        Query(fields, tableName, null, null, null, listener);
    }
    @Override
    public void Query(final String fields, final String tableName, final String filter, final ObjectArray parameters, final PairCallback listener) {
        Query(fields, tableName, filter, parameters, null, listener);
    }
    @Override
    public void Query(final String fields, final String tableName, final String order, final PairCallback listener) {
        Query(fields, tableName, null, null, order, listener);
    }
    public void Query(String select, String tableName, String filter, ObjectArray parameters, String order, PairCallback listener) {
        MutableOTString sql = MutableOTString.format("SELECT %1$s FROM %2$s", select, tableName);

        if (filter != null) {
            sql.appendFormatted(" WHERE %1$s", filter);
        }

        if (order != null) {
            sql.appendFormatted(" ORDER BY %1$s", order);
        }
        Query(sql.buffer.toString(), parameters, listener);

    }
    @Override
    public void Query(String sql, PairCallback listener) {
        Query(sql, (ObjectArray) null, listener);
    }
    @Override
    public void Query(String sql, ObjectArray parameters, PairCallback listener) {
        DatabaseSession session = GetDatabaseHandle();
        try {
            if (session == null) {
                listener.invoke(this, null);
                return;
            }
            Disposable statement = session.database.prepare(sql, parameters);
            try {
                listener.invoke(this, statement);
            }
            finally {
                statement.Dispose();
            }
        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }
    }

    @Override
    public QueryResult Query(final String tableName) {
        return Query(tableName, (String) null, (ObjectArray) null, (String) null);
    }
    @Override
    public QueryResult Query(final String tableName, final String filter, final ObjectArray parameters) {
        return Query(tableName, filter, parameters, null);
    }
    @Override
    public QueryResult Query(final String tableName, final String order) {
        return Query(tableName, null, null, order);
    }
    /**
     * Returns the row ids of tableName that match the optional filter, in the optional order.
     */
    @Override
    public QueryResult Query(final String tableName, final String filter, final ObjectArray parameters, final String order) {
        // Builds SELECT rowid FROM the table, with optional WHERE and ORDER BY, and collects the
        // ids in statement order.
        MutableOTString sql = MutableOTString.format("SELECT rowid FROM %1$s", tableName);
        if (filter != null) {
            sql.appendFormatted(" WHERE %1$s", filter);
        }

        if (order != null) {
            sql.appendFormatted(" ORDER BY %1$s", order);
        }

        ItemList rowIds = new ItemList(Long.class);

        DatabaseSession session = GetDatabaseHandle();
        try {
            Disposable statement = null;
            if (session != null) {
                statement = session.database.prepare(sql.buffer.toString(), parameters);
            }

            try {
                // A null statement, which happens when no handle could be lent, leaves the list
                // empty.
                while (statement != null && ((SqliteStatement) statement).step()) {
                    long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) statement).handle, 0);
                    rowIds.add(rowId);
                }
            }
            finally {
                if (statement != null) {
                    statement.Dispose();
                }
            }
        }
        finally {
            if (session != null) {
                session.Dispose();
            }
        }

        return new LongList(rowIds);
    }

    /**
     * Returns the row ids of the rows related to entity through relation.
     */
    @Override
    public QueryResult Query(DataEntity entity, String relation) {
        return Query(entity, relation, null, null, null);
    }

    public QueryResult Query(DataEntity entity, String relation, String filter, ObjectArray parameters) {
        return Query(entity, relation, filter, parameters, null);
    }

    @Override
    public QueryResult Query(final DataEntity entity, final String relation, final String order) {
        return Query(entity, relation, null, null, order);
    }

    /**
     * Selects relation.rowid for the rows joined to entity and collects them into a LongList
     * through a row mapper.
     */
    public QueryResult Query(final DataEntity entity, final String relation, final String filter, final ObjectArray parameters, final String order) {
        ItemList rowIds = new ItemList(Long.class);
        String fields = String.format("%1$s.rowid", relation);
        QueryRelationship(entity, relation, fields, filter, parameters, order, new SqliteRowMapper(3, rowIds));
        return new LongList(rowIds);
    }
}
