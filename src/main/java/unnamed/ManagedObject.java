/*
 * A database row wrapper that holds the row id, table name and data context, and buffers column
 * writes in a lock-guarded map of pending values until Save writes them in one transaction.
 * Getters check the pending value first and fall back to the context's cached row values. Save
 * takes and empties the pending map under the lock, writes outside it, and on failure puts back
 * each key that was not rewritten in the meantime. Equality and the hash both come from the
 * schema, the table name and the id; objects without a context or schema never compare equal.
 */
package unnamed;

import core.otData.managedData.otInvalidManagedDataAccessException;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otArgumentException;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;

public class ManagedObject extends OTBaseObject {
    /**
     * Ids from 0 up to one less than this value count as default objects; hasDefaultUniqueId
     * repeats the same literal.
     */
    public static final int MAX_DEFAULT_UNIQUE_ID = 1048576;
    /**
     * Guards mModifiedProperties; every put, read of a pending value, clear and restore takes it.
     */
    protected Object mLock = new Object();
    protected long mObjectId;
    protected DataContext mManagedDataContext;
    protected TextString mTableName;
    /**
     * Column name to pending value (DoubleValue, TimestampId or TextString); a null value is
     * written as SQL NULL by Save.
     */
    protected KeyedStore mModifiedProperties;
    /**
     * Zero means not computed yet; GetHash fills it on first use once a context with a schema
     * exists.
     */
    protected long mCachedHashValue;

    /**
     * An unmanaged object: id -1, no table and no context, so Save throws and only
     * SetObjectIdForUnmanagedObject may set the id.
     */
    public ManagedObject() {
        this(-1L, null, null);
    }

    @Override
    public long GetHash() {
        return GetHash(0);
    }

    public long GetObjectId() {
        return this.mObjectId;
    }

    public TextString GetTableName() {
        return this.mTableName;
    }

    public long GetUniqueId() {
        return GetObjectId();
    }

    public boolean IsADefaultObject() {
        return hasDefaultUniqueId();
    }

    @Override
    public boolean IsEqual(OTBaseObject other) {
        // Equal only when the ids and table names match and both sides share the same context or
        // have equal schemas; any missing table, context or schema gives false.
        ManagedObject recordCompObj = asType(other, ManagedObject.class);
        if (recordCompObj == null || this.mTableName == null || recordCompObj.mTableName == null || this.mManagedDataContext == null || recordCompObj.mManagedDataContext == null) {
            return false;
        }
        if (this.mManagedDataContext.schema == null || recordCompObj.mManagedDataContext.schema == null || this.mObjectId != recordCompObj.mObjectId || !this.mTableName.IsEqual(recordCompObj.mTableName)) {
            return false;
        }
        return this.mManagedDataContext == recordCompObj.mManagedDataContext
                || this.mManagedDataContext.schema.IsEqual(recordCompObj.mManagedDataContext.schema);
    }

