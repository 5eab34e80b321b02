/*
 * One object serves as many small callbacks: it implements eight callback interfaces, keeps three
 * untyped captured values, and uses kind to choose which action each entry point runs and how
 * those values are cast. The two-argument invoke covers a login response, a forward to
 * RCEntityDatabase and a related-content row reader. invoke_3 covers a token-auth result, manifest
 * responses and library update ids. The no-argument invoke covers manifest loading, device
 * registration, service loop hand-off and product import, and invoke_4 covers a temp-to-main table
 * merge and a verse lookup. execute, onCancel and run ignore kind and forward the three values to
 * a fixed target. Pairing a kind with an entry point it has no branch for runs that entry point's
 * default branch, whose casts then fail.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import quabevio.melvovio.fragments.vofd.receiver.VerseOfTheDayAlarmReceiver;
import quabevio.melvovio.tasks.ResultRunnable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.analytics.IAnalyticsManifest;
import core.otFoundation.analytics.otAnalyticsManifest;
import core.otFoundation.analytics.otAnalyticsManifestLoader;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.settings.otPasswordManager;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.items.IRCContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Shared callback implementation; {@code kind} selects which captured action runs.
 */
public final class DispatchingCallback implements ValueCallback2, SynchronizationGuard.CriticalSection,
        CancellationSignal.OnCancelListener, PairCallback, ResultRunnable, VoidAction, Invoker4, ResultCallback<Object> {
    /**
     * Selects the branch in every kind-aware entry point. It is final, so an instance keeps one
     * behaviour for life.
     */
    public final int kind;
    /**
     * first, second and third hold captured values whose types depend on kind; each branch casts
     * them as it needs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Dedicated to login handling: kind is fixed at 3, and the manager, user name and completion
     * callback fill the three slots.
     */
    public DispatchingCallback(MelvoVioAccountManager accountManager, TextString userName, long timestamp,
            EventCallback2 callback) {
        kind = 3;
        this.first = accountManager;
        this.second = userName;
        this.third = callback;
    }

    /**
     * kind is not consulted. first, second and third go to callLibraryMember together with a fixed
     * class and member name, and its result is returned.
     */
    @Override
    public Object execute() {
        return LibraryMemberCalls.callLibraryMember(first, "com.google.android.datatransport.runtime.scheduling.DefaultScheduler", "lambda$schedule$0", second, third);
    }

    @Override
    public void invoke(Object o, Object o1) {
        // Kinds 3 and 4 have explicit branches; any other kind reads related-content rows in the
        // default branch.
        switch (kind) {
            case 3:
                {
                    // Handles the server's answer to a login request
                    MelvoVioAccountManager accountManager = (MelvoVioAccountManager) this.first;
                    TextString userName = (TextString) this.second;
                    EventCallback2 callback = (EventCallback2) this.third;
                    JsonObjectWrapper json = (JsonObjectWrapper) o;
                    CachedHttpResponse response = (CachedHttpResponse) o1;
                    boolean success = true;
                    // Starts at zero and is reused later as the index into the listener list.
                    int i = 0;
                    boolean saved;
                    // All three checks must pass. isSuccessful is only asked once the JSON exists
                    // and reports authenticated.
                    if (json != null && json.GetBool("authenticated") && response.isSuccessful()) {
                        saved = true;
                    } else {
                        saved = false;
                    }
                    // Stays 0 unless the stored auth object is reloaded with a user_id after a
                    // successful login.
                    long userId = 0L;
                    long errorCode;
                    String errorMessage;
                    if (saved) {
                        // The save and its log lines run while holding accountManager.lock, the
                        // same lock the upgrade step below takes.
                        synchronized (accountManager.lock) {
                            otLogger.Instance()
                                    .LogInfo("Account manager got successful login response - saving to password manager",
                                    "Auth");
                            otPasswordManager.logAuth("fetched from server via login", json);
                            // saved now reflects the keychain write. If the write fails, the call
                            // ends unsuccessful even though the server authenticated, while
                            // errorCode stays 0 and errorMessage null.
                            saved = accountManager.passwordManager.save("token.melvovio.com", userName.value, json);
                            if (!saved) {
                                otLogger.Instance()
                                        .LogError("Account manager failed to save new auth object to keychain!", "Auth");
                            } else {
                                JsonObjectWrapper storedJson = accountManager.passwordManager.load();
                                otPasswordManager.logAuth("loaded from keychain after login", storedJson);
                            }
                            errorCode = 0L;
                        }
                        errorMessage = null;
                    } else if (json != null) {
                        errorCode = json.GetLong("errorCode");
                        errorMessage = json.GetString("error");
                        otLogger logger = otLogger.Instance();
                        logger.LogWarning(String.format("Account manager got json response from login attempt but not authenticated - code %1$d, message '%2$s', HTTP response %3$d",
                                errorCode, errorMessage, response.statusCode), "Auth");
                    } else {
                        // Without JSON, the HTTP status becomes the error code. A status of 500
                        // reports 500; a status of 0 is turned into -1, so this path never reports
                        // 0.
                        errorCode = response.statusCode;
                        if (errorCode == 0L) {
                            errorCode = -1L;
                        }
                        otLogger.Instance()
                                .LogWarning(String.format("Account manager got login attempt response with no json - response code %1$d",
                                Integer.valueOf(response.statusCode)), "Auth");
                        errorMessage = null;
                    }
                    // Success is decided by what can be read back, not by the server reply. The
                    // stored object must load and carry authenticated true, so a null load counts
                    // as failure.
                    if (saved) {
                        JsonObjectWrapper storedJson = accountManager.passwordManager.load();
                        if (storedJson != null ? !storedJson.GetBool("authenticated") : true) {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    if (success) {
                        otLogger.Instance().LogInfo("Account manager has successfully performed login", "Auth");
                        synchronized (accountManager.lock) {
                            // Once the token login works, the old entry under "melvovio.com" is
                            // overwritten with an empty user and null data and the flag is
                            // cleared. Both happen under the lock, so only the first caller to see
                            // the flag does this.
                            if (accountManager.needsUpgrade) {
                                otLogger.Instance()
                                        .LogDebug("Account manager successfully upgraded to token, clearing old user and password",
                                        "Auth");
                                accountManager.passwordManager.save("melvovio.com", "", null);
                                accountManager.needsUpgrade = false;
                            }
                        }
                        JsonObjectWrapper storedJson = accountManager.passwordManager.load();
                        if (storedJson != null) {
                            userId = storedJson.GetLong("user_id");
                        }
                        // With no settings store the user id is not written, but the listeners
                        // below are still notified.
                        SettingsStore settings = accountManager.settings;
                        if (settings != null) {
                            // Begin a batch of settings changes for this thread
                            synchronized (settings.lock) {
                                long threadId = Thread.currentThread().getId();
                                if ((JsonArray) settings.threadEvents.get(threadId) != null) {
                                    otLogger.Instance().LogWarning("Duplicate call to BeginBatchSettingsChanges");
                                } else {
                                    JsonArray changeSet = new JsonArray();
                                    settings.threadEvents.put(threadId, changeSet);
                                }
                            }
                            // Writes the user id as decimal text into setting 1232; for example,
                            // 4711 becomes "4711".
                            settings.setString(1232, TextString.format("%1$d", userId), false);
                            // End the batch and announce the collected changes
                            JsonArray changes;
                            // The thread's set is taken and removed under the lock. The
                            // notification is posted outside the lock, and only when the set holds
                            // at least one change.
                            synchronized (settings.lock) {
                                long threadId = Thread.currentThread().getId();
                                changes = (JsonArray) settings.threadEvents.get(threadId);
                                settings.threadEvents.removeKey(threadId);
                            }
                            if (changes != null && changes.items.size() > 0) {
                                otNotificationCenter.Instance().PostNotification(settings, "SettingsChangeEvent", changes);
                            }
                        }
                        // Iterates the list returned by liveListeners, skipping null entries. Each
                        // listener receives the same user id.
                        ItemList listeners = accountManager.listeners.liveListeners();
                        int size = listeners.items.size();
                        for (; i < size; i++) {
                            CustomerChangeListener listener = (CustomerChangeListener) listeners.get(i);
                            if (listener != null) {
                                listener.notifyValue(userId);
                            }
                        }
                    }
                    Boolean result = success;
                    // Every path through this branch reaches this call, with errorCode 0 on
                    // success; the Boolean carries the final success flag.
                    callback.onEvent(errorCode, errorMessage, result);
                    return;
                }
            case 4:
                // Forwards the captured database, mapper and list, together with the connection
                // and cursor, to RCEntityDatabase.readMappedEntities.
                RCEntityDatabase.readMappedEntities((RCEntityDatabase) this.first, (Invoker4) this.second, (ItemList) this.third,
                        (DatabaseAccess) o, (RowCursor) o1);
                return;
            default:
                {
                    // Reads (id, type) rows and turns them into entities until cancelled
                    RelatedContentSource loader = (RelatedContentSource) this.first;
                    CancellationToken token = (CancellationToken) this.second;
                    ItemList entities = (ItemList) this.third;
                    DatabaseAccess connection = (DatabaseAccess) o;
                    RowCursor results = (RowCursor) o1;
                    TrackTimeline database = loader.connection;
                    // A null cursor leaves the list untouched.
                    if (results != null) {
                        // Cancellation is checked before each row, so a cancel stops reading at
                        // the next row; entities already added stay in the list.
                        while (!token.cancelRequested.get()) {
                            // The cursor must be a SqliteStatement for this cast to succeed.
                            SqliteStatement rs = (SqliteStatement) results;
                            if (!rs.step()) {
                                return;
                            }
                            long id = Sqlite3.sqlite3_column_int64(rs.handle, 0);
                            String type = Sqlite3.sqlite3_column_text16(rs.handle, 1);
                            // Rows with a null type are skipped without ending the loop.
                            if (type == null) {
                                continue;
                            }
                            IRCContent entity;
                            // "book" builds a RelatedBookContent, "media" asks the database for a
                            // block by id, and "xref_group" builds a CrossReferenceGroup. Any
                            // other type yields null and the row is dropped.
                            if (!StringUtils.equals(type, "book")) {
                                if (!StringUtils.equals(type, "media")) {
                                    if (!StringUtils.equals(type, "xref_group")) {
                                        entity = null;
                                    } else {
                                        CrossReferenceGroup group = new CrossReferenceGroup(id, database);
                                        entity = group;
                                        // Providers 0 and 1 over the same group supply the
                                        // references and the source range respectively.
                                        group.referencesLazy = new LazyValue(new LazyValueProvider(group, 0));
                                        group.sourceRangeLazy = new LazyValue(new LazyValueProvider(group, 1));
                                    }
                                } else {
                                    entity = (IRCContent) database.getBlock(id);
                                }
                            } else {
                                RelatedBookContent book = new RelatedBookContent(id, database);
                                entity = book;
                                // The HTML fragment is a LazyValue over a CallbackDispatcher of
                                // kind 22 on the new book.
                                book.htmlFragment = new LazyValue(new CallbackDispatcher(entity, 22));
                            }
                            if (entity != null) {
                                entities.add(entity);
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onCancel() {
        // kind is not consulted: first and third must be Runnables and second a Transition, handed
        // to a FragmentTransitionSupport lambda.
        LibraryLambdaCallsKt.callLibraryLambda("androidx.transition.FragmentTransitionSupport", "lambda$setListenerForTransitionEnd$0", (Runnable) first, (Transition) second, (Runnable) third);
    }

    @Override
    public void run(Object o) {
        // kind is not consulted: the slots hold the context, a string and the pending intent, and
        // the argument is the Bitmap for the notification.
        VerseOfTheDayAlarmReceiver.showNotification((Context) first, (String) second, (PendingIntent) third, (Bitmap) o);
    }

    /**
     * General constructor. kind is the second parameter, between first and the other two values.
     */
    public DispatchingCallback(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** As the update check's ResultCallback (kind 12): the ids of the products with updates. */
    @Override
    public void invoke(Object o) {
        // Shares one dispatch with the ValueCallback2 entry point, so the result-callback path
        // behaves exactly as invoke_3 does for the same kind.
        invoke_3(o);
    }

    @Override
    public void invoke_3(Object o) {
        // Kinds 0, 7 and 8 have branches; every other kind, such as 12, replaces the library
        // update ids.
        switch (kind) {
            case 0:
                {
                    AuthTask task = (TokenAuthTask) this.first;
                    AtomicBoolean pending = (AtomicBoolean) this.second;
                    Semaphore done = (Semaphore) this.third;
                    JsonObjectWrapper json = (JsonObjectWrapper) o;
                    // The pending flag is cleared before the result is examined, so it ends up
                    // false whether or not the login worked.
                    pending.set(false);
                    if (json != null && json.GetBool("authenticated")) {
                        otLogger.Instance().LogInfo("Token Auth successful");
                        // Login-required is cleared only for a non-null JSON that reports
                        // authenticated; any other result leaves it as it was.
                        task.manager.setLoginRequired(false);
                    }
                    // Released on every path, so a thread waiting on the semaphore wakes even
                    // after a failed or empty response.
                    done.release();
                    return;
                }
            case 7:
                // Forwards the HTTP response, the loader, a queue and a completion action to
                // onManifestRangeResponse. Kind 8 does the same for today's manifest.
                otAnalyticsManifestLoader.onManifestRangeResponse((otAnalyticsManifestLoader) this.first, (LinkedQueue) this.second,
                        (VoidAction) this.third, (CachedHttpResponse) o);
                return;
            case 8:
                otAnalyticsManifestLoader.onTodaysManifestResponse((otAnalyticsManifestLoader) this.first, (IAnalyticsManifest) this.second,
                        (VoidAction) this.third, (CachedHttpResponse) o);
                return;
            default:
                {
                    // Replaces the known library update ids and announces them
                    DailyTaskManager tracker = (DailyTaskManager) this.first;
                    DailyTaskManager source = (DailyTaskManager) this.second;
                    ValueCallback2 callback = (ValueCallback2) this.third;
                    ObjectArray updates = (ObjectArray) o;
                    // The clear and the refill happen inside one lock on tracker.owner, so code
                    // taking the same lock sees either the old set or the complete new one.
                    synchronized (tracker.owner) {
                        tracker.bookStore.Clear();
                        // A null update list leaves the store empty. Each element must be a Long,
                        // or the cast fails partway through the refill.
                        if (updates != null) {
                            Iterator iterator = updates.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                Long id = (Long) iterator.next();
                                tracker.bookStore.add(id);
                            }
                        }
                    }
                    // Posted after the lock is released, with source as the sender, even when no
                    // ids arrived.
                    otNotificationCenter.Instance().PostNotification(source, "LibraryUpdatesAvailable");
                    if (callback != null) {
                        // The same list, possibly null, is passed on unchanged.
                        callback.invoke_3(updates);
                    }
                    return;
                }
        }
    }

    @Override
    public void invoke() {
        // Kinds 6, 11 and 14 have branches; every other kind imports products into the library.
        switch (this.kind) {
            case 6:
                // Forwards the manifest, a queue and a completion action to onManifestRangeLoaded.
                otAnalyticsManifestLoader.onManifestRangeLoaded((otAnalyticsManifest) this.first, (LinkedQueue) this.second,
                        (VoidAction) this.third);
                return;
            case 11:
                {
                    MessagesManager registrar = (MessagesManager) this.first;
                    RequestBody parameters = (RequestBody) this.second;
                    ValueCallback2 callback = (ValueCallback2) this.third;
                    LockHolder ready = registrar.deviceStore;
                    // Wait until the registrar signals it is ready, then consume the signal
                    try {
                        Object lock;
                        lock = ready.lock;
                        synchronized (lock) {
                            // The loop goes back to waiting if it wakes while the flag is still
                            // false. Resetting the flag afterwards lets only one waiter through
                            // per signal.
                            while (!ready.isReady) {
                                ready.lock.wait();
                            }
                            ready.isReady = false;
                        }
                    } catch (InterruptedException e) {}
                    // Posts the captured parameters to devices.php. The reply goes to a
                    // MessageListCallback of kind 1 that wraps the caller's callback.
                    registrar.sendRequest(HttpMethod.POST, "devices.php", parameters,
                            new MessageListCallback(registrar, callback, 1));
                    return;
                }
            case 14:
                {
                    ServiceLoopManager manager = (ServiceLoopManager) this.first;
                    AnnotationServiceStatus finished = (AnnotationServiceStatus) this.second;
                    AnnotationServiceStatus next = (AnnotationServiceStatus) this.third;
                    // Wait for the running loop to finish before scheduling the next one
                    try {
                        Object condition;
                        condition = finished.mServiceLoopDoneCondition;
                        synchronized (condition) {
                            // Blocks while the finished loop is still servicing. An interrupt ends
                            // the wait early, and scheduling continues.
                            while (finished.mServicing) {
                                finished.mServiceLoopDoneCondition.wait();
                            }
                        }
                    } catch (InterruptedException e) {}
                    // next is added to the manager's loops under the manager's lock before
                    // isScheduled is asked about it.
                    synchronized (manager.lock) {
                        manager.loops.add(next);
                    }
                    if (manager.isScheduled(next)) {
                        Object condition;
                        condition = next.mServiceLoopBeginCondition;
                        synchronized (condition) {
                            // Wakes every thread waiting on next's begin condition, but only when
                            // the manager reports next as scheduled.
                            next.mServiceLoopBeginCondition.notifyAll();
                        }
                    }
                    return;
                }
            default:
                {
                    otLibrary library = (otLibrary) this.first;
                    ItemList items = (ItemList) this.second;
                    ItemList jsonItems = (ItemList) this.third;
                    QueryProcessor importer = new QueryProcessor(library);
                    int size = items.items.size();
                    int i = 0;
                    // Products from items are synced only when that list is non-empty.
                    if (size > 0) {
                        importer.syncProducts(items, false);
                    }
                    // Store info for the JSON items is applied inside one transaction. If
                    // beginTransaction returns false, none of it is applied and the hiding step is
                    // skipped too.
                    if (jsonItems.items.size() > 0) {
                        Iterable iterable = QueryProcessor.fetchStoreInfo(jsonItems);
                        if (library.GetManagedDataContext().beginTransaction()) {
                            for (JsonObjectWrapper json : (Iterable<JsonObjectWrapper>) iterable) {
                                importer.applyProductUpdate(json, false);
                            }
                            library.GetManagedDataContext().commitTransaction();
                            // Hide book sets that have been upgraded
                            QueryBuilder query = new QueryBuilder(DocumentProduct.TableName());
                            // Matches products with a positive book_set_upgrade_id and a display
                            // flag of 1. IFNULL treats a missing flag as 0, so products already
                            // hidden or never flagged are left out.
                            query.setWhereClause(String.format("%1$s > 0 AND IFNULL(%2$s, 0) = 1", "book_set_upgrade_id",
                                    "display_in_library"), null);
                            QueryResult2 result = library.PerformFetchRequest(query);
                            if (result != null && result.items.size() > 0) {
                                ArrayList rows = result.items;
                                int rowCount = rows.size();
                                while (i < rowCount) {
                                    Object row = rows.get(i);
                                    i++;
                                    // Each row is looked up by object id, and a null product is
                                    // skipped.
                                    DocumentProduct product = library.getDocument(((ManagedObject) row).GetObjectId());
                                    if (product != null) {
                                        // The product is hidden, its files are removed and the
                                        // change is saved, in that order.
                                        product.putInt64AtColumnNamed("display_in_library", 0L);
                                        product.removeFiles();
                                        product.Save();
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public Object invoke_4(Object o, Object o1) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // Kind 10 merges temp tables; every other kind runs a verse lookup.
        switch (kind) {
            case 10:
                {
                    // Drops each temp object and copies temp table rows into main
                    ItemList statements = (ItemList) first;
                    EpubDataStore tempDatabase = (EpubDataStore) second;
                    DatabaseSession merger = (DatabaseSession) third;
                    DatabaseAccess connection = (DatabaseAccess) o;
                    RowCursor results = (RowCursor) o1;
                    Boolean result;
                    // A null cursor yields false. A cursor with no rows yields true, since nothing
                    // needed copying.
                    if (results == null) {
                        result = Boolean.FALSE;
                    } else {
                        SqliteStatement rs = (SqliteStatement) results;
                        if (!rs.step()) {
                            result = Boolean.TRUE;
                        } else {
                            boolean ok = true;
                            do {
                                String name = Sqlite3.sqlite3_column_text16(rs.handle, 0);
                                String type = Sqlite3.sqlite3_column_text16(rs.handle, 1);
                                // The DROP statements are only collected into the list here; this
                                // method does not run them.
                                statements.add(String.format("DROP %1$s IF EXISTS temp.%2$s", type, name));
                                String columns = (String) tempDatabase.Query(String.format("PRAGMA temp.table_info(%1$s)", name),
                                        new IndexedRowMapper(17));
                                // With a column list such as "id,text" for table notes, this
                                // builds INSERT OR IGNORE INTO main.notes(id,text) SELECT id,text
                                // FROM temp.notes. An empty list means no insert, only the DROP.
                                if (columns.length() != 0) {
                                    String insert = String.format("INSERT OR IGNORE INTO main.%1$s(%2$s) SELECT %2$s FROM temp.%1$s",
                                            name, columns);
                                    // Each insert result is ANDed in, so one failure makes the
                                    // final result false while the remaining objects are still
                                    // processed.
                                    ok &= merger.database.Execute(insert);
                                }
                            } while (rs.step());
                            result = ok;
                        }
                    }
                    return result;
                }
            default:
                {
                    VerseLocationStore builder = (VerseLocationStore) first;
                    String select = (String) second;
                    EPubLocationReader2 reader = (EPubLocationReader2) third;
                    otVerseLocation location = (otVerseLocation) o;
                    String comparison = (String) o1;
                    // The comparison operator is built into the where clause for the given
                    // location.
                    String query = builder.buildVerseQuery(select, VerseLocationStore.verseComparisonClause(location, comparison));
                    LazyValue columns = VerseItem.lazyCache;
                    // Only the exact string ">" sorts by vc_verses.rowid ascending; any other
                    // comparison, for example "<", sorts descending.
                    String ordered = String.format("%1$s ORDER BY %2$s.rowid %3$s", query, "vc_verses",
                            !StringUtils.equals(">", comparison) ? "DESC" : "ASC");
                    DatabaseAccess database = builder.database;
                    CallbackDispatcher mapper = new CallbackDispatcher(reader, 19);
                    // Rows are mapped by a CallbackDispatcher of kind 19 over the reader, and the
                    // result is cast to otVerseLocation.
                    return (otVerseLocation) ((SqliteDataContext) database).Query(ordered, (Invoker4) mapper);
                }
        }
    }
}
