/*
 * Reads a book's metadata from one of two sources picked by storeType. With type 0, each getter
 * queries the metadata table through the database field, converts the value with a numbered
 * transform and caches it in the KeyedStore under the column key, with cache access guarded by
 * lock. With any other type, getters read strings already in the cache under keys such as dc:title
 * or meta/#ot_bookid/..., parse them into numbers or booleans, and reuse several fields to hold
 * lists or the TOC id.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public final class MetadataStore extends OTBaseObject implements LibraryItem {
    public String bookId;
    public KeyedStore cache;
    public Object lock;
    public LibraryItem database;
    public OTBaseObject fallback;
    public final int storeType;

    /**
     * Only storeType is set here. Type 0 needs bookId, cache, lock and database assigned before
     * any getter runs, and a null lock would throw at the synchronized blocks.
     */
    public MetadataStore(int storeType) {
        super();
        this.storeType = storeType;
    }

    /**
     * The non-zero type parses the string stored under the product-id identifier key; type 0 reads
     * product_id through the cached long lookup.
     */
    public final long GetProductId() {
        int i = storeType;
        if (i != 0) {
            return this.getLongFromString("dc:identifier/urn:productid:");
        }
        return this.getLongValue("product_id", new DispatchFunction(8));
    }

    public final String GetTitle() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("dc:title");
        }
        return this.getStringValue("title", new DispatchFunction(3));
    }

    public final String getAbbrTitle() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("meta/#ot_bookid/ot:abbrtitle");
        }
        return this.getStringValue("abbr_title", new DispatchFunction(15));
    }

    public final String getCopyright() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("dc:rights");
        }
        return this.getStringValue("copyright", new DispatchFunction(9));
    }

    public final String getLanguage() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("dc:language");
        }
        return this.getStringValue("language", new DispatchFunction(1));
    }

    public final String getPublisher() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("dc:publisher");
        }
        return this.getStringValue("publisher_name", new DispatchFunction(16));
    }

    /**
     * In the non-zero type, fallback doubles as the resource-type list, so it must already hold an
     * ItemList.
     */
    public final ObjectList getResourceType() {
        int i = storeType;
        if (i != 0) {
            return (ItemList) this.fallback;
        }
        return this.getMetadataObject("resource_type", new DispatchFunction(12));
    }

    /**
     * Booleans share one pattern: the non-zero type tests a cached "true"/"YES" string, and type 0
     * treats any non-zero stored number as true.
     */
    public final boolean isOnix() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:onix");
        }
        return this.hasLongValue("is_onix", new DispatchFunction(14));
    }

    public final long getBuildTimestamp() {
        int i = storeType;
        if (i != 0) {
            return this.getLongFromString("otdc:buildtimestamp");
        }
        return this.getLongValue("build_time_stamp", new DispatchFunction(17));
    }

    /**
     * In the non-zero type, bookId itself is returned as the TOC item id.
     */
    public final String getTocItemId() {
        int i = storeType;
        if (i != 0) {
            return this.bookId;
        }
        return this.getStringValue("toc_item_id", new DispatchFunction(22));
    }

    public final boolean isForceAutoUpdate() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:force_auto_update");
        }
        return this.hasLongValue("force_auto_update", new DispatchFunction(24));
    }

    public final long getStrongsDictionaryId() {
        int i = storeType;
        if (i != 0) {
            return this.getLongFromString("meta/#ot_bookid/ot:strongsdictionaryid");
        }
        return this.getLongValue("strongs_dictionary_id", new DispatchFunction(5));
    }

    public final boolean isForceVerticalScroll() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:force_vertical_scroll");
        }
        return this.hasLongValue("force_vertical_scroll", new SchemaBuilder(29));
    }

    /**
     * Narrowing the long to int keeps only its low 32 bits; the DRM getters below cast the same
     * way.
     */
    public final int getMinApiLevel() {
        int i = storeType;
        if (i != 0) {
            return (int) this.getLongFromString("otdc:min_api_level");
        }
        return (int) this.getLongValue("min_api_level", new BooleanToLongMapper(1, new DispatchFunction(19)));
    }

    /**
     * Returns a cached TimestampId for key when present. Otherwise it selects the value column
     * from metadata, with key bound as the only parameter and bookId passed in the place other
     * calls here use for a WHERE clause. ColumnReader mode 0 applies transform, and the result is
     * cached. The lock covers only the cache read and write, not the query. A cached entry of
     * another type is ignored and overwritten.
     */
    public long getLongValue(String key, Transform transform) {
        synchronized (this.lock) {
            TimestampId cached = OTBaseObject.asType(this.cache.getValue(key), TimestampId.class);
            if (cached != null) {
                return cached.value;
            }
        }

        TrackTimeline database = (TrackTimeline) this.database;
        LazyValue productIdLazy = ProductIdReader.LAZY_PRODUCT_ID;
        String bookId = this.bookId;
        Object[] args = {key};
        TypedArrayArgs argList = new TypedArrayArgs(Object.class, args);
        ColumnReader reader = new ColumnReader(this, transform, 0);
        long value = (Long) ((SqliteDataContext) database).Query("value", "metadata", bookId, argList, reader);
        synchronized (this.lock) {
            this.cache.putValue(key, new TimestampId(value));
        }

        return value;
    }

    /**
     * Shares its cache slot with getLongValue, so whichever transform first fills key decides the
     * cached number; zero means false.
     */
    public boolean hasLongValue(String key, Transform transform) {
        return 0L != this.getLongValue(key, new BooleanToLongMapper(0, transform));
    }

    /**
     * Only "true" or "YES", in any case, give true: "yes" is true, while "1" or a missing key is
     * false. The == tests are shortcuts before the null-safe equalsIgnoreCase calls.
     */
    public boolean getBooleanFlag(String key) {
        String value = (String) this.cache.getValue(key);
        return "true" == value || StringUtils.equalsIgnoreCase("true", value)
                || "YES" == value || StringUtils.equalsIgnoreCase("YES", value);
    }

    public long getLongFromString(String key) {
        String value = (String) this.cache.getValue(key);
        if (value == null) {
            return 0L;
        }
        return StringFormatUtils.parseLeadingLong(new MutableOTString(value).buffer);
    }

    public String getStringValue(String key, Transform transform) {
        synchronized (this.lock) {
            // containsKey separates a key cached as null, which returns null with no query, from
            // an absent key. A cached value that is not a TextString falls through and is read
            // again.
            if (this.cache.map.containsKey(key)) {
                LibraryItem cached = (LibraryItem) this.cache.getValue(key);
                if (cached == null) {
                    return null;
                }
                TextString text = OTBaseObject.asType(cached, TextString.class);
                if (text != null) {
                    return text.value;
                }
            }
        }

        TrackTimeline database = (TrackTimeline) this.database;
        LazyValue productIdLazy = ProductIdReader.LAZY_PRODUCT_ID;
        String bookId = this.bookId;
        Object[] args = {key};
        TypedArrayArgs argList = new TypedArrayArgs(Object.class, args);
        ColumnReader reader = new ColumnReader(this, transform, 1);
        String value = (String) ((SqliteDataContext) database).Query("value", "metadata", bookId, argList, reader);
        synchronized (this.lock) {
            // The string is wrapped even when null, so a null result is still remembered and
            // returned from the cache next time.
            this.cache.putValue(key, new TextString(value));
        }

        return value;
    }

    public ObjectList getMetadataObject(String key, Transform transform) {
        synchronized (this.lock) {
            if (this.cache.map.containsKey(key)) {
                LibraryItem cached = (LibraryItem) this.cache.getValue(key);
                if (cached == null) {
                    return null;
                }
                ObjectList list = OTBaseObject.asType(cached, ObjectList.class);
                if (list != null) {
                    return list;
                }
            }
        }

        TrackTimeline database = (TrackTimeline) this.database;
        LazyValue productIdLazy = ProductIdReader.LAZY_PRODUCT_ID;
        String bookId = this.bookId;
        Object[] args = {key};
        TypedArrayArgs argList = new TypedArrayArgs(Object.class, args);
        ColumnReader reader = new ColumnReader(this, transform, 2);
        ObjectList value = (ObjectList) ((SqliteDataContext) database).Query("value", "metadata", bookId, argList, reader);
        synchronized (this.lock) {
            // The list is cached as is, null included, and the containsKey check above then
            // returns that null without querying again.
            this.cache.putValue(key, value);
        }
        return value;
    }

    public final ObjectList getCategory() {
        int i = storeType;
        if (i != 0) {
            // The non-zero type keeps the category list in the database field, and getCreators
            // keeps creators in lock, so in that type those fields hold ItemLists.
            return (ItemList) database;
        }
        return this.getMetadataObject("category", new DispatchFunction(6));
    }

    public final ObjectList getCreators() {
        if (storeType != 0) {
            return (ItemList) lock;
        }
        // Type 0 first maps each creator rowid to its name from metadata rows keyed "creator". It
        // then runs one creator_data query per rowid on creator_metadata_id, and StringArgCallback
        // combines the property/value rows with the name into a TextResolver. Three creators
        // therefore cost four queries; results follow the key set's element order and are not
        // cached.
        String columns = String.format("rowid, %1$s", "value");
        TrackTimeline database = (TrackTimeline) this.database;
        LazyValue productIdLazy = ProductIdReader.LAZY_PRODUCT_ID;
        String bookId = this.bookId;
        Object[] args = {"creator"};
        TypedArrayArgs argList = new TypedArrayArgs(Object.class, args);
        DispatchFunction transform = new DispatchFunction(0);
        SqliteDataContext dataContext = (SqliteDataContext) database;
        KeyedStore creatorNames = (KeyedStore) dataContext.Query(columns, "metadata", bookId, argList, transform);
        ArrayBackedSet keys = creatorNames.keySet();
        ItemList metadata = new ItemList(TextResolver.class);
        for (int j = 0; j < keys.elements.length; j++) {
            Long creatorId = (Long) keys.elements[j];
            Object[] creatorArgs = {creatorId};
            String name = (String) creatorNames.getValue(creatorId);
            String dataColumns = String.format("%1$s, %2$s", "property", "value");
            LazyValue creatorSchema = SingletonHolder.cache;
            metadata.add((TextResolver) dataContext.Query(dataColumns, "creator_data",
                    String.format("%1$s = ?", "creator_metadata_id"),
                    new TypedArrayArgs(Object.class, creatorArgs), new StringArgCallback(name, 4)));
        }
        return metadata;
    }

    public final String getBuilderCoreHash() {
        int i = storeType;
        if (i != 0) {
            return (String) this.cache.getValue("meta/#ot_bookid/ot:builder_core_hash");
        }
        return this.getStringValue("builder_core_hash", new DispatchFunction(23));
    }

    public final boolean isCreateTocFromVerseData() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:create_toc_from_verse_data");
        }
        return this.hasLongValue("create_toc_from_verse_data", new DispatchFunction(25));
    }

    public final boolean isApp() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:app");
        }
        return this.hasLongValue("is_app", new DispatchFunction(10));
    }

    public final boolean isForceSingleColumn() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:force_single_column");
        }
        return this.hasLongValue("force_single_column", new DispatchFunction(21));
    }

    public final int getDrmMaxDevices() {
        int i = storeType;
        return i != 0 ? (int) this.getLongFromString("meta/#ot_bookid/ot:drm_max_devices") : (int) this.getLongValue("drm_max_devices", new BooleanToLongMapper(1, new DispatchFunction(13)));
    }

    public final boolean isCanonicalForced() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:canonical_forced");
        }
        return this.hasLongValue("canonical_forced", new DispatchFunction(7));
    }

    public final boolean isDisableGridVerseChooser() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:disable_grid_verse_chooser");
        }
        return this.hasLongValue("disable_grid_verse_chooser", new DispatchFunction(11));
    }

    public final long getDefaultDictionaryId() {
        int i = storeType;
        if (i != 0) {
            return this.getLongFromString("meta/#ot_bookid/ot:defaultdictionaryid");
        }
        return this.getLongValue("default_dictionary_id", new DispatchFunction(2));
    }

    public final boolean isDisableBlockCache() {
        int i = storeType;
        if (i != 0) {
            return this.getBooleanFlag("meta/#ot_bookid/ot:disable_block_cache");
        }
        return this.hasLongValue("disable_block_cache", new DispatchFunction(18));
    }

    public final int getDrmViolationAction() {
        int i = storeType;
        return i != 0 ? (int) this.getLongFromString("meta/#ot_bookid/ot:drm_violation_action") : (int) this.getLongValue("drm_violation_action", new BooleanToLongMapper(1, new DispatchFunction(20)));
    }

    public final int getDrmTrialPeriod() {
        int i = storeType;
        return i != 0 ? (int) this.getLongFromString("meta/#ot_bookid/ot:drm_trial_period") : (int) this.getLongValue("drm_trial_period", new BooleanToLongMapper(1, new DispatchFunction(4)));
    }
}