    public boolean Save() {
        // Saving needs a context because the write goes through its connection.
        if (this.mManagedDataContext == null) {
            throw new otInvalidManagedDataAccessException();
        }
        KeyedStore pending2Save;
        boolean success = true;
        // Puts that arrive while the write runs land in the emptied buffer and wait for the next
        // Save instead of being mixed into this one.
        synchronized (this.mLock) {
            pending2Save = new KeyedStore(this.mModifiedProperties.type, this.mModifiedProperties.map);
            this.mModifiedProperties.Clear();
        }
        // Nothing pending counts as a successful save with no database work.
        if (pending2Save.map.size() == 0) {
            return true;
        }
        DataContext context = this.mManagedDataContext;
        if (pending2Save.map.size() != 0) {
            ValueDictionary values = new ValueDictionary();
            ArrayBackedSet changedKeys = pending2Save.keySet();
            for (int index = 0; index < changedKeys.elements.length; index++) {
                String key = (String) changedKeys.elements[index];
                OTBaseObject value = (OTBaseObject) pending2Save.getValue(key);
                if (value != null) {
                    if (key == null) {
                        throw new otArgumentException("key", "key cannot be NULL");
                    }
                    values.putValue(key, value);
                } else {
                    values.putNull(key);
                }
            }
            // Update and row-state change share one transaction; endTransaction sits in finally so
            // the connection is released even if a call throws.
            context.connection.beginTransaction();
            try {
                BaseDatabase connection = context.connection;
                TextString tableName = GetTableName();
                long objectId = GetObjectId();
                // Short-circuit: when updateRow fails, setRowState is not called and the save is
                // marked failed.
                if (!connection.updateRow(objectId, values, tableName) || !connection.setRowState(objectId, 1L, tableName.value)) {
                    success = false;
                }
            } finally {
                context.connection.endTransaction();
            }
            // After a good write the context's cached copy of the row is invalidated so getters
            // reread it, then ChangedManagedDataObject is posted with the context as sender.
            if (success) {
                context.invalidateCachedItem(GetTableName(), GetObjectId());
                otNotificationCenter.Instance().PostNotification(context, "ChangedManagedDataObject", this);
            }
        }
        if (!success) {
            otLogger.Instance().LogError(String.format("Failed to save object with changes: %1$s", new Object[]{pending2Save.ToOTString().value}));
            ArrayBackedSet aKeys = pending2Save.keySet();
            // restore the failed changes unless the key was modified again in the meantime
            synchronized (this.mLock) {
                for (int inlinearray = 0; inlinearray < aKeys.elements.length; inlinearray++) {
                    String colName = (String) aKeys.elements[inlinearray];
                    OTBaseObject current = (OTBaseObject) this.mModifiedProperties.getValue(colName);
                    // Example: Save of title "A" fails while another thread put title "B"; "B" is
                    // kept and "A" is logged as dropped. Had nothing new been put, "A" would be
                    // queued again for the next Save.
                    if (current == null) {
                        this.mModifiedProperties.putValue(colName, (OTBaseObject) pending2Save.getValue(colName));
                    } else {
                        Object[] objArr = new Object[3];
                        objArr[0] = colName;
                        OTBaseObject failedValue = (OTBaseObject) pending2Save.getValue(colName);
                        objArr[1] = failedValue == null ? null : failedValue.ToOTString().value;
                        objArr[2] = current.ToOTString().value;
                        otLogger.Instance().LogError(String.format("Dropped change for key '%1$s'.  Save failed for '%2$s', updated in the meantime to '%3$s'", objArr));
                    }
                }
            }
        }
        return success;
    }

    @Override
    public long GetHash(long baseValue) {
        // Lazy and computed once; without a context or schema 0 is returned and the calculation
        // retried on the next call. The table name hash is seeded with the schema hash, multiplied
        // by 397, then XORed with the id's Long hash (multiplication binds first).
        if (this.mCachedHashValue == 0 && this.mManagedDataContext != null && this.mManagedDataContext.schema != null) {
            long dblHash = this.mManagedDataContext.schema.GetHash();
            this.mCachedHashValue = GetTableName().GetHash(dblHash) * 397 ^ Long.valueOf(this.mObjectId).hashCode();
        }
        return this.mCachedHashValue;
    }

    /**
     * Allowed only while there is no context, so a managed object's id stays fixed.
     */
    public void SetObjectIdForUnmanagedObject(long objectId) {
        if (this.mManagedDataContext != null) {
            throw new otInvalidManagedDataAccessException();
        }
        this.mObjectId = objectId;
    }

    /**
     * Drops every pending change without touching the database.
     */
    public void abandonChanges() {
        synchronized (this.mLock) {
            this.mModifiedProperties.Clear();
        }
    }

