package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import core.otData.managedData.otSQLDataAccessor;
import core.otData.sql.ISQLDatabase;
import core.otData.sql.android.AndroidSQLDatabase;
import core.otFoundation.application.android.IoC;
import core.otFoundation.logging.otLogger;
import core.otFoundation.util.otURL;

import java.util.ArrayList;

/**
 * The managed-data context of a ManagedDataSyncBase (library, annotations, reading plans ...).
 * It holds the open store of the managed database and runs the record operations of the
 * ManagedObject records on it: queries for row ids, existence checks, inserts, deletes and the
 * links between two records through the owner's mapping tables. Transactions nest per thread (the
 * store's own nesting): only a thread's outermost beginTransaction/commitTransaction pair starts and
 * commits its transaction. The lock is not held over store calls: one may wait for another
 * thread's transaction, and that thread must still reach the store to end it.
 */
public class DataContext extends OTBaseObject {
    public Object lock;
    public NotificationTableRegistry dataModel;
    /** The context's store; connection, database, db and dataAccess name the same store. */
    public BaseDatabase tableAccess;
    public BaseDatabase database;
    public BaseDatabase db;
    public BaseDatabase dataAccess;
    public SQLiteDatabase persistentStore;
    public ManagedDataSyncClient syncClient;
    public ObjectCache objectCache;
    public boolean forceRebuild;
    public TextString schema;
    public BaseDatabase connection;

    private ManagedDataSyncBase mOwner;
    private boolean newDatabase;
    private int mPrepareDepth;

    public DataContext() {
    }

    private otSQLDataAccessor accessor;
    /** Gives the ids of the rows inserted without one (generateUniqueId). */
    private ISQLDatabase idSource;

    /** Plain SQL access to the store's file, opened on first use; null while no store is open. */
    public otSQLDataAccessor getAccessor() {
        synchronized (this.lock) {
            if (this.accessor == null && this.persistentStore != null) {
                ISQLDatabase sqlDatabase = new AndroidSQLDatabase(IoC.Graph().getContext());
                if (sqlDatabase.open(new otURL(this.persistentStore.getPath()), 2) != 0) {
                    return null;
                }
                this.accessor = new otSQLDataAccessor(sqlDatabase);
            }
            return this.accessor;
        }
    }

    /** Opens (creating if needed) the database file as this context's store. */
    public boolean openStore(TextString name, Object options, DatabaseFile file) {
        synchronized (this.lock) {
            // Without a file the data set's store is the file of its name in the managed_data
            // folder (where lookupFile finds it).
            if (file == null && name != null) {
                FileDirectory dir = (FileDirectory) AppServices.managedDataFolderFactory.getValue();
                file = dir == null ? null : new FileEntry(new java.io.File(dir.file, name.value));
            }
            if (file == null || file.getFile() == null) {
                return false;
            }
            this.newDatabase = !file.getFile().exists();
            this.persistentStore = core.otData.sql.Sqlite3.openShared(file.getFile().getPath(), SQLiteDatabase.CREATE_IF_NECESSARY);
            this.schema = name;
            if (this.persistentStore == null) {
                return false;
            }
            // The sync client opens the same file for its bookkeeping tables; its store is the
            // context's table access.
            if (this.syncClient == null) {
                this.syncClient = new ManagedDataSyncClient();
            }
            if (!this.syncClient.openDatabase(file)) {
                this.persistentStore.close();
                this.persistentStore = null;
                return false;
            }
            this.tableAccess = this.syncClient.database;
            this.connection = this.tableAccess;
            this.database = this.tableAccess;
            this.db = this.tableAccess;
            this.dataAccess = this.tableAccess;
            return true;
        }
    }

    /**
     * The store file of a managed data set, or null when there is none. The folder defaults to the
     * app's managed_data folder.
     */
    public static FileEntry lookupFile(FileDirectory folder, TextString name) {
        if (name == null) {
            return null;
        }
        FileDirectory dir = folder != null ? folder : (FileDirectory) AppServices.managedDataFolderFactory.getValue();
        return dir == null ? null : (FileEntry) dir.getFile(name.value);
    }

