/*
 * Search filter row in the search_filters table, carrying a user priority; the books it covers
 * live in linked range filter records, each with start_book and end_book. getFilterRecords finds
 * those linked rows by querying the range filters table on a link column located once through the
 * data model. containsBook, getBookNumbers, hasSameBooks and removeFilters all work from that
 * list, and every range includes both its ends.
 */
package unnamed;

// Search filter record stored in the data store.
public final class SearchFilterRecord extends ManagedObject {

    /**
     * Localized labels read once when the class initializes, so LocalizerHolder.localizer must be
     * ready before this class is first used.
     */
    public static final String bookFilterLabel          = LocalizerHolder.localizer.getStringResource("book_filter");
    public static final String oldTestamentLabel        = LocalizerHolder.localizer.getStringResource("search_range_old_testament");
    public static final String newTestamentLabel        = LocalizerHolder.localizer.getStringResource("search_range_new_testament");
    public static final String lawLabel                 = LocalizerHolder.localizer.getStringResource("search_range_law");
    public static final String historyLabel             = LocalizerHolder.localizer.getStringResource("search_range_history");
    public static final String psalmsLabel              = LocalizerHolder.localizer.getStringResource("search_range_psalms");
    public static final String wisdomLabel              = LocalizerHolder.localizer.getStringResource("search_range_wisdom_incl_psalms");
    public static final String prophetsLabel            = LocalizerHolder.localizer.getStringResource("search_range_prophets");
    public static final String gospelsLabel             = LocalizerHolder.localizer.getStringResource("search_range_gospels");
    public static final String actsLabel                = LocalizerHolder.localizer.getStringResource("search_range_acts");
    public static final String allEpistlesLabel         = LocalizerHolder.localizer.getStringResource("search_range_all_epistles");
    public static final String paulineEpistlesLabel     = LocalizerHolder.localizer.getStringResource("search_range_pauline_epistles");
    public static final String revelationLabel          = LocalizerHolder.localizer.getStringResource("search_range_revelation");

    /**
     * Built on the first TableModel() or TableName() call and shared by all instances.
     */
    public static TableModel tableModel = null;
    /**
     * Holds the id column of the relation that links this table to the range filters table, found
     * once and shared by all instances.
     */
    public static TextString cachedTableName = null;
    public final DataStore2 dataContext;

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    public static TableModel TableModel() {
        if (SearchFilterRecord.tableModel == null) {
            SearchFilterRecord.tableModel = new TableModel("search_filters", true);

            SqlColumnDefinition column = new SqlColumnDefinition();
            column.columnName = "filter_title";
            column.dataType = 1;
            column.notNull = false;
            column.SetLongValue(0L);
            column.autoIncrement = false;

            // attachValue receives the filter_title column; its result is set up as user_priority
            // and added to the model.
            column = ComposeHelpers.attachValue(SearchFilterRecord.tableModel, column);
            column.columnName = "user_priority";
            column.dataType = 2;
            column.notNull = false;
            column.SetLongValue(0L);
            column.autoIncrement = false;

            SearchFilterRecord.tableModel.addColumn(column);
        }

        return SearchFilterRecord.tableModel;
    }

    /**
     * Iterates over all filter records matching this filter's ID,
     * checking if the specified book number falls within any of the filter's book ranges.
     * @param bookNumber Canonical book number to look for
     * @return True if the book is covered by at least one filter range
     */
    public final boolean containsBook(int bookNumber) {
        boolean found = false;

        JsonArray filterRecords = this.getFilterRecords();
        // Stops at the first record whose range holds the book: start 40 and end 43 match books 40
        // through 43. Ids with no record are skipped.
        for (int idx = 0; idx < filterRecords.items.size() && !found; ++idx) {
            TimestampId tsId = (TimestampId) filterRecords.get(idx);
            ManagedObject record = this.dataContext.getRecord(tsId.value);

            if (record != null) {
                long startBook = record.getInt64AtColumnNamed("start_book");
                long endBook = record.getInt64AtColumnNamed("end_book");

                if (bookNumber >= startBook && bookNumber <= endBook) {
                    found = true;
                }
            }
        }

        return found;
    }