    @Override
    public void finalize() {
        // Logs each non-null pending value of a managed object that is collected before its
        // changes were saved.
        if (!(this.mManagedDataContext == null || this.mModifiedProperties.map.size() <= 0)) {
            MutableOTString log = MutableOTString.format("%1$s : %2$d was dealloc'd with pending changes: ", getClass().getName(), Long.valueOf(GetHash()));
            ArrayBackedSet aKeys = this.mModifiedProperties.keySet();
            for (int inlinearray = 0; inlinearray < aKeys.elements.length; inlinearray++) {
                String colName = (String) aKeys.elements[inlinearray];
                OTBaseObject value = (OTBaseObject) this.mModifiedProperties.getValue(colName);
                if (value != null) {
                    log.appendFormatted("\n    %1$s :: %2$s", colName, value.ToOTString().value);
                }
            }
            otLogger.Instance().LogError(new TextString(log));
        }
    }

    /**
     * Returns the pending value or null; a pending null and no entry look the same, so callers
     * then fall back to the stored value.
     */
    public OTBaseObject getCachedValueForColumn(TextString colName) {
        OTBaseObject value = null;
        synchronized (this.mLock) {
            if (this.mModifiedProperties.map.containsKey(colName.value)) {
                value = (OTBaseObject) this.mModifiedProperties.getValue(colName.value);
            }
        }
        return value;
    }

    /**
     * The getters take the lock only for the pending value (getCachedValueForColumn): a thread
     * inside a transaction holds the database connection, and a getter holding the lock while it
     * waits for the connection would keep that thread's put and Save on this record from finishing.
     *
     * A pending value is used only if it is a DoubleValue, which is what putDoubleAtColumnNamed
     * stores. Returns 0.0 when there is no context, no indexed item or no cached value.
     */
    public double getDoubleAtColumnNamed(TextString colName) {
        double rtn = 0.0d;
        DoubleValue aValue2 = asType(getCachedValueForColumn(colName), DoubleValue.class);
        if (aValue2 != null) {
            rtn = aValue2.value;
        } else if (this.mManagedDataContext != null) {
            if (colName == null) {
                throw new otArgumentNullException("colName");
            }
            ItemIndex anIndexedItem = this.mManagedDataContext.getItemIndex(this);
            if (anIndexedItem != null) {
                VariantValue aNumber = (VariantValue) anIndexedItem.cache.getValue(colName.value);
                if (aNumber != null) {
                    rtn = aNumber.asDouble();
                }
            }
        }
        return rtn;
    }

    /**
     * A pending TimestampId (what putInt64AtColumnNamed stores) wins; otherwise the context's
     * cached row value is read with asLong. Returns 0 with no context, no indexed item or no
     * cached value.
     */
    public long getInt64AtColumnNamed(TextString colName) {
        long rtn = 0;
        TimestampId aValue2 = asType(getCachedValueForColumn(colName), TimestampId.class);
        if (aValue2 != null) {
            rtn = aValue2.value;
        } else if (this.mManagedDataContext != null) {
            if (colName == null) {
                throw new otArgumentNullException("colName");
            }
            ItemIndex anIndexedItem = this.mManagedDataContext.getItemIndex(this);
            if (anIndexedItem != null) {
                VariantValue aNumber = (VariantValue) anIndexedItem.cache.getValue(colName.value);
                if (aNumber != null) {
                    rtn = aNumber.asLong();
                }
            }
        }
        return rtn;
    }

    /**
     * Returns -1 when there is no context, no connection or no matching row; the query runs inside
     * a transaction ended in finally.
     */
    public long getSequenceNumber() {
        long rv = -1;
        BaseDatabase dc = null;
        if (this.mManagedDataContext != null) {
            dc = this.mManagedDataContext.connection;
            if (dc != null) {
                dc.beginTransaction();
                try {
                    BaseDatabase dbm = this.mManagedDataContext.connection;
                    Object[] objArr = new Object[5];
                    objArr[0] = "__0_syncable_items__";
                    objArr[1] = "id";
                    objArr[2] = "sequence_number";
                    objArr[3] = GetTableName().value;
                    objArr[4] = "syncable_item_id";
                    // For table T the query reads __0_syncable_items__.sequence_number joined on
                    // __0_syncable_items__.id = T.syncable_item_id where T.rowid is this object's
                    // id.
                    SqliteRowCursor cursor = dbm.executeQuery(String.format("        SELECT %1$s.%3$s         FROM %1$s, %4$s ON %1$s.%2$s = %4$s.%5$s         WHERE %4$s.rowid = ?     ", objArr), ValueArray.fromLong(GetObjectId()));
                    if (cursor != null) {
                        try {
                            SqliteRowCursor statement = cursor;
                            // Only a row with exactly one column is read; the cursor is disposed
                            // on both the normal and the throwing path.
                            if (statement.hasRow() && statement.getColumnCount() == 1) {
                                rv = statement.readLong(0);
                            }
                        } catch (Throwable th) {
                            cursor.Dispose();
                            throw th;
                        }
                        cursor.Dispose();
                    }
                } finally {
                    this.mManagedDataContext.connection.endTransaction();
                }
            }
        }
        return rv;
    }

