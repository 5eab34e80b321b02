package unnamed;

import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Row-backed entity. Getters return a pending value first and otherwise read from the database
 * context. Puts stay pending until Save writes them.
 */
public abstract class DataObject extends OTBaseObject implements DataEntity {

    /**
     * The integer ID of the object
     */
    protected long mObjectId;

    /**
     * The database this object comes from.
     */
    protected DatabaseAccess mContext;

    /**
     * The modified properties of the object that have not been saved yet. They are written by Save
     * and returned by the getters before being committed to the database.
     */
    private KeyedStore mModifiedProperties;

    /**
     * Creates a brand new object. No ID is assigned.
     *
     * @param db The database that will be used to save the object when Save is called.
     */
    public DataObject(DatabaseAccess db) {
        // -1 marks a row that does not exist yet. Save inserts whenever the id is negative.
        this(-1, db);
    }

    /**
     * Creates an existing object with the given ID.
     *
     * @param id The ID of the object being created.
     * @param db The database that will be used to get properties of the object and to save the object
     *     when Save is called.
     */
    public DataObject(long id, DatabaseAccess db) {
        // A null database is rejected, and the exception names the parameter "context".
        if (db == null) {
            throw new otArgumentNullException("context");
        }

        mContext = db;
        mObjectId = id;
        mModifiedProperties = new KeyedStore(OTBaseObject.class);
    }

    /**
     * Equal only when rhs is a DataObject with the same id, the same table name ignoring case, and
     * an equal context. A null or other type gives false.
     */
    public boolean Equals(DataEntity rhs) {
        boolean equal = true;
        DataObject baseObject = OTBaseObject.asType(rhs, DataObject.class);
        equal = baseObject != null;

        if (equal) {
            equal =
                GetObjectId() == baseObject.GetObjectId()
                    && (GetTableName() == baseObject.GetTableName()
                        || StringUtils.equalsIgnoreCase(GetTableName(), baseObject.GetTableName()))
                    && mContext.Equals(baseObject.mContext);
        }

        return equal;
    }

    /**
     * Gets a byte array for the given column.
     *
     * @param columnName The name of the column being retrieved.
     */
    public ByteSource3 GetBlob(String columnName) {
        // A pending null, or a pending value of another type, falls through to the stored database
        // value.
        ByteSource3 value = OTBaseObject.asType(getModifiedValue(columnName), ByteSource3.class);
        if (value != null) {
            return value;
        }

        return mContext.GetBlobForColumn(this, columnName);
    }

    public boolean GetBool(String columnName) {
        // Any non-zero value, including a negative one, is true. It reads through GetInt64, so
        // pending values count.
        return GetInt64(columnName) != 0;
    }

    /**
     * Gets a DateTime for the given column.
     *
     * @param columnName The name of the column being retrieved.
     */
    public DateTimeValue GetDate(String columnName) {
        DateTimeValue value = OTBaseObject.asType(getModifiedValue(columnName), DateTimeValue.class);
        if (value != null) {
            return value;
        }

        return mContext.GetDateForColumn(this, columnName);
    }

    /**
     * Gets a double for the given column.
     *
     * @param columnName The name of the column being retrieved.
     */
    public double GetDouble(String columnName) {
        DoubleValue doubleValue2 = OTBaseObject.asType(getModifiedValue(columnName), DoubleValue.class);
        if (doubleValue2 != null) {
            return doubleValue2.value;
        }

        return mContext.GetDoubleForColumn(this, columnName);
    }

    /**
     * Gets an integer for the given column.
     *
     * @param columnName The name of the column being retrieved.
     */
    public long GetInt64(String columnName) {
        // Integers are kept pending as TimestampId, the type that PutInt64 and PutBool both store.
        TimestampId temp = OTBaseObject.asType(getModifiedValue(columnName), TimestampId.class);
        if (temp != null) {
            return temp.value;
        }

        return mContext.GetInt64ForColumn(this, columnName);
    }

    /**
     * Gets the ID of the object.
     *
     * @return The row ID in the table of this object in the database.
     */
    @Override
    public long GetObjectId() {
        return mObjectId;
    }

    /**
     * Gets a string for the given column.
     *
     * @param columnName The name of the column being retrieved.
     */
    public String GetString(String columnName) {
        TextString temp = OTBaseObject.asType(getModifiedValue(columnName), TextString.class);
        if (temp != null) {
            return temp.value;
        }

        return mContext.GetStringForColumn(this, columnName);
    }

    /**
     * Checks to see if a given field within the object is null.
     *
     * @param columnName The name of the column being tested.
     * @return True if the column has a null value.
     */
    public boolean IsNull(String columnName) {
        // containsKey tells a pending null apart from no pending value, which getModifiedValue
        // cannot do.
        if (mModifiedProperties.map.containsKey(columnName)) {
            return mModifiedProperties.getValue(columnName) == null;
        }

        return mContext.IsNull(this, columnName);
    }

