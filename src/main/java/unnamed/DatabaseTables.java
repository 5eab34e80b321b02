/*
 * Builds table schemas on demand and caches each in a static TableModel field: a getter creates
 * its table on the first call and returns the same object afterwards. Most getters fill one
 * SqlColumnDefinition and hand it, with the table, to ComposeHelpers.attachValue. They then fill
 * the definition it returns for the next column, and pass the final one to addColumnDefinition.
 * insertRecoveredAnnotation copies values from a change set into a ValueDictionary and inserts one
 * row into the recovered_annotations table that getRecoveredAnnotationsTable describes.
 */
package unnamed;

public abstract class DatabaseTables
extends ManagedObject {
    /**
     * Set by TableModel() below on its first call and returned by each later call; null until
     * then.
     */
    public static TableModel namedGpsLocationsTable;
    /**
     * Filled on the first call of getRawGpsPointsTable.
     */
    public static TableModel rawGpsPointsTable;
    /**
     * Filled on the first call of getUserDevicesTable.
     */
    public static TableModel userDevicesTable;
    public static TableModel additionalTable1;
    public static TableModel additionalTable2;
    public static TableModel additionalTable3;
    public static TableModel additionalTable4;
    public static TableModel additionalTable5;
    public static TableModel additionalTable6;
    public static TableModel additionalTable7;
    /**
     * Filled on the first call of getRecoveredAnnotationsTable, which insertRecoveredAnnotation
     * also calls.
     */
    public static TableModel recoveredAnnotationsTable;
    public static TableModel additionalTable8;
    public static TableModel additionalTable9;
    /** Built by the data sets that use them (ManagedMessagesDataSet, StoreManager). */
    public static TableModel messagesTable;
    public static TableModel readMessagesTable;
    public static TableModel messageChannelSubscriptionsTable;
    public static TableModel productsTable;
    public static TableModel filesTable;

    /**
     * Builds raw_gps_points with eight columns in four pairs: lattitude, longitude, radius and
     * altitude. Each pair is a nullable type-4 value column followed by a not-null type-4 error
     * column. Type 4 is the type recovered_annotations gives its double timestamp.
     */
    public static TableModel getRawGpsPointsTable() {
        // Only the first call, while the field is still null, builds the table. Every later call
        // returns the same object without touching it.
        if (rawGpsPointsTable == null) {
            rawGpsPointsTable = new TableModel("raw_gps_points", true);
            SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
            // Column name strings are used exactly as written, including the lattitude spelling.
            // Editing one changes the column name the schema declares.
            sqlColumnDefinition.columnName = "lattitude";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "lattitude_error";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = true;
            // Each error column is not null and gets SetZeroValue, while its value column stays
            // nullable with no value set.
            sqlColumnDefinition.SetZeroValue();
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "longitude";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "longitude_error";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = true;
            sqlColumnDefinition.SetZeroValue();
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "radius";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "radius_error";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = true;
            sqlColumnDefinition.SetZeroValue();
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "altitude";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(rawGpsPointsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "altitude_error";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = true;
            sqlColumnDefinition.SetZeroValue();
            sqlColumnDefinition.autoIncrement = false;
            // The last column goes straight to addColumnDefinition instead of attachValue. The
            // definition filled here is the one attachValue returned after taking the altitude
            // column.
            rawGpsPointsTable.addColumnDefinition(sqlColumnDefinition);
        }
        return rawGpsPointsTable;
    }

    /**
     * Builds user_devices with three columns: name and device_identifier, both nullable type 1,
     * and a not-null type-2 user_sort_index. In recovered_annotations, type 1 holds the strings
     * and type 2 the longs.
     */
    public static TableModel getUserDevicesTable() {
        if (userDevicesTable == null) {
            userDevicesTable = new TableModel("user_devices", true);
            SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
            sqlColumnDefinition.columnName = "name";
            sqlColumnDefinition.dataType = 1;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(userDevicesTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "device_identifier";
            sqlColumnDefinition.dataType = 1;
            sqlColumnDefinition.notNull = false;
            // Among the columns defined by SqlColumnDefinition in this class, device_identifier is
            // the only one with autoIncrement set to true.
            sqlColumnDefinition.autoIncrement = true;
            // A second variable takes the definition returned for the third column, which is then
            // added directly with addColumnDefinition.
            SqlColumnDefinition sqlColumnDefinition2 = ComposeHelpers.attachValue(userDevicesTable, sqlColumnDefinition);
            sqlColumnDefinition2.columnName = "user_sort_index";
            sqlColumnDefinition2.dataType = 2;
            sqlColumnDefinition2.notNull = true;
            // user_sort_index gets SetLongValue(99999) here, the same call and number used for
            // named_gps_locations.
            sqlColumnDefinition2.SetLongValue(99999L);
            sqlColumnDefinition2.autoIncrement = false;
            userDevicesTable.addColumnDefinition(sqlColumnDefinition2);
        }
        return userDevicesTable;
    }

    /**
     * Builds recovered_annotations through addColumn(type, 0, name) with ten columns. Five are
     * type-1 text columns (title, content, content_style, icon, source). timestamp is type 4, and
     * modified_date, sequence_number, client_rowid and sync_rowid are type 2.
     */
    public static TableModel getRecoveredAnnotationsTable() {
        if (recoveredAnnotationsTable == null) {
            (recoveredAnnotationsTable = new TableModel("recovered_annotations", false)).addColumn(1, 0, "title");
            recoveredAnnotationsTable.addColumn(1, 0, "content");
            recoveredAnnotationsTable.addColumn(1, 0, "content_style");
            recoveredAnnotationsTable.addColumn(1, 0, "icon");
            recoveredAnnotationsTable.addColumn(1, 0, "source");
            recoveredAnnotationsTable.addColumn(2, 0, "modified_date");
            recoveredAnnotationsTable.addColumn(4, 0, "timestamp");
            recoveredAnnotationsTable.addColumn(2, 0, "sequence_number");
            recoveredAnnotationsTable.addColumn(2, 0, "client_rowid");
            recoveredAnnotationsTable.addColumn(2, 0, "sync_rowid");
        }
        return recoveredAnnotationsTable;
    }

    /**
     * Builds one recovered_annotations row from a change set and inserts it. The row takes the
     * text columns and modified_date from changes, plus the caller's source and timestamp and
     * three ids from the change set itself. It returns true only when Insert returns a value above
     * zero.
     */
    public static boolean insertRecoveredAnnotation(AttributeSet2 changes, String source, double timestamp, Database database) {
        ValueDictionary valueDictionary = new ValueDictionary();
        // A missing item stores null in its text column, so a change set without a title still
        // inserts a row, with a null title.
        PlainBaseModel item = changes.findItem("title");
        valueDictionary.putString("title", item == null ? null : item.asString());
        item = changes.findItem("content");
        valueDictionary.putString("content", item == null ? null : item.asString());
        item = changes.findItem("icon");
        valueDictionary.putString("icon", item == null ? null : item.asString());
        item = changes.findItem("content_style");
        valueDictionary.putString("content_style", item != null ? item.asString() : null);
        item = changes.findItem("modified_date");
        // A missing modified_date is stored as 0 rather than null.
        long modifiedDate = item != null ? item.asLong() : 0L;
        // putLong takes the value first and the key second, the reverse of putString.
        valueDictionary.putLong(modifiedDate, "modified_date");
        valueDictionary.putString("source", source);
        // client_rowid gets the change set's id, sync_rowid its startId, and sequence_number its
        // endId.
        valueDictionary.putLong(changes.getIdValue(), "client_rowid");
        valueDictionary.putLong(changes.startId, "sync_rowid");
        valueDictionary.putLong(changes.endId, "sequence_number");
        // The timestamp column is a DOUBLE. The source column takes the caller's string as given.
        valueDictionary.putValue("timestamp", new DoubleValue(timestamp));
        // Calling getRecoveredAnnotationsTable here builds the schema on a first insert if nothing
        // has built it yet. An Insert result of 0 or below gives false.
        return database.Insert(DatabaseTables.getRecoveredAnnotationsTable().GetTableName().value, valueDictionary) > 0L;
    }

    /**
     * Builds named_gps_locations with five columns: a not-null type-1 name, nullable type-4
     * centroid_lat, centroid_long and radius, and a not-null type-2 user_sort_index set to 99999.
     * The last column is added directly through addColumnDefinition.
     */
    public static TableModel TableModel() {
        if (namedGpsLocationsTable == null) {
            namedGpsLocationsTable = new TableModel("named_gps_locations", true);
            SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
            sqlColumnDefinition.columnName = "name";
            sqlColumnDefinition.dataType = 1;
            sqlColumnDefinition.notNull = true;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(namedGpsLocationsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "centroid_lat";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(namedGpsLocationsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "centroid_long";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            sqlColumnDefinition = ComposeHelpers.attachValue(namedGpsLocationsTable, sqlColumnDefinition);
            sqlColumnDefinition.columnName = "radius";
            sqlColumnDefinition.dataType = 4;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition2 = ComposeHelpers.attachValue(namedGpsLocationsTable, sqlColumnDefinition);
            sqlColumnDefinition2.columnName = "user_sort_index";
            sqlColumnDefinition2.dataType = 2;
            sqlColumnDefinition2.notNull = true;
            sqlColumnDefinition2.SetLongValue(99999L);
            sqlColumnDefinition2.autoIncrement = false;
            namedGpsLocationsTable.addColumnDefinition(sqlColumnDefinition2);
        }
        return namedGpsLocationsTable;
    }
}
