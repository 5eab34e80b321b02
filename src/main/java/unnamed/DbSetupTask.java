/*
 * Supplies, by the integer kind chosen at construction, pieces a book database layer uses.
 * invoke_2 builds table schemas, a SQL string or fully wired service objects. invoke_4 turns the
 * current row of a stepped SQLite statement into a location, id, flag, list or record. invoke
 * builds a verse lookup query from a verse location. Each method has its own switch on the same
 * kind, so one instance answers every interface method with whatever branch each switch gives that
 * kind, and every row mapper reads columns by fixed position, so its SELECT must list columns in
 * that order.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.android.IoC;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.settings.MelvoVioAccountManager;

public final class DbSetupTask implements ValueCallback2, CallbackB, Invoker4, Transform {
    /**
     * Set once in the constructor and read only by the switches in invoke_2 and invoke_4; invoke
     * and invoke_3 never look at it.
     */
    public final int kind;

    public DbSetupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke_3(Object value) {
        VolumeSelection volumeSelection = (VolumeSelection) value;
    }

    @Override
    public Object invoke_2() {
        // Kinds with no case, such as 0, fall to default and get the rc_entity_refs schema; kind 1
        // has an empty case that leaves the switch and reaches the notification center return at
        // the end.
        switch (this.kind) {
            default: {
                return ComposeHelpers.createConfiguredNode("rc_entity_refs", 1, "identifier", true, 6);
            }
            case 27: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("dict_words", 1, "word", true, 2);
                tableModel.addColumn(2, 2, "is_alternate");
                return tableModel;
            }
            case 26: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("dict_locations", 2, "spine_item_id", true, 0);
                tableModel.addColumn(2, 0, "spine_item_offset");
                tableModel.addColumn(2, 0, "block_id");
                tableModel.addColumn(2, 0, "word_id");
                return tableModel;
            }
            case 25: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("guide_items", 1, "title", true, 0);
                tableModel.addColumn(1, 0, "type");
                return tableModel;
            }
            case 24: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("creator_data", 2, "creator_metadata_id", true, 0);
                tableModel.addColumn(1, 0, "property");
                tableModel.addColumn(1, 0, "value");
                return tableModel;
            }
            case 22: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("vc_chapters", 2, "book", true, 0);
                tableModel.addColumn(2, 0, "chapter");
                tableModel.addColumn(2, 0, "spine_item_id");
                tableModel.addColumn(2, 0, "spine_item_offset");
                tableModel.addColumn(2, 0, "block_id");
                tableModel.addColumn(2, 0, "word_id");
                // Each addIndex call passes its own column list, so this table gets three separate
                // composite indexes rather than one index over all five columns.
                tableModel.addIndex(new String[]{"book", "chapter"});
                tableModel.addIndex(new String[]{"spine_item_id", "spine_item_offset"});
                tableModel.addIndex(new String[]{"block_id", "word_id"});
                return tableModel;
            }
            case 20: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("vc_books", 2, "book", true, 0);
                tableModel.addColumn(2, 0, "spine_item_id");
                tableModel.addColumn(2, 0, "spine_item_offset");
                tableModel.addColumn(2, 0, "block_id");
                tableModel.addColumn(2, 0, "word_id");
                tableModel.addIndex(new String[]{"book"});
                tableModel.addIndex(new String[]{"spine_item_id", "spine_item_offset"});
                tableModel.addIndex(new String[]{"block_id", "word_id"});
                return tableModel;
            }
            case 19: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("rc_content_book_refs", 1, "caption", true, 0);
                tableModel.addColumn(1, 0, "subtitle");
                tableModel.addColumn(2, 0, "start_spine_item_id");
                tableModel.addColumn(2, 0, "start_spine_item_offset");
                tableModel.addColumn(2, 0, "end_spine_item_id");
                tableModel.addColumn(2, 0, "end_spine_item_offset");
                tableModel.addColumn(2, 0, "block_id");
                tableModel.addColumn(2, 0, "word_id");
                return tableModel;
            }
            case 16: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("blocks", 1, "hash", true, 0);
                tableModel.addColumn(1, 0, "dom_path");
                tableModel.addColumn(2, 0, "word_count");
                tableModel.addColumn(2, 0, "search_word_count");
                // Unlike the other columns of blocks, spine_item_id passes 1 as the second int to
                // addColumn.
                tableModel.addColumn(2, 1, "spine_item_id");
                tableModel.addColumn(2, 0, "spine_item_offset");
                tableModel.addIndex(new String[]{"hash"});
                return tableModel;
            }
            case 12: {
                // reading the static field makes sure BookRecord is initialized first
                LazyValue lazyValue = BookRecord.EMPTY_CACHE;
                // With positional arguments this expands to SELECT vc_books.rowid, vc_books.book
                // FROM vc_books,spine_items ON spine_item_id=spine_items.rowid AND X = ?, where X
                // is the value of SpineItem.getDefaultTitle(); the single ? must be bound by the
                // caller before the statement runs.
                return String.format("SELECT %1$s.rowid, %1$s.%5$s FROM %1$s,%2$s ON %3$s=%2$s.rowid AND %4$s = ?", new Object[]{"vc_books", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book"});
            }
            case 7: {
                MeteredRequestSender meteredRequestSender = new MeteredRequestSender();
                otLibrary library = otLibrary.getInstance();
                DailyTaskManager dailyTaskManager = new DailyTaskManager();
                // All four fields are assigned before runDailyCheck is called directly on this
                // thread; only the DeferredDispatchRunnable, built with the manager and 0, is
                // handed to the main thread, and the manager is returned without waiting for it.
                dailyTaskManager.owner = new Object();
                dailyTaskManager.library = library;
                dailyTaskManager.cache = meteredRequestSender;
                dailyTaskManager.bookStore = new JsonSet(new Long[0]);
                dailyTaskManager.runDailyCheck(false, null);
                IoC.Graph().ThreadDelegate().runInMainThread(new DeferredDispatchRunnable(dailyTaskManager, 0));
                return dailyTaskManager;
            }
            case 3: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("parsings", 1, "code", true, 6);
                tableModel.addColumn(1, 2, "description");
                return tableModel;
            }
            case 2: {
                MeteredRequestSender meteredRequestSender = new MeteredRequestSender();
                MelvoVioAccountManager melvoVioAccountManager = MelvoVioAccountManager.getInstance();
                EmptyRecord emptyRecord = new EmptyRecord();
                PaidFeaturesManager paidFeaturesManager = new PaidFeaturesManager();
                // The same object is stored as the manager's lock and used for the synchronized
                // block below, so any other code that synchronizes on that field cannot run while
                // the trial entries are being reloaded.
                Object lock = paidFeaturesManager.lock = new Object();
                paidFeaturesManager.httpClient = meteredRequestSender;
                paidFeaturesManager.accountManager = melvoVioAccountManager;
                paidFeaturesManager.storeAccessor = emptyRecord;
                paidFeaturesManager.featureSet = new JsonSet(new Long[0]);
                KeyedStore trialStore = paidFeaturesManager.trialStore = new KeyedStore(DateTimeValue.class);
                // The manager is registered with AppLifecycleObserver before trials or features
                // are loaded, whereas the account manager listener is added only after loading and
                // refreshing finish.
                AppLifecycleObserver.getInstance().addListener(paidFeaturesManager);
                synchronized (lock) {
                    // Clearing first means the store holds only entries from this read of
                    // trials.json, and stays empty if the file or its trials array is missing.
                    trialStore.Clear();
                    JsonObjectWrapper jsonObjectWrapper = PaidFeaturesManager.loadSignedFeatures("trials.json");
                    JsonArrayValue trials = jsonObjectWrapper != null ? jsonObjectWrapper.GetArray("trials") : null;
                    if (trials != null) {
                        for (int index = 0; index < trials.array.length(); ++index) {
                            JsonObjectWrapper trial = trials.getObject(index);
                            if (trial == null) continue;
                            long id = trial.GetLong("id");
                            String startDate = trial.GetString("start_date");
                            DateTimeValue dateTimeValue = DateTimeValue.parseIso(startDate);
                            // An entry is kept only with a positive id and a start_date that
                            // parseIso accepts; for example id 5 with a parsable date is stored
                            // under key 5, while id 0 or an unparsable date is skipped without
                            // stopping the loop.
                            if (id <= 0L || dateTimeValue == null) continue;
                            paidFeaturesManager.trialStore.putValue(id, dateTimeValue);
                        }
                    }
                }
                // Runs after the lock is released, so feature loading and refreshing happen
                // outside the synchronized block.
                paidFeaturesManager.loadFeatureSet();
                paidFeaturesManager.refreshPaidFeatures();
                MelvoVioAccountManager.getInstance().addListener(paidFeaturesManager);
                return paidFeaturesManager;
            }
            case 1: 
        }
        // Reached only by kind 1, whose case is empty; every other branch returns inside the
        // switch.
        return otNotificationCenter.createDefault();
    }

    @Override
    public Object invoke_4(Object first, Object second) {
        // The row branches cast first to DatabaseAccess and second to RowCursor, then to
        // SqliteStatement for step() and its native handle, so a cursor of another type throws
        // ClassCastException; kinds 4, 5 and 6 instead take a Long id first and the DatabaseAccess
        // second.
        switch (this.kind) {
            default: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                // step() moves to the first row; a null cursor, no row, or a NULL text in column 1
                // all yield null, otherwise column 0 becomes the id.
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long id = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    String text = Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor).handle, 1);
                    if (text != null) {
                        return new DrmResourceHolder(id, text);
                    }
                }
                return null;
            }
            case 23: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    // Column 6 holds the book id shared by all three location objects; column 0 is
                    // reduced by one before use, so a stored 3 becomes 2, and column 1 is passed
                    // unchanged.
                    long bookId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 6);
                    otEPubLocation location = new otEPubLocation(bookId, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0) - 1L, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1));
                    // Columns 2 and 3 are narrowed from int64 to int, which drops high bits for
                    // values outside the int range; the last two constructor arguments are fixed
                    // at 0.
                    otVerseLocation verseLocation = new otVerseLocation(bookId, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2), (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 3), 0L, 0);
                    location.SetVerseLocation(verseLocation);
                    otEPubWordLocation wordLocation = otEPubWordLocation.create(bookId, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 4), Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 5));
                    location.SetWordLocation(wordLocation);
                    return location;
                }
                return null;
            }
            case 21: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    // Same shape as kind 23 with one column fewer: the book id moves to column 5,
                    // only column 2 feeds the verse location with 0 in its third argument, and the
                    // word location reads columns 3 and 4.
                    long bookId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 5);
                    otEPubLocation location = new otEPubLocation(bookId, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0) - 1L, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1));
                    otVerseLocation verseLocation = new otVerseLocation(bookId, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2), 0, 0L, 0);
                    location.SetVerseLocation(verseLocation);
                    otEPubWordLocation wordLocation = otEPubWordLocation.create(bookId, Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 3), Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 4));
                    location.SetWordLocation(wordLocation);
                    return location;
                }
                return null;
            }
            case 18: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    // Returned as a boxed Long; -1 is returned both for a null cursor and for an
                    // empty result.
                    return Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                }
                return -1L;
            }
            case 17: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    // Column 1, not column 0, is compared: a value of 2 gives true, while 1, 0 or
                    // no row at all give false.
                    long count = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1);
                    return count > 1L;
                }
                return Boolean.FALSE;
            }
            case 15: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long id = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    // The DatabaseAccess argument is converted with OTBaseObject.asType and paired
                    // with the row id from column 0.
                    TrackTimeline trackTimeline = OTBaseObject.asType(databaseAccess, TrackTimeline.class);
                    return new EPubBlockLocation(id, trackTimeline);
                }
                return null;
            }
            case 14: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                ItemList itemList = new ItemList(Integer.class);
                // Unlike the single-row branches, this loop steps until step() returns false and
                // collects column 1 of every row, narrowed to int; a null cursor or no rows gives
                // an empty IntArray.
                while (rowCursor != null) {
                    if (!((SqliteStatement) rowCursor).step()) break;
                    Integer value = (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1);
                    itemList.add(value);
                }
                return new IntArray(itemList);
            }
            case 13: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long bookId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    // Column 0 is the book id, columns 1 and 2 the two int arguments and column 3
                    // the final int, with the fourth argument fixed at 0; kinds 10 and 8 use this
                    // same mapping.
                    return new otVerseLocation(bookId, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1), (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2), 0L, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 3));
                }
                return null;
            }
            case 11: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                long count = 0L;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    count = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                }
                // No row leaves count at 0, so the result is false both for an empty result and
                // for a first column of 0, while a count of 3 gives true.
                return count > 0L;
            }
            case 10: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long bookId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    return new otVerseLocation(bookId, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1), (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2), 0L, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 3));
                }
                return null;
            }
            case 8: {
                DatabaseAccess databaseAccess = (DatabaseAccess) first;
                RowCursor rowCursor = (RowCursor) second;
                if (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long bookId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    return new otVerseLocation(bookId, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1), (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2), 0L, (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 3));
                }
                return null;
            }
            case 6: {
                return new LexemeRecord((Long) first, (DatabaseAccess) second);
            }
            case 5: {
                return new ParsingRecord((Long) first, (DatabaseAccess) second);
            }
            case 4: 
        }
        // Kind 4's empty case falls out of the switch to here, building the same LexemeRecord as
        // kind 6.
        return new LexemeRecord((Long) first, (DatabaseAccess) second);
    }

    @Override
    public Object invoke(Object input) {
        otVerseLocation verseLocation = (otVerseLocation) input;
        // reading the static fields makes sure these classes are initialized first
        LazyValue verseCache = VerseItem.lazyCache;
        LazyValue spineItemCache = SpineItem.bookTableLazy;
        LazyValue spineCache = SpineRecord.cache;
        // Positions 1 to 3 name the filter columns, 4 to 6 hold the verse's numbers, 7 to 9 the
        // three table names, 10 the join column and 11 the value of SpineItem.getDefaultTitle().
        Object[] objectArray = new Object[]{"book", "chapter", "verse", verseLocation.book, verseLocation.chapter, verseLocation.verse, "vc_verses", "spine_items", "spines", "spine_item_id", SpineItem.getDefaultTitle()};
        // For book 40, chapter 5, verse 3 this gives SELECT vc_verses.rowid FROM vc_verses,
        // spine_items ON spine_items.rowid=spine_item_id, spines ON spines.rowid=X WHERE book=40
        // AND chapter=5 AND verse=3 AND name='main', with X the default title value and the
        // template's runs of spaces kept; the three numbers go through %d, so they must be integer
        // values for the format to succeed.
        MutableOTString mutableOTString = MutableOTString.format("            SELECT %7$s.rowid             FROM %7$s, %8$s ON %8$s.rowid=%10$s, %9$s ON %9$s.rowid=%11$s             WHERE %1$s=%4$d AND %2$s=%5$d AND %3$s=%6$d AND name='main'", objectArray);
        otEPubWordLocation wordLocation = verseLocation.GetWordLocation();
        if (wordLocation != null) {
            // With a word location, rows sort by the distance between block_id and that location's
            // spine item id, nearest first: for id 12, block_id 10 (distance 2) comes before 20
            // (distance 8); without one, no ORDER BY is added.
            mutableOTString.appendFormatted(" ORDER BY ABS(%1$s - %2$d)", "block_id", wordLocation.getSpineItemId());
        }
        return mutableOTString.buffer.toString();
    }
}