    /**
     * The pending TextString value wins. Otherwise the context's stored string is used; the result is
     * null without a context.
     */
    public TextString getStringAtColumnNamed(TextString colName) {
        TextString aValue2;
        aValue2 = asType(getCachedValueForColumn(colName), TextString.class);
        if (aValue2 == null && this.mManagedDataContext != null) {
            aValue2 = this.mManagedDataContext.getStringValue(this, colName);
        }
        return aValue2;
    }

    public boolean hasDefaultUniqueId() {
        // Example: id 5 is a default id, -1 and 1048576 are not.
        return this.mObjectId > -1L && this.mObjectId < 1048576L;
    }

    /**
     * Looks only at the context's cached row and ignores pending changes; requires a data context.
     * A value whose valueType is 5 counts as no value.
     */
    public boolean hasValueAtColumnNamed(String colname) {
        ItemIndex anIndexedItem = this.mManagedDataContext.getItemIndex(this);
        if (anIndexedItem != null) {
            VariantValue aValue = (VariantValue) anIndexedItem.cache.getValue(colname);
            return aValue != null && ((long) aValue.valueType) != 5;
        }
        return false;
    }

    /**
     * A later put to the same column replaces the earlier pending value.
     */
    public void putDoubleAtColumnNamed(String colname, double value) {
        synchronized (this.mLock) {
            this.mModifiedProperties.putValue(colname, new DoubleValue(value));
        }
    }

    public void putInt64AtColumnNamed(String colname, long value) {
        synchronized (this.mLock) {
            // Stored as TimestampId because that is the type getInt64AtColumnNamed looks for.
            this.mModifiedProperties.putValue(colname, new TimestampId(value));
        }
    }

    public void putStringAtColumnNamed(String colname, TextString value) {
        synchronized (this.mLock) {
            // A null value here is written as SQL NULL by Save.
            this.mModifiedProperties.putValue(colname, value);
        }
    }

    public ManagedObject(long objectId, TextString tableName, DataContext modelContext) {
        this.mObjectId = objectId;
        this.mManagedDataContext = modelContext;
        this.mTableName = tableName;
        this.mModifiedProperties = new KeyedStore(OTBaseObject.class);
        // The hash starts at 0, which marks it as not yet computed.
        this.mCachedHashValue = 0;
    }

    public void putStringAtColumnNamed(TextString colName, TextString value) {
        // The TextString overloads need a non-null colName, since they read its value.
        putStringAtColumnNamed(colName.value, value);
    }

    public void putDoubleAtColumnNamed(TextString colName, double value) {
        putDoubleAtColumnNamed(colName.value, value);
    }

    public void putInt64AtColumnNamed(TextString colName, long value) {
        putInt64AtColumnNamed(colName.value, value);
    }

    public TextString getStringAtColumnNamed(String colname) {
        // The String overloads wrap the name in a new TextString and share the TextString
        // versions' lookup.
        return getStringAtColumnNamed(new TextString(colname));
    }

    public double getDoubleAtColumnNamed(String colname) {
        return getDoubleAtColumnNamed(new TextString(colname));
    }

    public long getInt64AtColumnNamed(String colname) {
        return getInt64AtColumnNamed(new TextString(colname));
    }
}
