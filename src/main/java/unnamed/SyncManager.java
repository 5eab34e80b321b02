/*
 * Runs the sync of managed data sets as a singleton created lazily. It keeps the sync items in a
 * weak list, passes them to a SyncQueueService to run, and follows their progress through
 * notifications. Each client-started event raises a pending count and each queue-finished event
 * lowers it; when the count reaches 0 with no active syncs, it resets and posts
 * SyncManagerFinishedSync. Server status updates and changes to settings 1301 and 1299 queue items
 * again. The flags, counts and progress are guarded by lock, and item lists are copied under lock
 * and walked outside it, so item calls don't run while it is held.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class SyncManager extends OTBaseObject {
    /**
     * Set on the first getInstance() call and never cleared afterward.
     */
    public static SyncManager instance;
    public static final Object instanceLock = new Object();
    public final Object lock = new Object();
    /**
     * Counts client starts minus queue finishes within one run. It is reset by restartSync when no
     * item is mid-sync.
     */
    public int pendingSyncs = 0;
    /**
     * True from the first client start of a run until the pending count drops to 0 with nothing
     * active.
     */
    public boolean syncing = false;
    /**
     * Whether canSync() held at the last change to setting 1301 or 1299. It starts false, so the
     * first change to an eligible state queues items.
     */
    public boolean wasEligible = false;
    /**
     * Maps each sync client to its latest progress value, which updateProgress averages.
     */
    public final KeyedStore progressByClient = new KeyedStore(IntValue.class);
    public final SyncStatusThread statusTracker = new SyncStatusThread();
    public final SyncQueueService pendingQueue = new SyncQueueService();
    /**
     * Holds the library items, of which only the ManagedDataSyncBase ones take part in sync.
     */
    public final WeakListenerList managedItems = new WeakListenerList(LibraryItem.class);
    public boolean paused = false;
    public boolean ready;
    /**
     * Set to 0 at the start of a run, raised by updateProgress up to a cap of 100, and set to -1
     * when a run finishes.
     */
    public double percentDone;

    public static SyncManager getInstance() {
        SyncManager syncManager;
        synchronized (instanceLock) {
            // The check and the creation both happen under instanceLock, so two threads cannot
            // each create a manager.
            if (instance == null) {
                instance = new SyncManager();
            }
            syncManager = instance;
        }
        return syncManager;
    }

    /**
     * True only when setting 1301 is on and the user is signed in, and also either the device is
     * not on cellular data or setting 1299 is on. Both settings default to true.
     */
    public static boolean canSync() {
        boolean enabled = SettingsManager.getInstance().getBoolean(1301, true);
        boolean allowedOverCellular = SettingsManager.getInstance().getBoolean(1299, true);
        boolean onCellular = otDevice.Instance().IsOnCellularData();
        boolean signedIn = MelvoVioAccountManager.getInstance().isLoggedIn();
        if (enabled && signedIn) {
            return !onCellular || allowedOverCellular;
        }
        return false;
    }

    /**
     * Takes the queue reference under lock, then works under the queue's own lock. Each running
     * sync is stopped with false, and the running, waiting and paused lists are emptied, so
     * nothing queued earlier runs afterward.
     */
    public final void cancelAllSyncs() {
        SyncQueueService queue;
        synchronized (this.lock) {
            queue = this.pendingQueue;
        }
        if (queue != null) {
            synchronized (queue.mLock) {
                int size = queue.runningSyncs.items.size();
                for (int i = 0; i < size; i++) {
                    ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) queue.runningSyncs.get(i);
                    if (managedDataSyncBase != null) {
                        managedDataSyncBase.StopCurrentSyncInProgress(false);
                    }
                }
                queue.runningSyncs.Clear();
                queue.waitingQueue.Clear();
                JsonArray currentBatch = queue.pausedQueue;
                if (currentBatch != null) {
                    currentBatch.Clear();
                }
            }
        }
    }

    public SyncManager() {
        // Reads setting 1300 and discards the result.
        SettingsManager.getInstance().getInt64(1300, 0);
        this.ready = false;
        // Subscribes to the four notification names that HandleNotification reacts to.
        // Notifications posted by this manager itself are ignored there.
        otNotificationCenter.Instance().Register(this, "SyncQueueFinishedSyncForManagedDataSet", "ManagedDataSyncClientStartedNewSync", "SyncServerStatusUpdate", "SettingsChangeEvent");
        // The queue and the status thread run for the manager's life (finalize stops both).
        this.pendingQueue.StartServiceLoop();
        this.statusTracker.StartServiceLoop();
    }

    @Override
    public final void finalize() {
        // Each loop gets up to 1000 units of RequestCancelAndWait's wait time to stop; the status
        // thread is stopped before the queue.
        this.statusTracker.RequestCancelAndWait(1000);
        this.pendingQueue.RequestCancelAndWait(1000);
    }

    @Override
    public final void HandleNotification(OTBaseObject sender, String name, OTBaseObject data) {
        boolean started = false;
        // Each name is compared first by reference and then by value, so an equal string that is a
        // different instance still matches. Once this branch is entered, it returns even if the
        // nested checks fail.
        if (sender != this && (name == "SyncQueueFinishedSyncForManagedDataSet" || StringUtils.equals(name, "SyncQueueFinishedSyncForManagedDataSet"))) {
            ManagedDataSyncBase managedDataSyncBase = OTBaseObject.asType(data, ManagedDataSyncBase.class);
            if (managedDataSyncBase != null) {
                ManagedDataSyncClient syncClient = managedDataSyncBase.GetSyncClient();
                if (syncClient != null) {
                    boolean finished = false;
                    synchronized (this.lock) {
                        ItemList liveListeners = this.managedItems.liveListeners();
                        int size = liveListeners.items.size();
                        for (int i = 0; i < size; i++) {
                            ManagedDataSyncBase managedDataSyncBase2 = OTBaseObject.asType((LibraryItem) liveListeners.get(i), ManagedDataSyncBase.class);
                            // Records the client's data set name and cached sequence number in the
                            // status tracker for every live item that manages that same data set.
                            if (managedDataSyncBase2 != null && managedDataSyncBase2.GetManagedDataSetName().equalsValue(syncClient.dataSetName)) {
                                this.statusTracker.recordUpdate(syncClient.dataSetName, syncClient.cachedSequenceNumber);
                            }
                        }
                        if (this.syncing) {
                            // For example, two client starts set the count to 2. The first finish
                            // leaves 1, and the second finish leaves 0, which ends the run if the
                            // queue reports no active syncs.
                            int remaining = this.pendingSyncs - 1;
                            this.pendingSyncs = remaining;
                            if (remaining == 0 && this.pendingQueue.countActiveSyncs() == 0) {
                                this.percentDone = -1.0d;
                                this.paused = false;
                                this.syncing = false;
                                finished = true;
                            }
                        }
                    }
                    // The notification is posted after the lock is released, so listeners can call
                    // back into the manager.
                    if (finished) {
                        otNotificationCenter.Instance().PostNotification(this, "SyncManagerFinishedSync");
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // This branch requires a non-null sender other than this manager, and the sender must be a
        // ManagedDataSyncClient.
        if (!(sender == null || sender == this || (name != "ManagedDataSyncClientStartedNewSync" && !StringUtils.equals(name, "ManagedDataSyncClientStartedNewSync")))) {
            ManagedDataSyncClient managedDataSyncClient = OTBaseObject.asType(sender, ManagedDataSyncClient.class);
            if (managedDataSyncClient != null) {
                synchronized (this.lock) {
                    // Only the first start of a run clears progress and posts
                    // SyncManagerStartedNewSync. Every start, including the first, raises the
                    // pending count.
                    if (!this.syncing) {
                        this.syncing = true;
                        this.pendingQueue.countActiveSyncs();
                        this.percentDone = 0.0d;
                        this.progressByClient.Clear();
                        started = true;
                    }
                    this.pendingSyncs++;
                }
                if (started) {
                    otNotificationCenter.Instance().PostNotification(this, "SyncManagerStartedNewSync");
                    return;
                }
                return;
            }
            return;
        }
        if (name == "SyncServerStatusUpdate" || StringUtils.equals(name, "SyncServerStatusUpdate")) {
            onServerStatus(OTBaseObject.asType(data, VerseTimestamps.class));
        } else if ((name == "SettingsChangeEvent" || StringUtils.equals(name, "SettingsChangeEvent")) && data != null) {
            TimestampId timestampId = OTBaseObject.asType(data, TimestampId.class);
            // Only the two settings that canSync() reads are acted on here.
            if (timestampId != null && (timestampId.value == 1301L || timestampId.value == 1299L)) {
                SyncManager manager = getInstance();
                boolean eligible = canSync();
                // Items are queued only when eligibility goes from false to true. A change that
                // keeps sync allowed, or that turns it off, just records the new state.
                if (eligible && !manager.wasEligible) {
                    synchronized (manager.lock) {
                        ItemList liveListeners2 = manager.managedItems.liveListeners();
                        for (int i3 = 0; i3 < liveListeners2.items.size(); i3++) {
                            ManagedDataSyncBase managedDataSyncBase3 = OTBaseObject.asType((LibraryItem) liveListeners2.get(i3), ManagedDataSyncBase.class);
                            if (managedDataSyncBase3 != null) {
                                managedDataSyncBase3.QueueForSyncIfNeeded();
                            }
                        }
                    }
                }
                manager.wasEligible = eligible;
            }
        }
    }

    public final void onServerStatus(VerseTimestamps verseTimestamps) {
        // Only this one status code is handled; any other value, or null, does nothing.
        if (verseTimestamps != null && verseTimestamps.statusCode == 12289) {
            ItemList liveListeners;
            synchronized (this.lock) {
                // The live items are copied under the lock, and the item calls below are made
                // without holding it.
                liveListeners = this.managedItems.liveListeners();
            }
            int size = liveListeners.items.size();
            boolean queued = false;
            for (int i = 0; i < size; i++) {
                ManagedDataSyncBase managedDataSyncBase = OTBaseObject.asType((LibraryItem) liveListeners.get(i), ManagedDataSyncBase.class);
                if (managedDataSyncBase != null) {
                    managedDataSyncBase.OverrideDefaultBackgroundSyncPriority(verseTimestamps.revision);
                    TextString dataSetName = managedDataSyncBase.GetManagedDataSetName();
                    // keys and emptyMarks are read with the same index, so a key's mark is found
                    // at the same position in emptyMarks.
                    QueryResult2 keys = verseTimestamps.keys;
                    int keyCount = keys.items.size();
                    for (int k = 0; k < keyCount; k++) {
                        long index = k;
                        TextString key = (TextString) keys.get(index);
                        if (key != null && key.equalsValue(dataSetName)) {
                            TimestampId timestampId = (TimestampId) verseTimestamps.emptyMarks.get(index);
                            if (timestampId != null) {
                                long lastTimestamp = 0;
                                // A data set is queued only if its mark is above 0 and it is not
                                // already syncing.
                                if (timestampId.value > 0) {
                                    if (!managedDataSyncBase.SyncInProgress()) {
                                        ManagedDataSyncClient syncClient = managedDataSyncBase.GetSyncClient();
                                        if (syncClient != null) {
                                            TextString stateQuery = TextString.format("SELECT %1$s FROM %2$s ORDER BY id DESC LIMIT 1", "sync_state", "__3a_sync_log__");
                                            Disposable stateResult = syncClient.database.queryCursor(stateQuery.value, null);
                                            boolean lastSyncSucceeded;
                                            try {
                                                SqliteRowCursor stateCursor = (SqliteRowCursor) stateResult;
                                                TextString state;
                                                // True only when the newest log row exists and its
                                                // state equals "success", compared with the flag
                                                // true; the cursor is disposed either way.
                                                lastSyncSucceeded = stateCursor.moveToNext() && (state = stateCursor.readString(0)) != null && state.equalsString("success", true);
                                            } finally {
                                                if (stateResult != null) {
                                                    stateResult.Dispose();
                                                }
                                            }
                                            if (!lastSyncSucceeded) {
                                                TextString timestampQuery = TextString.format("        SELECT MAX(%1$s)         FROM %2$s     ", "timestamp", "__3a_sync_log__");
                                                Disposable timestampResult = syncClient.database.queryCursor(timestampQuery.value, null);
                                                try {
                                                    SqliteRowCursor timestampCursor = (SqliteRowCursor) timestampResult;
                                                    if (timestampCursor.moveToNext()) {
                                                        lastTimestamp = timestampCursor.getLong(0);
                                                    }
                                                } finally {
                                                    if (timestampResult != null) {
                                                        timestampResult.Dispose();
                                                    }
                                                }
                                                // A failed sync ran less than 300 units ago: leave this data set alone
                                                if (lastTimestamp > otDevice.Instance().GetUTCTimeAsInt() - 300) {
                                                    // This break leaves the key loop, so the item is not
                                                    // queued for this update.
                                                    break;
                                                }
                                            }
                                        }
                                        // This line is also reached when the last sync succeeded
                                        // or the client is null, and in those cases the item is
                                        // queued without the time check.
                                        managedDataSyncBase.ForceNextSync();
                                        synchronized (this.lock) {
                                            this.pendingQueue.enqueue(managedDataSyncBase);
                                            queued = true;
                                        }
                                    }
                                    // Only the first matching key that has a non-null mark is
                                    // acted on for each item.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Only when no item was queued is the time saved under setting 1300.
            if (!queued) {
                long now = otDevice.Instance().GetUTCTimeAsInt();
                synchronized (this.lock) {
                }
                // The current time is written to setting 1300, the same setting the constructor
                // reads.
                SettingsManager.getInstance().setInt64(1300, false, now);
            }
        }
    }

    public final void restartSync(boolean paused) {
        int i = 0;
        ItemList liveListeners;
        synchronized (this.lock) {
            this.paused = paused;
            // The count and progress are reset only when no item is mid-sync, so a run that is
            // still going keeps its totals. SyncInProgress takes the same lock again, which is
            // allowed because Java monitors are reentrant.
            if (!SyncInProgress()) {
                this.progressByClient.Clear();
                this.pendingSyncs = 0;
            }
            liveListeners = this.managedItems.liveListeners();
        }
        int size = liveListeners.items.size();
        while (i < size) {
            ManagedDataSyncBase managedDataSyncBase = OTBaseObject.asType((LibraryItem) liveListeners.get(i), ManagedDataSyncBase.class);
            if (managedDataSyncBase != null) {
                // Each item is forced to sync on its next turn and then enqueued, and only the
                // enqueue is done under the lock.
                managedDataSyncBase.ForceNextSync();
                synchronized (this.lock) {
                    this.pendingQueue.enqueue(managedDataSyncBase);
                }
            }
            i++;
        }
    }

    /**
     * Returns every live item that is a ManagedDataSyncBase, whether or not it is syncing right
     * now.
     */
    public final JsonArray getActiveSyncs() {
        JsonArray jsonArray = new JsonArray();
        ItemList liveListeners;
        synchronized (this.lock) {
            liveListeners = this.managedItems.liveListeners();
        }
        int size = liveListeners.items.size();
        for (int i = 0; i < size; i++) {
            ManagedDataSyncBase managedDataSyncBase = OTBaseObject.asType((LibraryItem) liveListeners.get(i), ManagedDataSyncBase.class);
            if (managedDataSyncBase != null) {
                jsonArray.addItem(managedDataSyncBase);
            }
        }
        return jsonArray;
    }

    /**
     * The time (seconds) of the newest finished sync over every managed data set, from each set's
     * sync log: 0 when no set has synced yet, -1 when the newest finished attempt of a set failed.
     */
    public final long getLastSyncTime() {
        long newest = 0;
        JsonArray syncs = getActiveSyncs();
        // For example, sets that last succeeded at 500 and at 800 give 800. A set with no log row,
        // or with no client or database, is skipped.
        for (int i = 0; i < syncs.items.size(); i++) {
            ManagedDataSyncClient syncClient = ((ManagedDataSyncBase) syncs.items.get(i)).GetSyncClient();
            if (syncClient == null || syncClient.database == null) {
                continue;
            }
            // Rows whose state is 'locked' are left out, so the newest row that is not locked
            // decides the result.
            TextString query = TextString.format("SELECT %1$s, %2$s FROM %3$s WHERE %1$s <> 'locked' ORDER BY id DESC LIMIT 1", "sync_state", "timestamp", "__3a_sync_log__");
            Disposable result = syncClient.database.queryCursor(query.value, null);
            try {
                SqliteRowCursor cursor = (SqliteRowCursor) result;
                if (cursor != null && cursor.moveToNext()) {
                    TextString state = cursor.readString(0);
                    if (state == null || !state.equalsString("success", true)) {
                        // This returns at the first failed set, and the sets after it are not
                        // examined.
                        return -1;
                    }
                    newest = Math.max(newest, cursor.getLong(1));
                }
            } finally {
                if (result != null) {
                    result.Dispose();
                }
            }
        }
        return newest;
    }

    public final boolean SyncInProgress() {
        ItemList liveListeners;
        synchronized (this.lock) {
            liveListeners = this.managedItems.liveListeners();
        }
        int size = liveListeners.items.size();
        for (int i = 0; i < size; i++) {
            ManagedDataSyncBase managedDataSyncBase = OTBaseObject.asType((LibraryItem) liveListeners.get(i), ManagedDataSyncBase.class);
            // Returns true as soon as any live item reports a sync in progress.
            if (managedDataSyncBase != null && managedDataSyncBase.SyncInProgress()) {
                return true;
            }
        }
        return false;
    }

    public final void updateProgress(IntValue intValue, ManagedDataSyncClient managedDataSyncClient) {
        // A null client is ignored, and no notification is posted for it.
        if (managedDataSyncClient != null) {
            IntValue percent = new IntValue(0);
            synchronized (this.lock) {
                this.percentDone = 0.0d;
                this.progressByClient.putValue(managedDataSyncClient, intValue);
                // The total counts the clients tracked, including this one, plus the queue's
                // pending syncs, so it is at least 1 and the division below never divides by zero.
                double clientCount = (double) this.progressByClient.map.size();
                double pendingCount = this.pendingQueue.countPendingSyncs();
                double total = clientCount + pendingCount;
                this.progressByClient.putValue(managedDataSyncClient, intValue);
                Iterator<OTBaseObject> it = this.progressByClient.iterator();
                while (it.hasNext()) {
                    IntValue clientProgress = (IntValue) this.progressByClient.getValue(it.next());
                    if (clientProgress != null) {
                        double current = this.percentDone;
                        double progress = (double) clientProgress.value;
                        // Progress is the sum of each client's value divided by the total. For
                        // example, clients at 50 and 100 with 1 pending give 150 / 3 = 50, and a
                        // result of 66.67 is posted as 66.
                        this.percentDone = current + (progress / total);
                    }
                }
                if (this.percentDone > 100.0d) {
                    this.percentDone = 100.0d;
                }
                percent.setValue((int) this.percentDone);
            }
            // The rounded percent is posted after the lock is released.
            otNotificationCenter.Instance().PostNotification(this, "SyncManagerPercentDone", percent);
        }
    }

    /** The lock the progress figure is written under. */
    public final Object getProgressLock() {
        // This is the same lock that guards the flags, counts and item list.
        return this.lock;
    }

    /** Overall sync progress in percent (percentDone). */
    public final double getProgress() {
        synchronized (this.lock) {
            return this.percentDone;
        }
    }

    /** Whether sync may run now: canSync under the name the sync screens use. */
    public static boolean isSyncEnabled() {
        return canSync();
    }

    public final boolean isConnected() {
        // Reports the application's network state; it does not depend on whether sync is allowed.
        return quabevio.melvovio.QuabeVioApplication.getInstance().networkConnected();
    }

    /** Stops every running sync before an account change. */
    public final void prepareForLogin() {
        cancelAllSyncs();
    }

    /** A requested sync queues every live item again, unpaused. */
    public final void setSyncRequested(boolean requested) {
        if (requested) {
            restartSync(false);
        }
    }

    /** Queues every live item for its next sync now, keeping the pause state. */
    public final void flush() {
        boolean isPaused;
        synchronized (this.lock) {
            isPaused = this.paused;
        }
        restartSync(isPaused);
    }

    /**
     * The flag is set under lock, and the queue is paused or resumed outside it.
     */
    public final void setPaused(boolean paused) {
        synchronized (this.lock) {
            this.paused = paused;
        }
        if (paused) {
            this.pendingQueue.pause();
        } else {
            this.pendingQueue.resume();
        }
    }

    public final void pause() {
        setPaused(true);
    }

    /** Queues every live item for a sync now, marking their sync tasks as user-initiated or not. */
    public final void syncAllInBackground(boolean userInitiated) {
        JsonArray syncs = getActiveSyncs();
        for (Object item : syncs.items) {
            // Items without a service task are still queued by restartSync below.
            BackgroundSyncService task = ((ManagedDataSyncBase) item).GetSyncServiceTask();
            if (task != null) {
                task.setUserInitiated(userInitiated);
            }
        }
        restartSync(false);
    }
}