    /**
     * The record with the given id in the table, or null when there is no such row. A record read
     * before is given from the cache.
     */
    public ManagedObject findObject(long objectId, TextString tableName, boolean includeDeleted, ManagedDataSyncBase owner) {
        if (!objectExists(objectId, tableName, includeDeleted)) {
            return null;
        }
        if (this.objectCache != null) {
            ManagedObject cached = this.objectCache.get(tableName, objectId);
            if (cached != null) {
                return cached;
            }
        }
        ManagedObject object = new ManagedObject(objectId, tableName, this);
        if (this.objectCache != null) {
            this.objectCache.put(tableName, objectId, object);
        }
        return object;
    }

    /** True when openStore created the store's file (there was none before). */
    public boolean isNewDatabase() {
        return this.newDatabase;
    }

    /** The ManagedDataSyncBase whose mapping tables linkRecords uses. */
    public void attachOwner(ManagedDataSyncBase owner) {
        this.mOwner = owner;
    }

    public void beginPrepare() {
        synchronized (this.lock) {
            this.mPrepareDepth++;
        }
    }

    /** True when the store is open and ready for the records. */
    public boolean runSetup() {
        if (this.persistentStore == null || !this.persistentStore.isOpen()) {
            return false;
        }
        // The data model's tables (with their join tables and indexes) are made where missing.
        SqliteDatabase store = new SqliteDatabase();
        if (this.dataModel == null || !store.openFile(new FileEntry(new java.io.File(this.persistentStore.getPath())), 2 | 4 | 64)) {
            return this.dataModel == null;
        }
        try {
            return SqliteDataContext.InitDataModel(new DatabaseSession(store), this.dataModel) && recordPushOrder();
        } finally {
            store.Close();
        }
    }

    /**
     * Records the model's syncable tables for the sync client, which pushes the dirty records of the tables listed in
     * __4_process_orderings__, in their row order: here the order the model registers them in (its parent tables
     * first). The dependency table it reads beside it lists none.
     */
    private boolean recordPushOrder() {
        this.persistentStore.execSQL("CREATE TABLE IF NOT EXISTS __4_process_orderings__ (id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT UNIQUE)");
        this.persistentStore.execSQL("CREATE TABLE IF NOT EXISTS __5_table_to_table_dependencies__ (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "process_ordering_id INTEGER, child_table_name TEXT, parent_referring_column_name TEXT)");
        for (Object table : this.dataModel.getTableIndex().items) {
            if (((TableModel) table).syncable) {
                this.persistentStore.execSQL("INSERT OR IGNORE INTO __4_process_orderings__ (table_name) VALUES (?)",
                        new Object[] {((TableModel) table).GetTableName().value});
            }
        }
        return true;
    }

    public void endPrepare() {
        synchronized (this.lock) {
            if (this.mPrepareDepth > 0) {
                this.mPrepareDepth--;
            }
        }
    }

    /**
     * Takes the store connection's lock before the store, in the order the connection's own transactions take them,
     * and holds it to the commit: a thread in this transaction (holding the store) never waits for that lock while
     * another thread holds it waiting for the store.
     */
    public boolean beginTransaction() {
        if (this.persistentStore == null) {
            return false;
        }
        Database handle = this.connection == null ? null : this.connection.database;
        if (handle != null) {
            handle.mLock.lock();
        }
        try {
            this.persistentStore.beginTransaction();
        } catch (RuntimeException e) {
            if (handle != null) {
                handle.mLock.unlock();
            }
            throw e;
        }
        return true;
    }

    /** Ends one transaction level; the outermost one commits what was written. */
    public boolean commitTransaction() {
        if (this.persistentStore == null || !this.persistentStore.inTransaction()) {
            return false;
        }
        this.persistentStore.setTransactionSuccessful();
        this.persistentStore.endTransaction();
        Database handle = this.connection == null ? null : this.connection.database;
        if (handle != null && handle.mLock.isHeldByCurrentThread()) {
            handle.mLock.unlock();
        }
        return true;
    }

    public boolean endTransaction() {
        return commitTransaction();
    }

