/*
 * Wraps one row of one of nine lazily defined tables as a ManagedObject, and the int kind records
 * which table the row belongs to. Each schema getter builds its TableModel on the first call and
 * caches it in a static field. The constructors call the matching getter so they can pass the
 * table name to the superclass. Static helpers find or create rows through the data contexts of
 * singleton managers for annotations and messages. The settings helpers pair findSetting with
 * saveSetting so that each key keeps one row per device. GetTableName later reads the cached
 * static fields directly and does not build them.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.device.otDevice;

public final class AppDataRecord extends ManagedObject {
    /**
     * Schema caches, each null until its getter runs. GetTableName dereferences them directly, so
     * the getter for a record's kind must have run before that call.
     */
    public static TableModel locationVersionTable;
    public static TableModel metaDataTable;
    public static TableModel pointersTable;
    public static TableModel dailyReadingMetaDataTable;
    public static TableModel historyContentTable;
    public static TableModel ignoredLocationsTable;
    public static TableModel channelsTable;
    public static TableModel settingsTable;
    public static TableModel rangeFiltersTable;
    /**
     * Selects the table that GetTableName reports: 0 pointers, 1 location versions, 2 metadata, 3
     * daily reading metadata, 4 history content, 5 ignored locations, 6 channels, 7 settings, and
     * any other value range filters.
     */
    public final int kind;

    /**
     * Takes the table name and the context as given, so the caller must keep kind consistent with
     * tableName. findChannel uses this constructor with kind 6.
     */
    public AppDataRecord(long objectId, TextString tableName, DataContext context, int kind) {
        super(objectId, tableName, context);
        this.kind = kind;
    }

    /**
     * Kind 2 selects the metadata table, and any other kind selects the location version table.
     * The kind 2 path calls GetManagedDataContext on context directly, so context must be non-null
     * there. Other kinds accept null and pass a null data context.
     */
    public AppDataRecord(long objectId, AnnotationManager context, int kind) {
        super(objectId, kind == 2 ? getMetaDataTable().GetTableName() : getLocationVersionTableName(),
                kind == 2 ? context.GetManagedDataContext() : (context != null ? context.GetManagedDataContext() : null));
        this.kind = kind;
    }

    /**
     * Ignored-location rows use kind 5. A null library yields a null data context.
     */
    public AppDataRecord(long objectId, otLibrary context) {
        super(objectId, getIgnoredLocationsTable().GetTableName(), context != null ? context.GetManagedDataContext() : null);
        this.kind = 5;
    }

    /**
     * Daily reading metadata rows use kind 3. The manager must be non-null because it is
     * dereferenced.
     */
    public AppDataRecord(long objectId, DailyReadingManager context) {
        super(objectId, getDailyReadingMetaDataTable().GetTableName(), context.GetManagedDataContext());
        this.kind = 3;
    }

    /**
     * History content rows use kind 4. A null manager yields a null data context.
     */
    public AppDataRecord(long objectId, HistoryEventManager context) {
        super(objectId, getHistoryContentTable().GetTableName(), context != null ? context.GetManagedDataContext() : null);
        this.kind = 4;
    }

    /**
     * Settings rows use kind 7. A null data set is accepted; findSetting and saveSetting build
     * records through this constructor.
     */
    public AppDataRecord(long objectId, ManagedMessagesDataSet context) {
        super(objectId, getSettingsTable().GetTableName(), context != null ? context.GetManagedDataContext() : null);
        this.kind = 7;
    }

    /**
     * Range filter rows use kind 8, which reaches the default branch of GetTableName. The context
     * must be non-null.
     */
    public AppDataRecord(long objectId, DataStore2 context) {
        super(objectId, getRangeFiltersTableName(), context.GetManagedDataContext());
        this.kind = 8;
    }

    /**
     * Creates a new empty row in the metadata table rather than searching, and wraps it as a kind
     * 2 record. Returns null when there is no AnnotationManager instance, when it has no data
     * context, or when createObject returns an id of zero or less.
     */
    public static AppDataRecord findFirstMetaData() {
        AnnotationManager annotationManager = AnnotationManager.getInstance();
        AppDataRecord rv = null;
        if (annotationManager != null) {
            DataContext c = annotationManager.GetManagedDataContext();
            if (c != null) {
                long newObjectId = c.createObject(getMetaDataTable().GetTableName(), null);
                if (newObjectId > 0) {
                    rv = new AppDataRecord(newObjectId, annotationManager, 2);
                }
            }
        }
        return rv;
    }

    /**
     * Returns a kind 6 record only if the id already exists in the channels table; it never
     * creates one. A missing singleton or data context gives null.
     */
    public static AppDataRecord findChannel(long channelId) {
        ManagedMessagesDataSet dataSet = ManagedMessagesDataSet.getInstance();
        if (dataSet != null) {
            DataContext c = dataSet.GetManagedDataContext();
            if (c != null) {
                boolean v = c.objectExists(channelId, getChannelsTable().GetTableName(), false);
                if (v) {
                    return new AppDataRecord(channelId, getChannelsTable().GetTableName(), dataSet.GetManagedDataContext(), 6);
                }
            }
        }
        return null;
    }

    /**
     * Fetches metadata rows whose meta_data_title equals title. The title goes into the clause
     * parameters, not into the condition text. The first result item is read as a TimestampId, and
     * its value becomes the object id. No match or a null result gives null.
     */
    public static AppDataRecord findMetaDataByTitle(String title) {
        AnnotationManager manager = AnnotationManager.getInstance();
        QueryBuilder QB = new QueryBuilder(getMetaDataTable().GetTableName());
        WhereClauseBuilder WHERE = new WhereClauseBuilder();
        WHERE.addCondition("meta_data_title", " == ", true);
        WHERE.params.addString(title);
        QB.whereClause = WHERE;
        QueryResult2 qr = manager.PerformFetchRequest(QB);
        if ((qr != null) && qr.items.size() > 0) {
            TimestampId t = (TimestampId) qr.get(0L);
            return new AppDataRecord(t.value, manager, 2);
        }

        return null;
    }

    /**
     * Name of the history pointers table, building that schema first if needed.
     */
    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    public static TextString getRangeFiltersTableName() {
        return getRangeFiltersTable().GetTableName();
    }

    public static TextString getLocationVersionTableName() {
        return getLocationVersionTable().GetTableName();
    }

    /**
     * Builds the search_range_filters schema once. It has six nullable dataType 2 columns
     * (start_book, start_chapter, start_verse, end_book, end_chapter and end_verse), each with a
     * long default of 0.
     */
    public static TableModel getRangeFiltersTable() {
        if (rangeFiltersTable == null) {
            rangeFiltersTable = new TableModel("search_range_filters", true);
            SqlColumnDefinition startBook = new SqlColumnDefinition();
            startBook.columnName = "start_book";
            startBook.dataType = 2;
            startBook.notNull = false;
            startBook.SetLongValue(0L);
            startBook.primaryKey = false;
            // Each attachValue call receives the previous column after its fields are set and
            // returns the next definition to fill in. Only the last column is handed to addColumn
            // directly.
            SqlColumnDefinition startChapter = ComposeHelpers.attachValue(rangeFiltersTable, startBook);
            startChapter.columnName = "start_chapter";
            startChapter.dataType = 2;
            startChapter.notNull = false;
            startChapter.SetLongValue(0L);
            startChapter.primaryKey = false;
            SqlColumnDefinition startVerse = ComposeHelpers.attachValue(rangeFiltersTable, startChapter);
            startVerse.columnName = "start_verse";
            startVerse.dataType = 2;
            startVerse.notNull = false;
            startVerse.SetLongValue(0L);
            startVerse.primaryKey = false;
            SqlColumnDefinition endBook = ComposeHelpers.attachValue(rangeFiltersTable, startVerse);
            endBook.columnName = "end_book";
            endBook.dataType = 2;
            endBook.notNull = false;
            endBook.SetLongValue(0L);
            endBook.primaryKey = false;
            SqlColumnDefinition endChapter = ComposeHelpers.attachValue(rangeFiltersTable, endBook);
            endChapter.columnName = "end_chapter";
            endChapter.dataType = 2;
            endChapter.notNull = false;
            endChapter.SetLongValue(0L);
            endChapter.primaryKey = false;
            SqlColumnDefinition endVerse = ComposeHelpers.attachValue(rangeFiltersTable, endChapter);
            endVerse.columnName = "end_verse";
            endVerse.dataType = 2;
            endVerse.notNull = false;
            endVerse.SetLongValue(0L);
            endVerse.primaryKey = false;
            rangeFiltersTable.addColumn(endVerse);
        }
        return rangeFiltersTable;
    }

    /**
     * Builds the history_pointers schema with target_event and pointer_type, both nullable
     * dataType 2 columns defaulting to 0. TableName and kind 0 records depend on this cache.
     */
    public static TableModel TableModel() {
        if (pointersTable == null) {
            pointersTable = new TableModel("history_pointers", false);
            SqlColumnDefinition targetEvent = new SqlColumnDefinition();
            targetEvent.columnName = "target_event";
            targetEvent.dataType = 2;
            targetEvent.notNull = false;
            targetEvent.SetLongValue(0L);
            targetEvent.primaryKey = false;
            SqlColumnDefinition pointerType = ComposeHelpers.attachValue(pointersTable, targetEvent);
            pointerType.columnName = "pointer_type";
            pointerType.dataType = 2;
            pointerType.notNull = false;
            pointerType.SetLongValue(0L);
            pointerType.primaryKey = false;
            pointersTable.addColumn(pointerType);
        }
        return pointersTable;
    }

    /**
     * Builds daily_reading_meta_data with a nullable dataType 1 title that has no default and a
     * nullable dataType 2 value that defaults to 0.
     */
    public static TableModel getDailyReadingMetaDataTable() {
        if (dailyReadingMetaDataTable == null) {
            dailyReadingMetaDataTable = new TableModel("daily_reading_meta_data", false);
            SqlColumnDefinition title = new SqlColumnDefinition();
            title.columnName = "meta_data_title";
            title.dataType = 1;
            title.notNull = false;
            title.primaryKey = false;
            SqlColumnDefinition value = ComposeHelpers.attachValue(dailyReadingMetaDataTable, title);
            value.columnName = "meta_data_value";
            value.dataType = 2;
            value.SetLongValue(0L);
            value.notNull = false;
            value.primaryKey = false;
            dailyReadingMetaDataTable.addColumn(value);
        }
        return dailyReadingMetaDataTable;
    }

    /**
     * Builds history_content with three columns: target_event, a data column holding JSON text
     * that toHistoryEntry parses, and a type column defaulting to 0.
     */
    public static TableModel getHistoryContentTable() {
        if (historyContentTable == null) {
            historyContentTable = new TableModel("history_content", false);
            SqlColumnDefinition targetEvent = new SqlColumnDefinition();
            targetEvent.columnName = "target_event";
            targetEvent.dataType = 2;
            targetEvent.notNull = false;
            targetEvent.SetLongValue(0L);
            targetEvent.primaryKey = false;
            // The later assignment wins, so target_event ends up as the primary key.
            targetEvent.primaryKey = true;
            SqlColumnDefinition data = ComposeHelpers.attachValue(historyContentTable, targetEvent);
            data.columnName = "data";
            data.dataType = 1;
            data.notNull = false;
            // A newly created TextString is never the same reference as the current value, so the
            // != test always passes and data gets a TextString wrapping null as its default.
            TextString emptyDefault = new TextString((String) null);
            if (data.value != emptyDefault) {
                data.value = emptyDefault;
            }
            data.primaryKey = false;
            SqlColumnDefinition type = ComposeHelpers.attachValue(historyContentTable, data);
            type.columnName = "type";
            type.dataType = 2;
            type.notNull = false;
            type.SetLongValue(0L);
            type.primaryKey = false;
            historyContentTable.addColumn(type);
        }
        return historyContentTable;
    }

    /**
     * Builds ignored_last_read_locations with a single not-null dataType 2 column and no default
     * value.
     */
    public static TableModel getIgnoredLocationsTable() {
        if (ignoredLocationsTable == null) {
            ignoredLocationsTable = new TableModel("ignored_last_read_locations", false);
            SqlColumnDefinition sequenceNumber = new SqlColumnDefinition();
            sequenceNumber.columnName = "ignored_sequence_number";
            sequenceNumber.dataType = 2;
            sequenceNumber.notNull = true;
            sequenceNumber.primaryKey = false;
            ignoredLocationsTable.addColumn(sequenceNumber);
        }
        return ignoredLocationsTable;
    }

    /**
     * Builds annotation_location_version_info with one nullable dataType 2 column,
     * valid_product_timestamp, which isTimestampValid fills.
     */
    public static TableModel getLocationVersionTable() {
        if (locationVersionTable == null) {
            locationVersionTable = new TableModel("annotation_location_version_info", true);
            SqlColumnDefinition timestamp = new SqlColumnDefinition();
            timestamp.columnName = "valid_product_timestamp";
            timestamp.dataType = 2;
            timestamp.primaryKey = true;
            timestamp.notNull = false;
            // This overrides the true set two lines above, so the column is not a primary key.
            timestamp.primaryKey = false;
            locationVersionTable.addColumn(timestamp);
        }
        return locationVersionTable;
    }

    /**
     * Builds annotation_meta_data with a not-null title (dataType 1) and a not-null value
     * (dataType 2), neither with a default. findMetaDataByTitle queries this table by title.
     */
    public static TableModel getMetaDataTable() {
        if (metaDataTable == null) {
            metaDataTable = new TableModel("annotation_meta_data", false);
            SqlColumnDefinition title = new SqlColumnDefinition();
            title.columnName = "meta_data_title";
            title.dataType = 1;
            title.notNull = true;
            title.primaryKey = false;
            SqlColumnDefinition value = ComposeHelpers.attachValue(metaDataTable, title);
            value.columnName = "meta_data_value";
            value.dataType = 2;
            value.notNull = true;
            value.primaryKey = false;
            metaDataTable.addColumn(value);
        }
        return metaDataTable;
    }

    /**
     * Makes sure a live row exists in the location version table for the pair (bookId, timestamp)
     * and reports whether that succeeded. Returns false when mn or its data context is null.
     */
    public static boolean isTimestampValid(AnnotationManager mn, long bookId, long timestamp) {
        if (mn != null) {
            DataContext ctx = mn.GetManagedDataContext();
            if (ctx != null) {
                // The column that holds the book id is not fixed here. It is the sort column that
                // the data model's relationship between the location version table and
                // AnnotationLocationRecord's table names for the latter.
                String productColumn = AnnotationManager.DataModel().findRelationship(getLocationVersionTableName(), AnnotationLocationRecord.TableName()).getSortColumnFor(AnnotationLocationRecord.TableName());
                ValueDictionary dict = ComposeHelpers.createNamedValue(timestamp, "valid_product_timestamp");
                dict.putLong(bookId, productColumn);
                // The row id is derived only from bookId and timestamp, so repeated calls for the
                // same pair reach the same row instead of inserting duplicates.
                long objectId = HashUtil.hashLong(bookId, HashUtil.hashLong(timestamp, 0L));
                TextString tableName = getLocationVersionTableName();
                boolean success = true;
                // There are three outcomes. With no row, it inserts one. With a row marked
                // deleted, it restores it. With a live row, success stays true and nothing is
                // written.
                if (!ctx.objectExists(objectId, tableName, true)) {
                    success = ctx.insertObject(objectId, dict, getLocationVersionTableName());
                } else if (ctx.isMarkedDeleted(getLocationVersionTableName(), objectId)) {
                    success = ctx.restoreObject(getLocationVersionTableName(), objectId);
                }
                return success;
            }
        }
        return false;
    }

    /**
     * Builds message_settings with four not-null columns (setting_key, setting_type, setting_value
     * and device_id), none with a default. saveSetting writes all four on every call.
     */
    public static TableModel getSettingsTable() {
        if (settingsTable == null) {
            settingsTable = new TableModel("message_settings", true);
            SqlColumnDefinition settingKey = new SqlColumnDefinition();
            settingKey.columnName = "setting_key";
            settingKey.dataType = 1;
            settingKey.notNull = true;
            settingKey.primaryKey = false;
            SqlColumnDefinition settingType = ComposeHelpers.attachValue(settingsTable, settingKey);
            settingType.columnName = "setting_type";
            settingType.dataType = 2;
            settingType.notNull = true;
            settingType.primaryKey = false;
            SqlColumnDefinition settingValue = ComposeHelpers.attachValue(settingsTable, settingType);
            settingValue.columnName = "setting_value";
            settingValue.dataType = 1;
            settingValue.notNull = true;
            settingValue.primaryKey = false;
            SqlColumnDefinition deviceId = ComposeHelpers.attachValue(settingsTable, settingValue);
            deviceId.columnName = "device_id";
            deviceId.dataType = 1;
            deviceId.notNull = true;
            deviceId.primaryKey = false;
            settingsTable.addColumn(deviceId);
        }
        return settingsTable;
    }

    /**
     * Builds message_channels in two chains. The first adds parent_id (default -1), channel_name
     * (default "New Channel") and channel_priority (default 0), then calls setIndexFlag(2). The
     * second starts from a fresh definition for topic_id (default -1), is_subscribed (default 0)
     * and fallback_channel_name (default "New Channel"), then calls setIndexFlag(1).
     */
    public static TableModel getChannelsTable() {
        if (channelsTable == null) {
            channelsTable = new TableModel("message_channels", true);
            SqlColumnDefinition parentId = new SqlColumnDefinition();
            parentId.columnName = "parent_id";
            parentId.dataType = 2;
            parentId.notNull = true;
            parentId.primaryKey = false;
            parentId.SetLongValue(-1L);
            SqlColumnDefinition channelName = ComposeHelpers.attachValue(channelsTable, parentId);
            channelName.columnName = "channel_name";
            channelName.dataType = 1;
            channelName.notNull = true;
            channelName.primaryKey = false;
            TextString defaultNewChannel = new TextString("New Channel");
            if (channelName.value != defaultNewChannel) {
                channelName.value = defaultNewChannel;
            }
            SqlColumnDefinition channelPriority = ComposeHelpers.attachValue(channelsTable, channelName);
            channelPriority.columnName = "channel_priority";
            channelPriority.dataType = 2;
            channelPriority.notNull = true;
            channelPriority.primaryKey = false;
            channelPriority.SetLongValue(0L);
            channelsTable.addColumn(channelPriority);
            channelsTable.setIndexFlag(2);
            SqlColumnDefinition topicId = new SqlColumnDefinition();
            topicId.columnName = "topic_id";
            topicId.dataType = 2;
            topicId.notNull = true;
            topicId.primaryKey = false;
            topicId.SetLongValue(-1L);
            SqlColumnDefinition isSubscribed = ComposeHelpers.attachValue(channelsTable, topicId);
            isSubscribed.columnName = "is_subscribed";
            isSubscribed.dataType = 2;
            isSubscribed.notNull = true;
            isSubscribed.primaryKey = false;
            isSubscribed.SetLongValue(0L);
            SqlColumnDefinition fallbackName = ComposeHelpers.attachValue(channelsTable, isSubscribed);
            fallbackName.columnName = "fallback_channel_name";
            fallbackName.dataType = 1;
            fallbackName.notNull = true;
            fallbackName.primaryKey = false;
            TextString defaultFallbackChannel = new TextString("New Channel");
            if (fallbackName.value != defaultFallbackChannel) {
                fallbackName.value = defaultFallbackChannel;
            }
            channelsTable.addColumn(fallbackName);
            channelsTable.setIndexFlag(1);
        }
        return channelsTable;
    }

    /**
     * True only for a non-null, non-empty setting_value that compareStrings matches to "true" with
     * a result of 0. saveSetting writes "true" or "false", so a flag saved as false, or a missing
     * value, reads as disabled.
     */
    public boolean isEnabled() {
        return getStringAtColumnNamed("setting_value") != null && getStringAtColumnNamed("setting_value").value.length() > 0 && TextUtils3.compareStrings(getStringAtColumnNamed("setting_value").value, "true") == 0;
    }

    /**
     * An id of 0 or below means there is no linked event and gives null. Otherwise the event comes
     * from the HistoryEventManager singleton.
     */
    public HistoryEvent getTargetEvent() {
        long eventId = getInt64AtColumnNamed("target_event");
        if (eventId > 0) {
            return HistoryEventManager.getInstance().getHistoryEvent(eventId);
        }
        return null;
    }

    /**
     * The data column is parsed as JSON before type is checked. Only type 1 rows become a
     * Fragment2, and every other type returns null.
     */
    public Fragment2 toHistoryEntry() {
        long type = getInt64AtColumnNamed("type");
        JsonObjectWrapper jsObj = OTBaseObject.asType(JsonValues.parse(getStringAtColumnNamed("data").value), JsonObjectWrapper.class);
        if (type == 1) {
            return Fragment2.fromJson(jsObj);
        }
        return null;
    }

    /**
     * Looks up the row for settingName on this device with a raw SQL query on message_settings.
     * Returns null when the messages data set, its context or its database is missing, or when the
     * cursor has no readable row. Only the first row's rowid is used.
     */
    public static AppDataRecord findSetting(String settingName) {
        Object[] args = new Object[5];
        String deviceId = otDevice.Instance().GetUniqueId();
        args[0] = getSettingsTable().GetTableName().value;
        args[1] = "setting_key";
        // Quotes are doubled so the key stays inside its SQL string literal
        args[2] = settingName == null ? null : settingName.replace("'", "''");
        args[3] = "device_id";
        args[4] = deviceId;
        // For the key it's, the query becomes SELECT rowid FROM message_settings WHERE setting_key
        // = 'it''s' AND device_id = '...', with this device's id in the last literal.
        TextString query = TextString.format("SELECT rowid FROM %1$s WHERE %2$s = '%3$s' AND %4$s = '%5$s'", args);
        ManagedMessagesDataSet messagesDataSet = ManagedMessagesDataSet.getInstance();
        DataContext c = messagesDataSet != null ? messagesDataSet.GetManagedDataContext() : null;
        AppDataRecord rv = null;
        BaseDatabase database;
        if (c == null) {
            database = null;
        } else {
            database = c.database;
        }
        if (database == null) {
            return null;
        }
        SqliteRowCursor cur = database.queryRowById(query);
        // The finally block disposes of the cursor even if reading or building the record throws.
        try {
            if (cur != null) {
                if (cur.isReadable()) {
                    long objectId = cur.readLong(0);
                    rv = new AppDataRecord(objectId, ManagedMessagesDataSet.getInstance());
                }
            }
        } finally {
            if (cur != null) {
                cur.Dispose();
            }
        }
        return rv;
    }

    /**
     * Updates the setting row for name on this device, creating one in message_settings when
     * findSetting finds none. All four columns are written and saved on every call, so
     * saveSetting("x", true) leaves setting_type 1 and setting_value "true". Returns null only
     * when no row was found and none could be created.
     */
    public static AppDataRecord saveSetting(String name, boolean value) {
        String txtVal = value ? "true" : "false";
        AppDataRecord setting = findSetting(name);
        if (setting == null) {
            ManagedMessagesDataSet messages = ManagedMessagesDataSet.getInstance();
            if (messages != null) {
                DataContext c = messages.GetManagedDataContext();
                if (c != null) {
                    long newObjectId = c.createObject(new TextString("message_settings"), null);
                    if (newObjectId > 0) {
                        setting = new AppDataRecord(newObjectId, messages);
                    }
                }
            }
        }
        if (setting != null) {
            TextString deviceId = new TextString(otDevice.Instance().GetUniqueId());
            setting.putStringAtColumnNamed("device_id", deviceId);
            setting.putStringAtColumnNamed("setting_key", new TextString(name));
            setting.putInt64AtColumnNamed("setting_type", 1);
            setting.putStringAtColumnNamed("setting_value", new TextString(txtVal));
            setting.Save();
        }
        return setting;
    }

    /**
     * Maps kind to its cached static table field. Kind 8, and any value outside 0 to 7, falls
     * through to range filters. The field is read without being built, so a null cache here throws
     * NullPointerException.
     */
    @Override
    public final TextString GetTableName() {
        switch (this.kind) {
            case 0:
                return pointersTable.GetTableName();
            case 1:
                return locationVersionTable.GetTableName();
            case 2:
                return metaDataTable.GetTableName();
            case 3:
                return dailyReadingMetaDataTable.GetTableName();
            case 4:
                return historyContentTable.GetTableName();
            case 5:
                return ignoredLocationsTable.GetTableName();
            case 6:
                return channelsTable.GetTableName();
            case 7:
                return settingsTable.GetTableName();
            default:
                return rangeFiltersTable.GetTableName();
        }
    }
}
