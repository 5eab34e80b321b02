package unnamed;

/**
 * The store of a managed-data context: the open database file of the managed records plus the
 * sync bookkeeping tables (__0_syncable_items__, __1_dirty_items__, __7_metadata__) that
 * ManagedDataSyncClient creates in it. Record writes go through here so that each written row is
 * also marked dirty for the next sync.
 */
public class BaseDatabase extends OTBaseObject {
    /** Guards dirtyTables and hasDirtyItems. */
    public static final Object dirtyLock = new Object();
    /** The tables with unsynced changes, by database file path. */
    public static final KeyedStore dirtyTables = new KeyedStore(KeyedStore.class);
    public static boolean hasDirtyItems;

    /** The connection to the store's file; null until the store is opened. */
    public Database database;
    public DatabaseFile file;
    public int openMode;
    public final KeyedStore cache = new KeyedStore();
    /** The managed data set that syncs this store; set when it registers as syncable. */
    public ManagedDataSyncBase owner;

    public void beginTransaction() {
        if (this.database != null) {
            this.database.beginTransaction();
        }
    }

    public boolean endTransaction() {
        return this.database != null && this.database.endTransaction();
    }

    /** True when the store has a table of that name. */
    public boolean tableExists(String tableName) {
        if (this.database == null || tableName == null) {
            return false;
        }
        SqliteRowCursor rows = executeQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", ValueArray.fromString(tableName));
        try {
            return rows != null && rows.hasRow();
        } finally {
            if (rows != null) {
                rows.Dispose();
            }
        }
    }

    /** Runs one SQL statement; false when it fails or there is no open connection. */
    public boolean execute(String sql) {
        return this.database != null && this.database.ExecuteSQL(sql);
    }

    /** Runs one SQL statement, as execute. */
    public boolean hasTable(String sql) {
        return execute(sql);
    }

    /** Runs a query; the caller reads and disposes the rows. Null without an open connection. */
    public SqliteRowCursor queryRow(String sql) {
        return executeQuery(sql, null);
    }

    public boolean executeSql(String sql) {
        return execute(sql);
    }

    public SqliteRowCursor queryCursor(String sql, ValueArray args) {
        return executeQuery(sql, args);
    }

    public SqliteRowCursor rawQuery(String sql) {
        return queryRow(sql);
    }

    public SqliteRowCursor rawQuery(TextString sql) {
        return sql == null ? null : queryRow(sql.value.toString());
    }

    public SqliteRowCursor rawQueryWithArgs(TextString sql, ValueArray args) {
        return sql == null ? null : executeQuery(sql.value.toString(), args);
    }

    public SqliteRowCursor queryRowById(TextString sql) {
        return sql == null ? null : queryRow(sql.value.toString());
    }

    public SqliteRowCursor executeQuery(String sql, ValueArray args) {
        return this.database == null ? null : (SqliteRowCursor) this.database.query(sql, args);
    }

    /** Writes the given column values into the record's row. */
    public boolean updateRow(long objectId, ValueDictionary values, TextString tableName) {
        if (this.database == null || tableName == null) {
            return false;
        }
        if (values == null || values.map.size() == 0) {
            return true;
        }
        return this.database.update(tableName.value, values, " WHERE rowid = ? ", ValueArray.fromLong(objectId)) > 0L;
    }

    /** Sets one integer column of the record's row. */
    public boolean updateRow(TextString tableName, long objectId, TextString columnName, long value) {
        if (columnName == null) {
            return false;
        }
        ValueDictionary values = new ValueDictionary();
        values.putLong(value, columnName.value);
        return updateRow(objectId, values, tableName);
    }

