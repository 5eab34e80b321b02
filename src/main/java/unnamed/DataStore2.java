package unnamed;

import core.otBook.search.otManagedSearchFilter;

/**
 * Managed data set of the search screens: saved search filters with their book ranges, the search
 * options set the search settings read and write, and the search history events.
 */
public final class DataStore2 extends ManagedDataSyncBase {
    public static final LazyValue storeHolder = new LazyValue(new SchemaBuilder(21));
    public static NotificationTableRegistry dataModel = null;
    public final Object lock = new Object();
    public SearchOptionsRecord currentRecord = null;

    public DataStore2() {
        super("managed_search", "Search");
    }

    /** The shared store, built and opened once by SchemaBuilder kind 21. */
    public static DataStore2 getInstance() {
        return (DataStore2) storeHolder.getValue();
    }

    public static DataStore2 getStore() {
        return getInstance();
    }

    /**
     * Filters link to their book ranges and the options set links to its current filter; the
     * history events keep their filter id in a plain column.
     */
    public static NotificationTableRegistry DataModel() {
        if (dataModel == null) {
            dataModel = new NotificationTableRegistry();
            TableModel filterTable = SearchFilterRecord.TableModel();
            TableModel rangeTable = AppDataRecord.getRangeFiltersTable();
            TableModel optionsTable = SearchOptionsRecord.TableModel();
            TableModel eventTable = SearchEvent.TableModel();

            JoinTableLink filterRangeLink = new JoinTableLink(filterTable);
            JoinTableLink rangeFilterLink = new JoinTableLink(rangeTable);
            filterRangeLink.ready = true;
            rangeFilterLink.ready = false;
            filterRangeLink.partner = rangeFilterLink;
            rangeFilterLink.partner = filterRangeLink;
            filterRangeLink.table = rangeTable;
            rangeFilterLink.table = filterTable;
            filterRangeLink.counter = 2;
            rangeFilterLink.counter = 0;
            filterTable.addLink(filterRangeLink);
            rangeTable.addLink(rangeFilterLink);

            JoinTableLink optionsFilterLink = new JoinTableLink(optionsTable);
            JoinTableLink filterOptionsLink = new JoinTableLink(filterTable);
            optionsFilterLink.ready = false;
            filterOptionsLink.ready = true;
            optionsFilterLink.partner = filterOptionsLink;
            filterOptionsLink.partner = optionsFilterLink;
            optionsFilterLink.table = filterTable;
            filterOptionsLink.table = optionsTable;
            optionsFilterLink.counter = 2;
            filterOptionsLink.counter = 0;
            optionsTable.addLink(optionsFilterLink);
            filterTable.addLink(filterOptionsLink);

            dataModel.registerTable(filterTable);
            dataModel.registerTable(rangeTable);
            dataModel.registerTable(optionsTable);
            dataModel.registerTable(eventTable);
        }
        return dataModel;
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return DataModel();
    }

    @Override
    public final int GetExpectedVersion() {
        return 1;
    }

    /**
     * The search settings row: the first options set, created on first use. Null without a data
     * context.
     */
    public final SearchOptionsRecord getCurrentRecord() {
        synchronized (this.lock) {
            if (this.currentRecord == null) {
                DataContext dc = GetManagedDataContext();
                if (dc == null) {
                    return null;
                }
                TextString tableName = SearchOptionsRecord.TableName();
                QueryBuilder query = new QueryBuilder(tableName);
                query.limit = 1;
                QueryResult2 ids = dc.query(query, false);
                long id = ids.items.size() > 0 ? ((TimestampId) ids.get(0L)).value : dc.insertRow(tableName, new ValueDictionary());
                if (id <= 0) {
                    return null;
                }
                SearchOptionsRecord record = new SearchOptionsRecord(id, tableName, dc);
                record.owner = this;
                this.currentRecord = record;
            }
            return this.currentRecord;
        }
    }

    /** The saved filter with this id, or null when no such row exists. */
    public final SearchFilterRecord getObjectById(long id) {
        DataContext dc = GetManagedDataContext();
        if (dc == null || !dc.objectExists(id, SearchFilterRecord.TableName(), false)) {
            return null;
        }
        return new SearchFilterRecord(id, this);
    }

    public final SearchFilterRecord findById(long id) {
        return getObjectById(id);
    }

    public final SearchFilterRecord findFilter(long id) {
        return getObjectById(id);
    }

    public final SearchFilterRecord CreateExistingManagedSearchFilterHavingId(long id) {
        return getObjectById(id);
    }