    public final boolean hasSameBooks(SearchFilterRecord otherFilter) {
        QueryResult2 myBooks = this.getBookNumbers().copy();

        // A null other filter counts as equal only when this filter covers no books.
        if (otherFilter == null) {
            return myBooks.items.size() == 0;
        } else {
            QueryResult2 otherBooks = otherFilter.getBookNumbers().copy();

            // Compares book lists as multisets: ranges 1-2 and 2-3 yield 1, 2, 2, 3, which differs
            // in size from a single 1-3 range yielding 1, 2, 3, so overlapping ranges count twice.
            if (myBooks.items.size() != otherBooks.items.size()) {
                return false;
            } else {
                // Both copies are sorted with the same comparator so equal multisets line up index
                // by index.
                java.util.Collections.sort(myBooks.items, ObjectComparator3.INSTANCE);
                java.util.Collections.sort(otherBooks.items, ObjectComparator3.INSTANCE);

                for (int idx = 0; idx < myBooks.items.size(); ++idx) {
                    IntValue myValue = (IntValue) myBooks.get((long) idx);
                    IntValue otherValue = (IntValue) otherBooks.get((long) idx);

                    if (myValue.value != otherValue.value) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public final TextString GetTableName() {
        return SearchFilterRecord.tableModel.GetTableName();
    }

    public SearchFilterRecord(long objectId, DataStore2 dataContext) {
        // TableName() builds the static model if needed, so GetTableName can read it directly
        // afterwards.
        super(objectId, SearchFilterRecord.TableName(),
                dataContext.GetManagedDataContext());
        this.dataContext = dataContext;
    }

    /**
     * Looks up and caches the column that links the range filters table to this table,
     * then selects the range filter records linked to this filter's ID.
     * @return JsonArray of TimestampId objects for matching filter records
     */
    public final JsonArray getFilterRecords() {
        // The link lookup repeats on each call until a column is found; if several relations point
        // at the range filters table, the last one wins.
        if ((SearchFilterRecord.cachedTableName == null) && this.dataContext != null) {
            NotificationTableRegistry dataModel = DataStore2.DataModel();
            if (dataModel != null) {
                String tableName = SearchFilterRecord.TableName().value;
                TableModel tm = dataModel.getTable(tableName);
                QueryResult2 relations = tm.getRelations();

                for (int idx = 0; idx < relations.items.size(); ++idx) {
                    JoinTableLink linkInfo = (JoinTableLink) relations.get(idx);
                    if (linkInfo != null) {
                        TableModel linkTable = linkInfo.table;
                        if (linkTable != null) {
                            TextString linkTableName = linkTable.GetTableName();
                            TextString rangeFiltersTable = AppDataRecord.getRangeFiltersTableName();
                            boolean isRangeFiltersLink = linkTableName.equalsValue(rangeFiltersTable);

                            if (isRangeFiltersLink) {
                                SearchFilterRecord.cachedTableName = linkInfo.GetIdColumn();
                            }
                        }
                    }
                }
            }
        }

        // Example: for object id 42 the query selects the rowids of range filter rows whose link
        // column equals 42.
        QueryBuilder qb = new QueryBuilder();
        qb.setTableName(AppDataRecord.getRangeFiltersTableName());

        MutableOTString mutStr = new MutableOTString();
        mutStr.appendOTString(SearchFilterRecord.cachedTableName);
        mutStr.appendString(" = ?");

        ValueArray params = new ValueArray();
        long id = this.GetObjectId();
        params.addLong(id);

        qb.whereClause = new WhereClauseBuilder(mutStr, params);

        DataContext mdc = this.mManagedDataContext;
        // Returns null when this record has no managed data context.
        JsonArray result = mdc != null ? new JsonArray() : null;
        if (result != null) {
            result.addAllItems(mdc.query(qb, false));
        }

        return result;
    }

    /**
     * Collects the book numbers of all range filter records of this filter, sorted.
     * @return JsonArray of IntValue book numbers
     */
    public final JsonArray getBookNumbers() {
        JsonArray result = new JsonArray();
        JsonArray filterRecords = this.getFilterRecords();

        for (int idx = 0; idx < filterRecords.items.size(); ++idx) {
            TimestampId tsId = (TimestampId) filterRecords.get(idx);
            ManagedObject record = this.dataContext.getRecord(tsId.value);

            if (record != null) {
                JsonArray rangeJs = new JsonArray();
                int startBook = (int) record.getInt64AtColumnNamed("start_book");
                int endBook = (int) record.getInt64AtColumnNamed("end_book");

                // Expands each range: start 40 and end 42 add 40, 41 and 42, while a start above
                // the end adds nothing.
                for (int bookIdx = startBook; bookIdx <= endBook; ++bookIdx) {
                    rangeJs.addItem(new IntValue(bookIdx));
                }

                result.addAllItems(rangeJs);
            }
        }

        // Sorted in natural order; duplicates from overlapping ranges are kept.
        result.sortNatural();
        return result;
    }

    /**
     * Deletes every linked range filter record that is still found; this filter's own row stays in
     * place.
     */
    public final void removeFilters() {
        JsonArray filterRecords = this.getFilterRecords();

        for (int idx = 0; idx < filterRecords.items.size(); ++idx) {
            TimestampId tsId = (TimestampId) filterRecords.get(idx);
            long recordId = tsId.value;
            DataStore2 ds = this.dataContext;

            AppDataRecord record = ds.getRecord(recordId);
            if (record != null) {
                ds.deleteRecord(record);
            }
        }
    }

    /**
     * Writes the value to the user_priority column.
     */
    public final void setUserPriority(long ulP) {
        long value = ulP;
        this.putInt64AtColumnNamed("user_priority", value);
    }
}