    /**
     * Sets the record's dirty state in __1_dirty_items__ (the row for this record and table is
     * added when there is none yet).
     */
    public boolean setRowState(long objectId, long state, String tableName) {
        if (this.database == null || tableName == null) {
            return false;
        }
        if (!this.database.getColumnNames(tableName).contains(new TextString("syncable_item_id"))) {
            // a table that doesn't sync (it has no syncable item) keeps no dirty state: the sync client pushes every
            // dirty record
            return true;
        }
        ManagedDataSyncBase dataSet = this.owner;
        if (state != 0L && dataSet != null) {
            // a change the data set syncs: its sync runs once the data set has had no change for its interval (told
            // off this thread, which may be in a transaction)
            core.otFoundation.tasks.otTask.Run((VoidAction) () -> dataSet.ManagedDataNeedsSync(false));
        }
        ValueArray where = new ValueArray();
        where.addLong(objectId);
        where.addString(tableName);
        SqliteRowCursor rows = executeQuery("SELECT id FROM __1_dirty_items__ WHERE iuid_fk = ? AND referring_table = ?", where);
        boolean exists;
        try {
            exists = rows != null && rows.hasRow();
        } finally {
            if (rows != null) {
                rows.Dispose();
            }
        }
        ValueDictionary values = new ValueDictionary();
        values.putLong(state, "dirty");
        boolean written;
        if (exists) {
            written = this.database.update("__1_dirty_items__", values, " WHERE iuid_fk = ? AND referring_table = ? ", where) >= 0L;
        } else {
            values.putLong(objectId, "iuid_fk");
            values.putString("referring_table", tableName);
            written = this.database.Insert("__1_dirty_items__", values) != -1L;
        }
        if (written && state != 0L) {
            synchronized (dirtyLock) {
                hasDirtyItems = true;
            }
        }
        return written;
    }

    public boolean isConnected() {
        return this.database != null;
    }

    public boolean isInTransaction() {
        return this.database != null && this.database.isInTransaction();
    }

    public void beginRead() {
        beginTransaction();
    }

    public void endRead() {
        endTransaction();
    }

    public boolean executeUpdate(TextString sql) {
        return sql != null && execute(sql.value);
    }

    public boolean executeStatement(TextString sql) {
        return executeUpdate(sql);
    }

    public SqliteRowCursor openCursor(TextString sql) {
        return rawQuery(sql);
    }

    public SqliteRowCursor queryRowWithParams(TextString sql, ValueArray args) {
        return rawQueryWithArgs(sql, args);
    }

    public boolean updateRowById(long objectId, ValueDictionary values, TextString tableName) {
        return updateRow(objectId, values, tableName);
    }

    /** Sets the record's dirty state, as setRowState. */
    public boolean setRowLong(long objectId, long state, String tableName) {
        return setRowState(objectId, state, tableName);
    }

    /** The first long of the query's first row; fallback when there is no row. */
    private long readLong(String sql, ValueArray args, long fallback) {
        SqliteRowCursor rows = executeQuery(sql, args);
        try {
            return rows != null && rows.hasRow() ? rows.readLong(0) : fallback;
        } finally {
            if (rows != null) {
                rows.Dispose();
            }
        }
    }

    private static ValueArray idAndTable(long id, String tableName) {
        ValueArray args = new ValueArray();
        args.addLong(id);
        args.addString(tableName);
        return args;
    }

    /** The data set's last synced sequence number, kept in row 1 of __0_syncable_items__. */
    public long GetCachedSequenceNumber() {
        return readLong("SELECT sequence_number FROM __0_syncable_items__ WHERE id = 1", null, -1L);
    }

    /** The schema version recorded for the table in __6_table_versions__; 0 when none is. */
    public int getTableVersion(String tableName) {
        return (int) readLong("SELECT version FROM __6_table_versions__ WHERE table_name = ?", ValueArray.fromString(tableName), 0L);
    }

    public boolean setTableVersion(int version, String tableName) {
        if (this.database == null || tableName == null) {
            return false;
        }
        ValueDictionary values = new ValueDictionary();
        values.putLong(version, "version");
        if (this.database.update("__6_table_versions__", values, " WHERE table_name = ? ", ValueArray.fromString(tableName)) > 0L) {
            return true;
        }
        values.putString("table_name", tableName);
        return this.database.Insert("__6_table_versions__", values) != -1L;
    }

    /**
     * The record's deleted flag, which the sync client pushes as the item's "deleted": its syncable item's in
     * __0_syncable_items__; 0 when it has none yet.
     */
    public long getItemFlags(long objectId, String tableName) {
        return readLong(String.format("SELECT deleted FROM __0_syncable_items__ WHERE id = (SELECT syncable_item_id FROM %1$s WHERE id = ?)", tableName), ValueArray.fromLong(objectId), 0L);
    }

    /** Drops the record's row of __1_dirty_items__ (a synced record is clean). */
    public boolean removeDirtyItem(long objectId, String tableName) {
        return this.database != null
                && this.database.ExecuteSQL("DELETE FROM __1_dirty_items__ WHERE iuid_fk = ? AND referring_table = ?", idAndTable(objectId, tableName));
    }