    public final SearchFilterRecord getFilterRecordById(long id) {
        return getObjectById(id);
    }

    /** A book range row of a filter, or null when no such row exists. */
    public final AppDataRecord getRecord(long id) {
        DataContext dc = GetManagedDataContext();
        if (dc == null || !dc.objectExists(id, AppDataRecord.getRangeFiltersTableName(), false)) {
            return null;
        }
        return new AppDataRecord(id, this);
    }

    public final boolean deleteRecord(ManagedObject record) {
        DataContext dc = GetManagedDataContext();
        return dc != null && dc.deleteObject(record);
    }

    /** Deletes the filter's book ranges, then the filter itself. */
    public final void deleteFilter(SearchFilterRecord filter) {
        if (filter != null) {
            filter.removeFilters();
            deleteRecord(filter);
        }
    }

    /** The history event with this id, or null when no such row exists. */
    public final SearchEvent getSearchEventWithId(long id) {
        DataContext dc = GetManagedDataContext();
        if (dc == null || !dc.objectExists(id, SearchEvent.TableName(), false)) {
            return null;
        }
        SearchEvent event = new SearchEvent(id, SearchEvent.TableName(), dc);
        event.filters = this;
        return event;
    }

    /** getRecord and deleteRecord under the names the search screens use (a filter's book ranges). */
    public final AppDataRecord getFilterRangeWithId(long id) {
        return getRecord(id);
    }

    public final boolean deleteFilterRange(ManagedObject range) {
        return deleteRecord(range);
    }

    /** Adds a range of the one book to the filter, unless the filter covers the book already. */
    public final void addBookToFilterRange(SearchFilterRecord filter, int book) {
        if (filter != null) {
            new otManagedSearchFilter(filter).AddBook_ChangeToBCVRange(book);
        }
    }

    /** getCurrentRecord under the name the search screens use: the search settings record. */
    public final SearchOptionsRecord getSearchSettings() {
        return getCurrentRecord();
    }

    /** A new saved filter with the title, covering the books (IntValue book numbers; null for none). */
    public final SearchFilterRecord CreateNewManagedSearchFilterWithTitleAndBookArray(MutableOTString title, QueryResult2 books) {
        DataContext dc = GetManagedDataContext();
        if (dc == null) {
            return null;
        }
        ValueDictionary values = new ValueDictionary();
        values.putOTString("filter_title", new TextString(title == null || title.buffer == null ? "" : title.buffer.toString()));
        long id = dc.insertNewRecord(SearchFilterRecord.TableName(), values);
        SearchFilterRecord filter = id > 0 ? getObjectById(id) : null;
        if (filter != null && books != null) {
            for (Object book : books.items) {
                addBookToFilterRange(filter, ((IntValue) book).value);
            }
        }
        return filter;
    }

    public final void addBook(SearchFilterRecord filter, int book) {
        addBookToFilterRange(filter, book);
    }

    /** The product's latest history event, or null when it has none. */
    public final SearchEvent getSearchEventForProduct(long productId) {
        DataContext dc = GetManagedDataContext();
        if (dc == null || dc.database == null) {
            return null;
        }
        long id = 0;
        SqliteRowCursor cursor = dc.database.queryCursor("SELECT rowid FROM " + SearchEvent.TableName().value
                + " WHERE product_id = ? ORDER BY timestamp DESC LIMIT 1", ValueArray.fromLong(productId));
        try {
            if (cursor != null && cursor.hasRow()) {
                id = cursor.readLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.Dispose();
            }
        }
        return id > 0 ? getSearchEventWithId(id) : null;
    }

    public final SearchEvent getSearchEvent(long productId) {
        return getSearchEventForProduct(productId);
    }

    /** Records a search in the history: what was typed, how it was shown, when, and in which product. */
    public final SearchEvent addSearchEvent(TextString searchString, TextString displayString, double timestamp, long productId) {
        DataContext dc = GetManagedDataContext();
        if (dc == null) {
            return null;
        }
        ValueDictionary values = new ValueDictionary();
        values.putOTString("search_string", searchString == null ? new TextString("") : searchString);
        values.putOTString("display_string", displayString == null ? new TextString("") : displayString);
        values.putLong(productId, "product_id");
        long id = dc.insertNewRecord(SearchEvent.TableName(), values);
        SearchEvent event = id > 0 ? getSearchEventWithId(id) : null;
        if (event != null) {
            event.putDoubleAtColumnNamed("timestamp", timestamp);
            event.Save();
        }
        return event;
    }
}
