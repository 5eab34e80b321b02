/*
 * Bundles many unrelated callbacks into one class: each instance holds a target, an argument and a
 * kind, and the interface method that gets called switches on kind to pick a body that casts
 * target and argument to the types that body needs. The bodies vacuum the database, finish a daily
 * reading, check installed products for updates, read SQLite cursor rows into lists, find an index
 * database, handle recommended-product and consent replies, and forward to Compose and
 * datatransport members. Some callbacks chain through others: kind 13 builds a
 * ProductUpdateChecker and runs kind 23 on it, and kind 19 hands its product list to another
 * dispatcher's invoke_3. A kind that matches no case falls to the default branch of whichever
 * method is called, so each kind must be paired with the interface method whose switch handles it.
 */
package unnamed;

import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.TextRangeLayoutMeasureResult;
import androidx.compose.foundation.text.TextRangeLayoutMeasureScope;
import androidx.compose.foundation.text.TextRangeScopeMeasurePolicy;
import androidx.compose.ui.text.AnnotatedString;

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.logging.otLogger;
import core.otFoundation.logging.otSessionStatus;
import core.otFoundation.tasks.otAsyncTask;
import core.otFoundation.tasks.otTask;
import core.otFoundation.text.otEncoding;
import core.otRelatedContent.items.IRCContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public final class CallbackDispatcher2 implements ValueCallback2, TextRangeScopeMeasurePolicy, SynchronizationGuard.CriticalSection, VoidAction, Invoker4, Transform, PairCallback {

    /** Selects which callback body this instance runs. */
    public final int kind;
    /**
     * Second value each body works with; its type depends on kind, for example the Database for
     * kind 5 or the ResultCallback for the update check.
     */
    public final Object argument;
    /**
     * Object the chosen body acts on, cast to the type that kind expects; pairing a kind with the
     * wrong target fails with a ClassCastException at the cast.
     */
    public final Object target;

    /**
     * Parameters come in the order target, argument, kind.
     */
    public CallbackDispatcher2(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Turns the shared loader off for the whole VACUUM, then clears vacuumPending and turns it
     * back on. The shared lock is taken while contentLoader.lock is held, so other code that takes
     * both must take them in that order. If exec throws, the flag is left set and the loader is
     * still turned back on.
     */
    private void performVacuum() {
        // target is the loader whose lock guards vacuumPending; the loader that is turned off and
        // on is always the shared instance, which need not be the same object.
        ContentLoader contentLoader = (ContentLoader) this.target;
        Database sqlite3DatabaseService = (Database) this.argument;
        synchronized (contentLoader.lock) {
            ContentLoader shared = ContentLoader.getInstance();
            synchronized (shared.lock) {
                shared.enabled = false;
            }
        }
        try {
            // VACUUM runs while no lock is held, so other threads can still take the loader locks
            // during it.
            sqlite3DatabaseService.ExecuteSQL("VACUUM");
            synchronized (contentLoader.lock) {
                contentLoader.vacuumPending = false;
            }
            otLogger.Instance().LogInfo("Vacuum performed");
        } finally {
            ContentLoader loader = ContentLoader.getInstance();
            loader.IsEnabled();
            synchronized (loader.lock) {
                loader.enabled = true;
            }
        }
    }

    /**
     * Handles a loaded list of recommended products: it refreshes pendingIds, works out which
     * loaded products are not in the seen list kept in settings, stores those as recommendedIds,
     * posts a notification for each set whose size changed, then passes the loaded list to the
     * ValueCallback2 held in argument.
     */
    private void onRecommendedItemsLoaded(Object obj) {
        RecommendedFeedLoader recommendedFeedLoader = (RecommendedFeedLoader) this.target;
        ValueCallback2 valueCallback2 = (ValueCallback2) this.argument;
        ObjectArray loadedItems = (ObjectArray) obj;
        boolean changed = true;
        synchronized (recommendedFeedLoader.lock) {
            int previousCount = recommendedFeedLoader.pendingIds.items.size();
            recommendedFeedLoader.pendingIds.Clear();
            if (loadedItems != null) {
                ArrayIterator itr = (ArrayIterator) loadedItems.iterator();
                while (itr.hasNext()) {
                    recommendedFeedLoader.pendingIds.add((ProductInfo) itr.next());
                }
            }
            // Change is judged by count only: three old items replaced by three different ones
            // post no notification.
            if (previousCount == recommendedFeedLoader.pendingIds.items.size()) {
                changed = false;
            }
        }
        if (changed) {
            otNotificationCenter.Instance().PostNotification(recommendedFeedLoader, "RecommendedItemsLoadedNotification");
        }
        JsonArray productIds = new JsonArray();
        ArrayIterator itr2 = (ArrayIterator) loadedItems.iterator();
        while (itr2.hasNext()) {
            productIds.add(TextString.fromLong(((ProductInfo) itr2.next()).GetProductId()));
        }
        // The seen list is a comma-separated string of product ids, and parseLeadingLong reads the
        // number at the start of each part.
        TextString seenSetting = SettingsManager.getInstance().getString(1360, new TextString(""));
        JsonSet seenIds = new JsonSet(new Long[0]);
        ArrayList seenParts = seenSetting.split(',').items;
        int size = seenParts.size();
        for (int i = 0; i < size; i++) {
            seenIds.add(StringFormatUtils.parseLeadingLong(((TextString) seenParts.get(i)).value));
        }
        // Example: seen "10,20" and loaded ids 10, 30 and 40 give newIds {30, 40}.
        JsonSet newIds = new JsonSet(new Long[0]);
        ArrayIterator itr3 = (ArrayIterator) loadedItems.iterator();
        while (itr3.hasNext()) {
            ProductInfo productInfo = (ProductInfo) itr3.next();
            if (!seenIds.items.contains(productInfo.GetProductId())) {
                newIds.add(productInfo.GetProductId());
            }
        }
        int previousAvailable;
        synchronized (recommendedFeedLoader.lock) {
            previousAvailable = recommendedFeedLoader.recommendedIds.items.size();
        }
        synchronized (recommendedFeedLoader.lock) {
            recommendedFeedLoader.recommendedIds = newIds;
        }
        int currentAvailable;
        synchronized (recommendedFeedLoader.lock) {
            currentAvailable = recommendedFeedLoader.recommendedIds.items.size();
        }
        // As with the pending list, a different set of the same size posts no
        // RecommendedItemsAvailableNotification.
        if (currentAvailable != previousAvailable) {
            otNotificationCenter.Instance().PostNotification(recommendedFeedLoader, "RecommendedItemsAvailableNotification");
        }
        // The callback gets the full loaded list, not only the new ids.
        valueCallback2.invoke_3(loadedItems);
    }

    /**
     * Runs as a critical section of the datatransport synchronization guard: kind 2 forwards
     * target and argument to the Uploader member ending in $5, every other kind to the one ending
     * in $7, and the member's result is returned.
     */
    @Override
    public Object execute() {
        switch (this.kind) {
            case 2:
                return LibraryMemberCalls.callLibraryMember(this.target, "com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader", "lambda$logAndUpdateState$5", this.argument);
            default:
                return LibraryMemberCalls.callLibraryMember(this.target, "com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader", "lambda$logAndUpdateState$7", this.argument);
        }
    }

    /**
     * No-argument callback: kinds 4, 5, 9 and 13 have their own bodies, and every other kind runs
     * the installed-products update check.
     */
    @Override
    public void invoke() {
        switch (this.kind) {
            case 4:
                // Kind 4 finishes a queued task: it first schedules a new CallbackDispatcher of
                // kind 4 on the queue's executor, then removes the finished task from runningTasks
                // under the queue's lock.
                AsyncTaskQueue asyncTaskQueue = (AsyncTaskQueue) this.target;
                otAsyncTask otasynctask = (otAsyncTask) this.argument;
                otTask.Run(new CallbackDispatcher(asyncTaskQueue, 4), asyncTaskQueue.executor);
                synchronized (asyncTaskQueue.lock) {
                    asyncTaskQueue.runningTasks.items.remove(otasynctask);
                }
                break;
            case 5:
                performVacuum();
                break;
            // The daily check: the installed products' update check (the kind below) with the
            // manager's library and request sender; the reply's ids go to the manager's callback.
            case 13:
                DailyTaskManager dailyTaskManager = (DailyTaskManager) this.target;
                // Only library and client are set on the fresh checker, which is all the update
                // check reads besides its ResultCallback.
                ProductUpdateChecker dailyCheck = new ProductUpdateChecker();
                dailyCheck.library = dailyTaskManager.library;
                dailyCheck.client = dailyTaskManager.cache;
                new CallbackDispatcher2(dailyCheck, this.argument, 23).invoke();
                break;
            case 9:
                // Kind 9 ends the current reading only when its item is the one held in
                // pendingButton; any other item does nothing.
                DailyReadingManager readingListener = (DailyReadingManager) this.target;
                DailyReadingItem dailyReadingItem = (DailyReadingItem) this.argument;
                DailyReadingManager dailyReadingManager = readingListener;
                Handle2 session = WebTextViewProviderHolder.getActiveWindow();
                DailyReadingItem currentItem = DailyReadingManager.pendingButton;
                if (dailyReadingItem == currentItem && currentItem != null) {
                    int dayIndex = currentItem.entryCount;
                    boolean startedNext = true;
                    // The day's readings are indexed from zero. With reading 4 of a day of five,
                    // index 5 is out of range, so there is no next reading and PlanDayCompleted is
                    // true.
                    long nextDay = dayIndex + 1;
                    boolean autoAdvance = currentItem.nextReadingRequested;
                    // Cleared before the save and notification below, so a second call with the
                    // same item skips the whole block.
                    DailyReadingManager.pendingButton = null;
                    ReadingPlan2 readingPlan = ReadingPlan2.find(dailyReadingManager.currentTemplateId, dailyReadingManager);
                    ((DailyReadingAssignment) dailyReadingManager.currentAssignment).saveProgress(readingPlan, true);
                    DailyReadingManager.logReadingEvent("assignment_completed", readingPlan);
                    // The map collects the fields of NotifReadingDayCompleted;
                    // ReadingPlanCompleted, TemplateId, PreferredProductId and HasGoal are read
                    // from the plan after its progress was saved.
                    ObjectHashMap info = new ObjectHashMap(10);
                    boolean reading_plan_completed = readingPlan.isCompleted();
                    info.putString("ReadingPlanCompleted", new JsonBooleanValue(reading_plan_completed));
                    long template_id = readingPlan.getInt64AtColumnNamed("reading_template_id");
                    info.putString("TemplateId", new TimestampId(template_id));
                    long preferred_product_id = readingPlan.getInt64AtColumnNamed("preferred_product_id");
                    info.putString("PreferredProductId", new TimestampId(preferred_product_id));
                    // HasGoal is true only when getGoalType returns 2.
                    boolean has_goal = readingPlan.getGoalType() == 2;
                    info.putString("HasGoal", new JsonBooleanValue(has_goal));
                    dailyReadingManager.clearReadingCache();
                    // The reading cache is cleared before the day's assignments are loaded, and
                    // the next reading is taken from that fresh list.
                    ItemList days = ((DailyReadingAssignment) dailyReadingManager.currentAssignment).getTemplateDay().loadAssignments();
                    Assignment nextReading;
                    if (days != null && nextDay < days.items.size()) {
                        nextReading = (Assignment) days.get(nextDay);
                    } else {
                        nextReading = null;
                    }
                    info.putString("PlanDayCompleted", new JsonBooleanValue(nextReading == null));
                    // planId is captured before the reset below, so ReadingPlanId still reports
                    // the finished plan even when currentTemplateId becomes -1.
                    long planId = dailyReadingManager.currentTemplateId;
                    // Three outcomes: a next reading on the same day shows its button; otherwise,
                    // if autoAdvance is set and startReading succeeds, the plan moves on;
                    // otherwise setting 1348 is turned off, the plan and assignment are cleared
                    // and StartedNextReading is false. startReading is called only when
                    // autoAdvance is true.
                    if (nextReading != null) {
                        dailyReadingManager.showReadingButton(session, nextReading);
                    } else if (!autoAdvance || !dailyReadingManager.startReading(planId)) {
                        SettingsManager.getInstance().setBool(1348, false, false);
                        dailyReadingManager.currentTemplateId = -1L;
                        dailyReadingManager.setCurrentAssignment(null);
                        startedNext = false;
                    }
                    info.putString("StartedNextReading", new JsonBooleanValue(startedNext));
                    info.putString("ReadingPlanId", new TimestampId(planId));
                    otNotificationCenter.Instance().PostNotification(dailyReadingManager, "NotifReadingDayCompleted", info);
                }
                break;
            default:
                // The update check: with no ids in the library no request is sent and the callback
                // gets null at once; otherwise the installed products and their build timestamps
                // are posted as JSON and the reply goes to a CallbackDispatcher of kind 18 around
                // the callback.
                ProductUpdateChecker productUpdateChecker = (ProductUpdateChecker) this.target;
                ResultCallback resultCallback = (ResultCallback) this.argument;
                otLibrary library = productUpdateChecker.library;
                ObjectArray installedIds = library.getAvailableDocumentIds();
                if (installedIds.length != 0) {
                    JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
                    JsonArrayValue jsonArrayValue = new JsonArrayValue();
                    ArrayIterator itr = (ArrayIterator) installedIds.iterator();
                    while (itr.hasNext()) {
                        long jLongValue = (Long) itr.next();
                        DocumentProduct contentById = library.getProduct(jLongValue);
                        // A product is listed only if it exists, is installed or has a file path,
                        // and has document type 1, 2 or 7; if none pass, the request still goes
                        // out with an empty installed_products array.
                        if (contentById != null && (contentById.isInstalled() || (contentById.getFileLocation() != null && contentById.getFileLocation().getPath() != null)) && (contentById.getDocumentType() == 1 || contentById.getDocumentType() == 2 || contentById.getDocumentType() == 7)) {
                            JsonObjectWrapper jsonObjectWrapper2 = new JsonObjectWrapper();
                            // putLong takes the value first and the key second, so each entry is
                            // {"product": id, "timestamp": buildTimestamp}.
                            jsonObjectWrapper2.putLong(jLongValue, "product");
                            jsonObjectWrapper2.putLong(contentById.getBuildTimestamp(), "timestamp");
                            jsonArrayValue.addObject(jsonObjectWrapper2);
                        }
                    }
                    jsonObjectWrapper.putArray("installed_products", jsonArrayValue);
                    JsonBody jsonBody = JsonBody.fromValue(jsonObjectWrapper);
                    String url = ServiceUrls.buildUrl("www.", "store.example", "/store/br5/app/in-app/xml/product_updates");
                    productUpdateChecker.client.sendWithBody(url, jsonBody, 0, new CallbackDispatcher(resultCallback, 18));
                    break;
                } else {
                    resultCallback.invoke(null);
                    break;
                }
        }
    }

    /**
     * Layout policy for a text range: forwards the measure scope, with target as the TextLinkScope
     * and argument as the annotated range, to the scope's textRange lambda and returns its result.
     */
    @Override
    public TextRangeLayoutMeasureResult measure(TextRangeLayoutMeasureScope textRangeLayoutMeasureScope) {
        return (TextRangeLayoutMeasureResult) LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.foundation.text.TextLinkScope", "textRange$lambda$0", (TextLinkScope) this.target, (AnnotatedString.Range) this.argument, textRangeLayoutMeasureScope);
    }

    /**
     * Builds the kind 8 row reader; the first parameter is stored in argument and the second in
     * target, so rows fill the first list from column 0 and the second from column 1.
     */
    public CallbackDispatcher2(ItemList listBuilder, ItemList listBuilder2) {
        this.kind = 8;
        this.argument = listBuilder;
        this.target = listBuilder2;
    }

    /**
     * Finds the index database named by obj, a String, trying four places in turn and returning
     * the first hit: the resource OEBPS/indexes/<name>.sqlite, a container item named
     * otIndex_<name> after normalize, an item named otIndex_<name>.sqlite, and the first item
     * matching the case-insensitive pattern <name>.sqlite at the end. Returns null when nothing is
     * found or the found item has no resolved path.
     */
    @Override
    public Object invoke(Object obj) {
        SettingsBase settingsBase = (SettingsBase) this.target;
        PublicationContainer publicationContainer = (PublicationContainer) this.argument;
        DatabaseFile indexDatabase = settingsBase.getResource(String.format("OEBPS/indexes/%1$s.sqlite", (String) obj));
        if (indexDatabase != null) {
            return indexDatabase;
        }
        MutableOTString indexName = new MutableOTString("otIndex_");
        indexName.append((String) obj);
        indexName.normalize();
        ResourceItem indexItem = publicationContainer.getItem(indexName.buffer.toString());
        if (indexItem == null) {
            indexItem = publicationContainer.getItem(String.format("otIndex_%1$s.sqlite", (String) obj));
        }
        if (indexItem == null) {
            // For the name greek the pattern is (?i)greek.sqlite$; the name is inserted as is, so
            // regex characters in it keep their meaning and the dot before sqlite matches any
            // character.
            ObjectArray matches = publicationContainer.filterByRegex(String.format("(?i)%1$s.sqlite$", (String) obj));
            indexItem = (matches == null || matches.length <= 0) ? null : (ResourceItem) matches.elements[0];
        }
        if (indexItem == null) {
            return null;
        }
        String itemPath = publicationContainer.resolvePath(indexItem);
        return itemPath != null ? settingsBase.getResource(itemPath) : null;
    }

    /**
     * Row reader with a result: kind 6 builds related-content items and every other kind builds a
     * filtered list of EPUB items. Both step until the cursor runs out and treat a null cursor as
     * no rows.
     */
    @Override
    public Object invoke_4(Object obj, Object obj2) {
        switch (this.kind) {
            case 6:
                RelatedContentSource relatedContentSource = (RelatedContentSource) this.target;
                AtomicBoolean atomicBoolean = ((CancellationToken) this.argument).cancelRequested;
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                ItemList listBuilder = new ItemList(IRCContent.class);
                if (rowCursor != null) {
                    // The cancellation flag is checked before each step, so a cancel stops reading
                    // at the next row.
                    while (!atomicBoolean.get() && ((SqliteStatement) rowCursor).step()) {
                        long contentId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                        TrackTimeline trackTimeline = relatedContentSource.connection;
                        LazyValue emptyValue = VerseItem.lazyCache;
                        VerseNodeContent verseNodeContent = new VerseNodeContent(contentId, trackTimeline);
                        // Each item's content is a LazyValue wrapping a CallbackDispatcher of kind
                        // 28 bound to the item itself.
                        verseNodeContent.content = new LazyValue(new CallbackDispatcher(verseNodeContent, 28));
                        listBuilder.add(verseNodeContent);
                    }
                    // A cancel that arrived during the loop discards the partial list and returns
                    // an empty array instead.
                    return atomicBoolean.get() ? new ObjectArray(IRCContent.class, 0) : listBuilder.toTypedArray();
                }
                return listBuilder.toTypedArray();
            default:
                EpubItemLookup epubItemLookup = (EpubItemLookup) this.target;
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.argument;
                DatabaseAccess databaseAccess2 = (DatabaseAccess) obj;
                RowCursor rowCursor2 = (RowCursor) obj2;
                // This kind returns the ItemList itself, while kind 6 returns a typed array.
                ItemList listBuilder2 = new ItemList(ResourceItem.class);
                while (rowCursor2 != null && ((SqliteStatement) rowCursor2).step()) {
                    long itemId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor2).handle, 0);
                    // Columns 1 to 3 go to acceptCssFile on the dispatcher held in argument; only
                    // rows it accepts add the frame for the id in column 0.
                    if (callbackDispatcher.acceptCssFile(Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor2).handle, 1), Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor2).handle, 2), Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor2).handle, 3))) {
                        listBuilder2.add(epubItemLookup.context.getFrame(itemId));
                    }
                }
                return listBuilder2;
        }
    }

    /**
     * Row consumer with no result: each kind reads the cursor's rows into a list held in target or
     * argument, except kind 12, which hands its values to a DeferredWork task.
     */
    @Override
    public void invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 8:
                ItemList listBuilder = (ItemList) this.argument;
                ItemList listBuilder2 = (ItemList) this.target;
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                // Both lists grow together, so the entry at any index of one pairs with the same
                // index of the other. This kind has no null check, so the cursor must not be null.
                while (true) {
                    SqliteStatement statement = (SqliteStatement) rowCursor;
                    if (!statement.step()) {
                        return;
                    }
                    // Rows whose second column is NULL are skipped.
                    if (Sqlite3.sqlite3_column_type(statement.handle, 1) == 5) {
                        continue;
                    }
                    listBuilder.add(Sqlite3.sqlite3_column_text16(statement.handle, 0));
                    listBuilder2.add(Sqlite3.sqlite3_column_text16(statement.handle, 1));
                }
            case 12:
                QueryProcessor query = (QueryProcessor) this.target;
                ValueCallback2 valueCallback2 = (ValueCallback2) this.argument;
                PositionRecord positionRecord = (PositionRecord) obj;
                Boolean bool = (Boolean) obj2;
                otLibrary library = otLibrary.instance;
                // Kind 12 does no query work here: the position, query, callback and flag go into
                // a DeferredWork of kind 1 that otTask.Run starts.
                otTask.Run(new DeferredWork(1, positionRecord, query, valueCallback2, bool));
                break;
            case 14:
                ItemList locations = (ItemList) this.target;
                EPubLocationReader2 ePubLocationReader2 = (EPubLocationReader2) this.argument;
                DatabaseAccess databaseAccess2 = (DatabaseAccess) obj;
                RowCursor rowCursor2 = (RowCursor) obj2;
                if (rowCursor2 != null) {
                    while (((SqliteStatement) rowCursor2).step()) {
                        // ePubLocationReader2 turns the row the cursor was just stepped onto into
                        // a verse location.
                        locations.add((otVerseLocation) ePubLocationReader2.invoke(rowCursor2));
                    }
                    break;
                }
                break;
            case 15:
                TableOfContentsEntry tableOfContentsEntry = (TableOfContentsEntry) this.target;
                ItemList listBuilder3 = (ItemList) this.argument;
                DatabaseAccess databaseAccess3 = (DatabaseAccess) obj;
                RowCursor rowCursor3 = (RowCursor) obj2;
                while (rowCursor3 != null) {
                    if (((SqliteStatement) rowCursor3).step()) {
                        // Each row's column 0 id becomes a new entry that shares the source of the
                        // entry in target.
                        listBuilder3.add(new TableOfContentsEntry(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor3).handle, 0), tableOfContentsEntry.source));
                    } else {
                        break;
                    }
                }
                break;
            case 16:
                TableOfContents tableOfContents = (TableOfContents) this.target;
                ItemList listBuilder4 = (ItemList) this.argument;
                DatabaseAccess databaseAccess4 = (DatabaseAccess) obj;
                RowCursor rowCursor4 = (RowCursor) obj2;
                // Only the first row is read. Column 0 is the anchor, and columns 1 and 2 are the
                // block and word of the book it names.
                if (rowCursor4 != null) {
                    SqliteStatement statement4 = (SqliteStatement) rowCursor4;
                    if (statement4.step()) {
                        String word = Sqlite3.sqlite3_column_text16(statement4.handle, 0);
                        long start = Sqlite3.sqlite3_column_int64(statement4.handle, 1);
                        long end = Sqlite3.sqlite3_column_int64(statement4.handle, 2);
                        // The product id is read from the table of contents' database, so the
                        // location points into that book.
                        otEPubWordLocation location = otEPubWordLocation.create(ProductIdReader.readProductId(tableOfContents.database), start, end);
                        location.setAnchor(new TextString(word));
                        listBuilder4.add(location);
                    }
                }
                break;
            default:
                EpubItemLookup epubItemLookup = (EpubItemLookup) this.target;
                ItemList listBuilder5 = (ItemList) this.argument;
                DatabaseAccess databaseAccess5 = (DatabaseAccess) obj;
                RowCursor rowCursor5 = (RowCursor) obj2;
                while (rowCursor5 != null) {
                    if (((SqliteStatement) rowCursor5).step()) {
                        // Column 0 holds the item id whose frame is looked up in the lookup's
                        // context.
                        listBuilder5.add(epubItemLookup.context.getFrame(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor5).handle, 0)));
                    } else {
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Single-value callback: most kinds handle an HTTP reply or a parsed result, and every kind
     * not listed falls to the consent-receipt handler.
     */
    @Override
    public void invoke_3(Object obj) {
        int i = 0;
        switch (this.kind) {
            case 0:
                SubscriptionVolumePickerViewModel.applyVolumeResult((SubscriptionVolumePickerViewModel) this.target, (ItemList) this.argument, (Integer) obj);
                break;
            case 10:
                // Kind 10 hands a reply to a waiting thread: a non-null reply is copied into
                // target before the event is signalled, while a null one leaves target as it was
                // but still signals, so the waiter wakes either way.
                CachedHttpResponse cachedHttpResponse = (CachedHttpResponse) this.target;
                ManualResetEvent manualResetEvent = (ManualResetEvent) this.argument;
                CachedHttpResponse cachedHttpResponse2 = (CachedHttpResponse) obj;
                KeyedStore keyedStore = MeteredRequestSender.inFlightCounts;
                if (cachedHttpResponse2 != null) {
                    cachedHttpResponse.copyFrom(cachedHttpResponse2);
                }
                manualResetEvent.signal();
                break;
            case 11:
                String str = (String) this.target;
                ValueCallback2 valueCallback2 = (ValueCallback2) this.argument;
                CachedHttpResponse cachedHttpResponse3 = (CachedHttpResponse) obj;
                // The in-flight count for key str is lowered under inFlightLock before the
                // callback runs, so the callback sees the reduced count.
                synchronized (MeteredRequestSender.inFlightLock) {
                    KeyedStore keyedStore2 = MeteredRequestSender.inFlightCounts;
                    keyedStore2.put(str, ((Long) keyedStore2.get(str)).longValue() - 1);
                }
                valueCallback2.invoke_3(cachedHttpResponse3);
                break;
            case 17:
                ReadingTemplateParser readingTemplateParser = (ReadingTemplateParser) this.target;
                ManualResetEvent manualResetEvent2 = (ManualResetEvent) this.argument;
                // The parsed templates, null included, are stored before the signal, so they are
                // in place by the time the waiting thread is released.
                readingTemplateParser.webData = (DailyReadingTemplates) obj;
                manualResetEvent2.signal();
                break;
            case 18:
                onRecommendedItemsLoaded(obj);
                break;
            case 19:
                RecommendedFeedLoader recommendedFeedLoader = (RecommendedFeedLoader) this.target;
                CallbackDispatcher2 callbackDispatcher2 = (CallbackDispatcher2) this.argument;
                CachedHttpResponse cachedHttpResponse4 = (CachedHttpResponse) obj;
                ItemList listBuilder2 = new ItemList(ProductInfo.class);
                // If recommendedJson is null, every field below is null, nothing is logged and the
                // callback gets an empty array.
                JsonObjectWrapper recommendedJson = OTBaseObject.asType(cachedHttpResponse4.getJson(), JsonObjectWrapper.class);
                JsonArrayValue recommendedArray = recommendedJson == null ? null : recommendedJson.getArray("library_recommended");
                String model = recommendedJson == null ? null : recommendedJson.getString("model");
                String campaignId = recommendedJson == null ? null : recommendedJson.getString("campaign_id");
                String persona = recommendedJson == null ? null : recommendedJson.getString("persona");
                String layout = recommendedJson == null ? null : recommendedJson.getString("recommended_layout");
                // Each of the four session values is logged only when the reply has it.
                if (model != null) {
                    otSessionStatus.Instance().LogStateForKeyAsString("session_library_recommended_model", model);
                }
                if (campaignId != null) {
                    otSessionStatus.Instance().LogStateForKeyAsString("session_library_recommended_campaign_id", campaignId);
                }
                if (persona != null) {
                    otSessionStatus.Instance().LogStateForKeyAsString("session_library_recommended_persona", persona);
                }
                if (layout != null) {
                    otSessionStatus.Instance().LogStateForKeyAsString("session_library_recommended_layout", layout);
                }
                if (recommendedArray != null) {
                    while (i < recommendedArray.array.length()) {
                        JsonObjectWrapper recommendedItem = recommendedArray.getObject(i);
                        if (recommendedItem != null) {
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.product = recommendedItem;
                            // Products the library already has are left out, and entries for which
                            // getObject returns null are skipped.
                            if (recommendedFeedLoader.library.getProduct(productInfo.GetProductId()) == null) {
                                listBuilder2.add(productInfo);
                            }
                        }
                        i++;
                    }
                }
                // The list goes to the CallbackDispatcher2 held in argument as a typed array.
                callbackDispatcher2.invoke_3(listBuilder2.toTypedArray());
                break;
            default:
                ConsentDatabase consentDatabase = (ConsentDatabase) this.target;
                DataObject consentReceiptSender = (ConsentReceiptSender) this.argument;
                CachedHttpResponse cachedHttpResponse5 = (CachedHttpResponse) obj;
                // Keys of services the request granted whose latest stored response is missing or
                // not granted; they are applied only if the reply is saved.
                JsonSet grantedKeys = new JsonSet(new String[0]);
                ConsentDatabase database = OTBaseObject.asType(consentReceiptSender.mContext, ConsentDatabase.class);
                String requestContents = consentReceiptSender.GetString("RequestContents");
                JsonObjectWrapper request = OTBaseObject.asType(requestContents == null ? null : JsonValues.parse(requestContents), JsonObjectWrapper.class);
                JsonObjectWrapper consent = request == null ? null : request.getObject("consent");
                JsonArrayValue groups = consent == null ? null : consent.getArray("groups");
                if (groups != null) {
                    JSONArray groupArray = groups.array;
                    if (groupArray.length() != 0) {
                        for (int i2 = 0; i2 < groupArray.length(); i2++) {
                            JsonObjectWrapper group = groups.getObject(i2);
                            JsonArrayValue services = group == null ? null : group.getArray("services");
                            if (services != null) {
                                JSONArray serviceArray = services.array;
                                if (serviceArray.length() != 0) {
                                    for (int i3 = 0; i3 < serviceArray.length(); i3++) {
                                        JsonObjectWrapper service = services.getObject(i3);
                                        if (service != null) {
                                            String serviceId = service.getString("id");
                                            String serviceKey = service.getString("key");
                                            long version = service.getLong("version");
                                            boolean consentGranted = service.getBool("consent_granted");
                                            ServiceTable serviceEntry = database.findService(version, serviceId);
                                            DataObject record = serviceEntry != null ? serviceEntry.findLatestResponse() : null;
                                            // Example: a service with consent_granted true and no
                                            // stored response is added; one whose latest response
                                            // already has ConsentValue true is not.
                                            if (consentGranted && (record == null || !record.GetBool("ConsentValue"))) {
                                                grantedKeys.add(serviceKey);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                boolean saved;
                // The reply is saved only if the request succeeded, the HMAC of the UTF-8 body
                // matches the base64 signature header and the reply's request_id equals this
                // receipt's object id; any other outcome leaves saved false.
                if (cachedHttpResponse5.isSuccessful()) {
                    String body = cachedHttpResponse5.getText();
                    String signature = (String) cachedHttpResponse5.headers.values.get("signature");
                    ByteBuffer2 signatureBytes = ByteBuffer2.fromBase64(signature);
                    if (new HMACVerification(ConsentManifestParser.createHmacKey()).VerifyMessage(otEncoding.Utf8().GetBytes(body), signatureBytes)) {
                        JsonObjectWrapper reply = OTBaseObject.asType(JsonValues.parse(body), JsonObjectWrapper.class);
                        if (reply != null && reply.getLong("request_id") == consentReceiptSender.GetObjectId()) {
                            // The body and signature are stored together with the current time,
                            // and Save then reports whether they were written.
                            consentReceiptSender.PutString("ResponseContents", TextString.join("", body, signature));
                            consentReceiptSender.PutString("ResponseDate", DateTimeValue.now().format("yyyy-MM-dd HH:mm:ss"));
                            saved = consentReceiptSender.Save();
                        } else {
                            saved = false;
                        }
                    } else {
                        saved = false;
                    }
                } else {
                    saved = false;
                }
                // The settings event is signalled whether or not the reply was saved, and before
                // any consent is granted.
                consentDatabase.settings.signal();
                if (saved) {
                    // Consents come only from keys collected from the request, and reload runs
                    // after any save even when there was nothing to grant.
                    if (grantedKeys.items.size() > 0) {
                        consentDatabase.grantConsents(grantedKeys);
                    }
                    consentDatabase.reload();
                }
                break;
        }
    }
}