    /**
     * Keeps the sync state of a syncable item (by its id in __0_syncable_items__) in dirtyTables
     * under this store's file; any state other than 0 marks the store as having dirty items.
     */
    public void setItemFlag(long syncableId, long state, boolean create) {
        String path = this.file == null ? "" : this.file.getPath();
        synchronized (dirtyLock) {
            KeyedStore table = (KeyedStore) dirtyTables.getValue(path);
            if (table == null) {
                if (!create && state == 0L) {
                    return;
                }
                table = new KeyedStore(Long.class);
                dirtyTables.putValue(path, table);
            }
            table.putValue(syncableId, state);
            if (state != 0L) {
                hasDirtyItems = true;
            }
        }
    }

    /** Forgets the sync states kept for this store, after a sync that left nothing to push. */
    public void clearDirtyTables() {
        String path = this.file == null ? "" : this.file.getPath();
        synchronized (dirtyLock) {
            dirtyTables.removeKey(path);
        }
    }

    /** The row id, in the table, of the record that syncs as the given syncable item; -1 if none. */
    public long getSyncableKey(long syncableId, String tableName) {
        return readLong(String.format("SELECT id FROM %1$s WHERE syncable_item_id = ?", tableName), ValueArray.fromLong(syncableId), -1L);
    }

    /** The syncable item id of the table's record objectId; -1 if it has none. */
    public long getSyncableItemId(long objectId, String tableName) {
        return readLong(String.format("SELECT syncable_item_id FROM %1$s WHERE id = ?", tableName), ValueArray.fromLong(objectId), -1L);
    }

    /** Sets the deleted flag of a syncable item in __0_syncable_items__. */
    public boolean setDeletedFlag(long syncableId, long deleted) {
        ValueArray args = new ValueArray();
        args.addLong(deleted);
        args.addLong(syncableId);
        return this.database != null
                && this.database.ExecuteSQL("UPDATE __0_syncable_items__ SET deleted = ? WHERE id = ?", args);
    }

    /** True when the table's record objectId is the one that syncs as the given syncable item. */
    public boolean hasSyncableItem(long syncableId, long objectId, String tableName) {
        ValueArray args = new ValueArray();
        args.addLong(objectId);
        args.addLong(syncableId);
        return readLong(String.format("SELECT 1 FROM %1$s WHERE id = ? AND syncable_item_id = ?", tableName), args, 0L) == 1L;
    }

    /**
     * How many rows of the dependent tables (__5_table_to_table_dependencies__ under the table's
     * __4_process_orderings__ row) refer to the record.
     */
    public long countChildren(long objectId, String tableName) {
        SqliteRowCursor deps = executeQuery("SELECT child_table_name, parent_referring_column_name FROM __5_table_to_table_dependencies__"
                + " WHERE process_ordering_id = (SELECT rowid FROM __4_process_orderings__ WHERE table_name = ?)", ValueArray.fromString(tableName));
        long count = 0L;
        try {
            while (deps != null && deps.hasRow()) {
                TextString child = deps.readString(0);
                TextString column = deps.readString(1);
                if (child != null && column != null) {
                    count += readLong(String.format("SELECT COUNT(*) FROM %1$s WHERE %2$s = ?", child.value, column.value), ValueArray.fromLong(objectId), 0L);
                }
            }
        } finally {
            if (deps != null) {
                deps.Dispose();
            }
        }
        return count;
    }

    /**
     * Finds what a syncable item stands for: its table (referring_table of __0_syncable_items__)
     * goes into table and the id of its record row into recordId. False when the item or its
     * record is not there.
     */
    public boolean buildDeleteQuery(long syncableId, MutableOTString table, TimestampId recordId) {
        SqliteRowCursor rows = executeQuery("SELECT referring_table FROM __0_syncable_items__ WHERE id = ?", ValueArray.fromLong(syncableId));
        TextString tableName;
        try {
            tableName = rows != null && rows.hasRow() ? rows.readString(0) : null;
        } finally {
            if (rows != null) {
                rows.Dispose();
            }
        }
        if (tableName == null || tableName.value.length() == 0) {
            return false;
        }
        long rowId = getSyncableKey(syncableId, tableName.value);
        if (rowId < 0L) {
            return false;
        }
        table.appendString(tableName.value);
        recordId.setValue(rowId);
        return true;
    }

    /** Deletes the record row of the table. */
    public boolean deleteByWhere(long recordId, String tableName) {
        return this.database != null
                && this.database.ExecuteSQL(String.format("DELETE FROM %1$s WHERE id = ?", tableName), ValueArray.fromLong(recordId));
    }
}