    /**
     * Runs the query and gives the matching row ids (column query.flags) as TimestampId items. The
     * flag says whether rows that are marked deleted count too; deleted rows are removed from the
     * store here, so it changes nothing.
     */
    public QueryResult2 query(QueryBuilder query, boolean includeDeleted) {
        QueryResult2 result = new QueryResult2(new OTBaseObject[0]);
        TextString sql = query == null ? null : query.buildSql();
        if (sql == null || this.persistentStore == null) {
            return result;
        }
        ArrayList<String> args = new ArrayList<>();
        if (query.whereClause != null) {
            addArgs(args, query.whereClause.params);
        }
        addArgs(args, query.parameters);
        Cursor cursor;
        try {
            cursor = this.persistentStore.rawQuery(sql.value.toString(), args.toArray(new String[0]));
        } catch (SQLiteException e) {
            // A query the store can't run finds nothing: thrown, it ended a background task (PhraseBoundsUpdater)
            // inside its open transaction, and that task's dead thread kept the store from every other thread
            otLogger.Instance().LogError(String.format("Query failed: %1$s", e.getMessage()));
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                TimestampId id = new TimestampId();
                id.setValue(cursor.getLong(query.flags));
                result.items.add(id);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** True while the store is open. */
    public boolean isOpen() {
        return this.persistentStore != null && this.persistentStore.isOpen();
    }

    public boolean isAvailable() {
        return isOpen();
    }

    public QueryResult2 runQuery(QueryBuilder query, boolean includeDeleted) {
        return query(query, includeDeleted);
    }

    public boolean recordExists(long objectId, TextString tableName, boolean includeDeleted) {
        return objectExists(objectId, tableName, includeDeleted);
    }

    public boolean rowExists(long objectId, TextString tableName, boolean includeDeleted) {
        return objectExists(objectId, tableName, includeDeleted);
    }

    /** Creates the row with the given id (replacing one that has it). */
    public boolean createRecord(long objectId, ValueDictionary values, TextString tableName) {
        return insertRow(objectId, values, tableName);
    }

    /** Creates a row and gives its new id, or -1. */
    public long createRecord(TextString tableName, ValueDictionary values) {
        return insertRow(tableName, values);
    }

    /** A new row of the table (with the values, if any); its row id, or -1. */
    public long allocateRowId(TextString tableName, ValueDictionary values) {
        return insertNewRecord(tableName, values);
    }

    public long insertNewRecord(TextString tableName, ValueDictionary values) {
        return insertRow(tableName, values);
    }

    /** Writes the record's changed values into its row. */
    public boolean saveRecord(ManagedObject record) {
        return record != null && record.Save();
    }

    /** Deleted rows are removed from the store (see query), so no row stays marked deleted. */
    public boolean isRowDeleted(TextString tableName, long objectId) {
        return false;
    }

    /** A deleted row is gone from the store, so there is nothing to restore: returns false. */
    public boolean undeleteRow(TextString tableName, long objectId) {
        return false;
    }

    public boolean objectExists(long objectId, TextString tableName, boolean includeDeleted) {
        if (tableName == null || this.persistentStore == null) {
            return false;
        }
        Cursor cursor = this.persistentStore.rawQuery(
                "SELECT 1 FROM " + tableName.value + " WHERE rowid = ?",
                new String[]{Long.toString(objectId)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Inserts a row and gives its new id, or -1 when the insert failed. */
    public long insertRow(TextString tableName, ValueDictionary values) {
        if (tableName == null || this.persistentStore == null) {
            return -1;
        }
        ContentValues row = toContentValues(values);
        if (this.idSource == null) {
            this.idSource = new AndroidSQLDatabase(IoC.Graph().getContext());
        }
        // a record made here is a user's: its id lies above the default ids (ManagedObject.hasDefaultUniqueId)
        row.put("rowid", this.idSource.generateUniqueId());
        long id = this.persistentStore.insert(tableName.value.toString(), row.size() == 0 ? "rowid" : null, row);
        // a new record is a change for the next sync (the store keeps no dirty state for a table that doesn't sync)
        if (id != -1 && this.tableAccess != null) {
            this.tableAccess.setRowState(id, 1L, tableName.value);
        }
        return id;
    }

    /** Inserts the row with the given id, or replaces the row that already has it. */
    public boolean insertRow(long objectId, ValueDictionary values, TextString tableName) {
        if (tableName == null || this.persistentStore == null) {
            return false;
        }
        ContentValues row = toContentValues(values);
        row.put("rowid", objectId);
        long id = this.persistentStore.insertWithOnConflict(tableName.value.toString(), null, row,
                SQLiteDatabase.CONFLICT_REPLACE);
        invalidateCachedItem(tableName, objectId);
        if (id != -1 && this.tableAccess != null) {
            this.tableAccess.setRowState(objectId, 1L, tableName.value);
        }
        return id != -1;
    }

    /** Removes the table's row with this id; true when a row was removed. */
    public boolean deleteRow(TextString tableName, long objectId) {
        if (tableName == null || this.persistentStore == null) {
            return false;
        }
        int count = this.persistentStore.delete(tableName.value.toString(), "rowid = ?",
                new String[]{Long.toString(objectId)});
        invalidateCachedItem(tableName, objectId);
        return count > 0;
    }

    public boolean deleteObject(ManagedObject object) {
        if (object == null || object.GetTableName() == null || this.persistentStore == null) {
            return false;
        }
        int count = this.persistentStore.delete(object.GetTableName().value.toString(), "rowid = ?",
                new String[]{Long.toString(object.GetObjectId())});
        invalidateCachedItem(object.GetTableName(), object.GetObjectId());
        return count > 0;
    }

    /**
     * Links two records by a row of the owner's mapping table for their two tables; for a to-one
     * link, the record of the relation's table (columnName) keeps the source table's record id in
     * its key column (the row IsObjectMappedToObjectInTable looks for).
     */
    public boolean linkRecords(ManagedObject lhsObject, ManagedObject rhsObject) {
        if (lhsObject == null || rhsObject == null || this.mOwner == null || this.persistentStore == null) {
            return false;
        }
        SortableColumn mapping = this.mOwner.GetMappingTableStringsForTables(lhsObject.GetTableName(), rhsObject.GetTableName());
        if (mapping == null || mapping.columnName == null) {
            return false;
        }
        if (!mapping.hasMappingTable) {
            // A key column: the row in table columnName keeps the other object's id in sortColumnName.
            ManagedObject keyed = lhsObject.GetTableName().equalsString(mapping.columnName, true) ? lhsObject : rhsObject;
            keyed.putInt64AtColumnNamed(mapping.sortColumnName, (keyed == lhsObject ? rhsObject : lhsObject).GetObjectId());
            return keyed.Save();
        }
        ContentValues row = new ContentValues();
        row.put(mapping.getSortColumnFor(lhsObject.GetTableName()), lhsObject.GetObjectId());
        row.put(mapping.getSortColumnFor(rhsObject.GetTableName()), rhsObject.GetObjectId());
        return this.persistentStore.insert(mapping.columnName, null, row) != -1;
    }

    public boolean deassociateObjects(ManagedObject lhsObject, ManagedObject rhsObject) {
        if (lhsObject == null || rhsObject == null || this.mOwner == null || this.persistentStore == null) {
            return false;
        }
        SortableColumn mapping = this.mOwner.GetMappingTableStringsForTables(lhsObject.GetTableName(), rhsObject.GetTableName());
        if (mapping == null || !mapping.hasMappingTable) {
            return false;
        }
        this.persistentStore.delete(mapping.columnName,
                mapping.getSortColumnFor(lhsObject.GetTableName()) + " = ? AND "
                        + mapping.getSortColumnFor(rhsObject.GetTableName()) + " = ?",
                new String[]{Long.toString(lhsObject.GetObjectId()), Long.toString(rhsObject.GetObjectId())});
        return true;
    }

    /** The record's stored row: its column names in order and their values. Null when there is no such row. */
    public ItemIndex getItemIndex(ManagedObject object) {
        if (object == null || object.GetTableName() == null || this.persistentStore == null) {
            return null;
        }
        Cursor cursor = this.persistentStore.rawQuery(
                "SELECT * FROM " + object.GetTableName().value + " WHERE rowid = ?",
                new String[]{Long.toString(object.GetObjectId())});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ItemIndex index = new ItemIndex();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i);
                VariantValue value = new VariantValue();
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        value.setLong(cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value.setDouble(cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value.setString(cursor.getString(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        value.setNull();
                        break;
                    default:
                        // Blobs are not read through the column getters; the value stays unset.
                        break;
                }
                index.keys.items.add(column);
                index.cache.putValue(column, value);
            }
            return index;
        } finally {
            cursor.close();
        }
    }

    public TextString getStringValue(ManagedObject object, TextString columnName) {
        ItemIndex index = getItemIndex(object);
        if (index == null || columnName == null) {
            return null;
        }
        VariantValue value = (VariantValue) index.cache.getValue(columnName.value.toString());
        if (value == null || value.isNull()) {
            return null;
        }
        return new TextString(value.asString());
    }

    /** Sets the given column values in the record's row; false when no row changed. */
    public boolean updateObject(long objectId, ValueDictionary values, TextString tableName) {
        if (tableName == null || this.persistentStore == null) {
            return false;
        }
        int count = this.persistentStore.update(tableName.value.toString(), toContentValues(values), "rowid = ?",
                new String[]{Long.toString(objectId)});
        invalidateCachedItem(tableName, objectId);
        return count > 0;
    }

    public boolean insertObject(long objectId, ValueDictionary values, TextString tableName) {
        return insertRow(objectId, values, tableName);
    }

    public boolean createObject(long objectId, ValueDictionary values, TextString tableName) {
        return insertRow(objectId, values, tableName);
    }

    public long insert(TextString tableName, ValueDictionary values) {
        return insertRow(tableName, values);
    }

    public long createObject(TextString tableName, ValueDictionary values) {
        return insertRow(tableName, values);
    }

    public QueryResult2 performFetchRequest(QueryBuilder query, boolean includeDeleted) {
        return query(query, includeDeleted);
    }

    public boolean exists(long objectId, TextString tableName, boolean includeDeleted) {
        return objectExists(objectId, tableName, includeDeleted);
    }

    public boolean isMarkedDeleted(TextString tableName, long objectId) {
        return isRowDeleted(tableName, objectId);
    }

    public boolean restoreObject(TextString tableName, long objectId) {
        return undeleteRow(tableName, objectId);
    }

    public QueryResult2 fetchRows(QueryBuilder query, boolean includeDeleted) {
        return query(query, includeDeleted);
    }

    public ManagedObject loadObject(long objectId, TextString tableName, boolean includeDeleted, ManagedDataSyncBase owner) {
        return findObject(objectId, tableName, includeDeleted, owner);
    }

    /** True when the store is open for writing. */
    public boolean isEditable() {
        return this.persistentStore != null && this.persistentStore.isOpen() && !this.persistentStore.isReadOnly();
    }

    /** Records are written to the store as they are saved, so there is nothing left to write. */
    public boolean save() {
        return isOpen();
    }

    /** isAvailable takes no hold on the store, so release has nothing to give back. */
    public void release() {
    }

    public boolean prepareDatabase() {
        return runSetup();
    }

    public boolean initialize() {
        return runSetup();
    }

    /**
     * Takes the items a sync changed (lists of CachedState by data set name) and drops their
     * cached values, so the records read the synced rows.
     */
    public void setObserverState(KeyedStore changedItems) {
        if (changedItems == null) {
            return;
        }
        for (Object key : (Iterable<Object>) changedItems) {
            ItemList states = (ItemList) changedItems.getValue(key);
            for (int i = 0; states != null && i < states.Length(); i++) {
                CachedState state = (CachedState) states.get(i);
                if (state != null && state.value != null && state.value.name != null) {
                    invalidateCachedItem(new TextString(state.value.name), state.value.getIdValue());
                }
            }
        }
    }

    /** Drops the cached values of one record, so the next read comes from the store. */
    public void invalidateCachedItem(TextString tableName, long objectId) {
        if (this.objectCache != null) {
            this.objectCache.remove(tableName, objectId);
        }
    }

    private static void addArgs(ArrayList<String> args, ValueArray values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.Length(); i++) {
            OTBaseObject value = values.get(i);
            args.add(value == null ? null : toText(value));
        }
    }

    private static String toText(OTBaseObject value) {
        if (value instanceof TimestampId) {
            return Long.toString(((TimestampId) value).value);
        }
        if (value instanceof DoubleValue) {
            return Double.toString(((DoubleValue) value).value);
        }
        if (value instanceof TextString) {
            return ((TextString) value).value.toString();
        }
        return value.toString();
    }

    private static ContentValues toContentValues(ValueDictionary values) {
        ContentValues row = new ContentValues();
        if (values == null) {
            return row;
        }
        for (Object key : values.keySet().elements) {
            String column = key.toString();
            Object value = values.getValue(key);
            if (value instanceof TimestampId) {
                row.put(column, ((TimestampId) value).value);
            } else if (value instanceof DoubleValue) {
                row.put(column, ((DoubleValue) value).value);
            } else if (value instanceof TextString) {
                row.put(column, ((TextString) value).value.toString());
            } else if (value == null || value instanceof DataObjectBase) {
                row.putNull(column);
            } else {
                row.put(column, value.toString());
            }
        }
        return row;
    }
}