    /**
     * Sets the given byte array on the column.
     *
     * @param columnName The name of the column to set.
     * @param value The array of bytes to set the value in the column to.
     */
    public void PutBlob(String columnName, ByteSource3 value) {
        // value must be non-null.
        ByteBuffer2 data = new ByteBuffer2(value.getBytes(), value.Length());
        mModifiedProperties.putValue(columnName, data);
    }

    /**
     * Sets the column to value. Converts boolean to long.
     *
     * @param columnName The name of the column to set.
     * @param value The value to set the column to.
     */
    public void PutBool(String columnName, boolean value) {
        // Stores true as 1 and false as 0.
        PutInt64(columnName, (value ? 1 : 0));
    }

    /**
     * Sets the given Date/Time value on the column.
     *
     * @param columnName The name of the column to set.
     * @param value The value to set the column to.
     */
    public void PutDate(String columnName, DateTimeValue value) {
        mModifiedProperties.putValue(columnName, value);
    }

    /**
     * Sets the given double on the column.
     *
     * @param columnName The name of the column to set.
     * @param value The value to set the column to.
     */
    public void PutDouble(String columnName, double value) {
        DoubleValue temp = new DoubleValue(value);
        mModifiedProperties.putValue(columnName, temp);
    }

    /**
     * Sets the given integer on the column.
     *
     * @param columnName The name of the column to be set.
     * @param value The value to set the column to.
     */
    public void PutInt64(String columnName, long value) {
        TimestampId temp = new TimestampId(value);
        mModifiedProperties.putValue(columnName, temp);
    }

    /**
     * Sets the given column to null.
     *
     * @param columnName The name of the column to set to null.
     */
    public void PutNull(String columnName) {
        mModifiedProperties.putValue(columnName, null);
    }

    /**
     * Saves the given string data to the object.
     *
     * @param columnName The name of the column where the string is being stored to.
     * @param value The string to be saved as the new value in the field.
     */
    public void PutString(String columnName, String value) {
        // A null string is kept as a pending null, so IsNull reports true before Save.
        if (value == null) {
            PutNull(columnName);
        } else {
            TextString sValue = new TextString(value);
            mModifiedProperties.putValue(columnName, sValue);
        }
    }

    /**
     * Saves all modified values in the object to the database and clears the list of modified
     * properties.
     *
     * @return True if successful save to the context
     */
    public boolean Save() {
        // No pending values remain after Save, whether or not the write succeeded.
        KeyedStore modifiedProperties =
            new KeyedStore(mModifiedProperties.type, mModifiedProperties.map);
        mModifiedProperties.Clear();

        boolean result = true;
        // Only a positive returned id counts as a successful insert. If Insert returns 0, the
        // result is false, and mObjectId 0 is not negative, so a later Save calls Update.
        if (mObjectId < 0) {
            mObjectId = mContext.Insert(this, modifiedProperties);
            result = (mObjectId > 0);
        } else {
            result = mContext.Update(this, modifiedProperties);
        }

        return result;
    }

    /** Logs any unsaved changes and releases the references. */
    @Override
    public void finalize() {
        // Logs only when a context is set and changes are still pending. Each key with a non-null
        // pending value is listed.
        if (mContext != null) {
            if (mModifiedProperties.map.size() > 0) {
                MutableOTString warning =
                    MutableOTString.format("%1$s was dealloc'd with pending changes: ", getClass().getName());
                ArrayBackedSet keys = mModifiedProperties.keySet();
                for (long i = 0; i < keys.elements.length; ++i) {
                    String key = (String)keys.elements[(int)i];
                    OTBaseObject value = (OTBaseObject) mModifiedProperties.getValue(key);
                    if (value != null) {
                        TextString desc = value.ToOTString();
                        warning.appendFormatted(
                            "\n    %1$s :: %2$s", key, (desc == null) ? "<unknown>" : desc.value);
                    }
                }

                otLogger.Instance().LogError(new TextString(warning));
            }
        }
        // Both references are released after logging.
        mModifiedProperties = null;
        mContext = null;
    }

    /**
     * Gets a modified value for the specified columnName.
     *
     * @param columnName The name of the column in the database.
     * @return The modified value, or null if the column has no modified value.
     */
    public OTBaseObject getModifiedValue(String columnName) {
        // Returns null both when the column has no pending value and when its pending value is
        // null.
        OTBaseObject value = null;
        if (mModifiedProperties.map.containsKey(columnName)) {
            value = (OTBaseObject) mModifiedProperties.getValue(columnName);
        }

        return value;
    }
}
