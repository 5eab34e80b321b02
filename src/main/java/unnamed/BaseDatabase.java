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
        if (exists) {
            return this.database.update("__1_dirty_items__", values, " WHERE iuid_fk = ? AND referring_table = ? ", where) >= 0L;
        }
        values.putLong(objectId, "iuid_fk");
        values.putString("referring_table", tableName);
        boolean inserted = this.database.Insert("__1_dirty_items__", values) != -1L;
        if (inserted && state != 0L) {
            synchronized (dirtyLock) {
                hasDirtyItems = true;
            }
        }
        return inserted;
    }
}
