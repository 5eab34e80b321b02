/*
 * Background service loop that polls a sync status endpoint. Callers record per-user update counts
 * with recordUpdate, which wakes the loop. The loop also wakes on pause, on resume, or when
 * queryTimeoutMs runs out, and then calls requestSyncStatus unless it is cancelled, paused or
 * SyncManager refuses syncing. requestSyncStatus puts the recorded counts in the query, reads
 * sequence numbers, status, wait and timeout values from the JSON reply, and posts them as a
 * SyncServerStatusUpdate notification. syncLock guards updateCounts, hasPendingUpdates and the
 * timeout update, and mServiceLoopBeginCondition is the monitor the loop waits on.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SyncStatusThread extends AnnotationServiceStatus {
    /**
     * Sender for every status request. The constructor sets bypassMetering on it.
     */
    public final MeteredRequestSender syncClient;
    public final Object syncLock;
    /**
     * Upper bound in milliseconds on how long the loop waits between passes. requestSyncStatus
     * replaces it with the server's value in seconds times 1000, or with 4800 when the server
     * sends 0.
     */
    public int queryTimeoutMs;
    public boolean hasPendingUpdates;
    /**
     * Latest update count per user id, stored as Long. An entry of -1 is kept but left out of the
     * query.
     */
    public final KeyedStore updateCounts;
    public int priority;


    public SyncStatusThread() {
        syncLock = new Object();
        mPaused = false;
        queryTimeoutMs = 4800;//this value is in milliseconds so default really is 4.8 seconds but server value will control it
        updateCounts = new KeyedStore(Long.class);
        setServiceSyncronizerPriority(1);
        hasPendingUpdates = false;
        syncClient = new MeteredRequestSender();
        syncClient.bypassMetering = true;
    }

    /** The loop thread's priority (1 is the lowest), applied now or when the thread starts. */
    public final void setServiceSyncronizerPriority(int priority) {
        this.priority = priority;
        Thread thread = mServiceThread;
        // Until a thread exists the value is only stored. Values below Thread.MIN_PRIORITY are
        // stored but never applied, and values above Thread.MAX_PRIORITY would make setPriority
        // throw IllegalArgumentException.
        if (thread != null && priority >= Thread.MIN_PRIORITY) {
            thread.setPriority(priority);
        }
    }

    @Override
    public void StartServiceLoop() {
        super.StartServiceLoop();
        // The constructor's earlier call found no thread and only stored the value, so the stored
        // priority is applied again once the base start has run.
        setServiceSyncronizerPriority(this.priority);
    }

    public final void pause() {
        synchronized (mServiceLoopBeginCondition) {
            // Notifying wakes a waiting loop at once, so it rechecks mPaused instead of sleeping
            // out the timeout.
            mPaused = true;
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    public final void recordUpdate(TextString userId, long sequenceNumber) {
        synchronized (syncLock) {
            updateCounts.putValue(userId.value, sequenceNumber);
            hasPendingUpdates = true;
        }
        // The two locks are taken one after the other, not nested. The loop takes syncLock while
        // holding this monitor, so nesting them in the opposite order here could leave each thread
        // waiting on the other.
        synchronized (mServiceLoopBeginCondition) {
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    public final void resume() {
        synchronized (mServiceLoopBeginCondition) {
            mPaused = false;
            mServiceLoopBeginCondition.notifyAll();
        }
    }


    public final void requestSyncStatus() {
        VerseTimestamps verseTimestamps = new VerseTimestamps();
        MutableOTString builder = new MutableOTString(ServiceUrls.getSyncStatusUrl());

        synchronized (syncLock) {
            int n = 0;
            // Builds the query suffix from non-null user ids whose count is not -1. For example,
            // u1 = 5 and u2 = 7 append "&update_count=u1:5,u2:7", and with no such entry no
            // update_count parameter is added.
            for (String userId : (Iterable<String>) updateCounts) {
                if (userId == null)
                    continue;
                long updateCount = (Long) updateCounts.getValue(userId);
                if (updateCount != -1L) {
                    if (n == 0)
                        builder.appendString("&update_count=");
                    else
                        builder.appendString(",");
                    builder.appendString(userId);
                    builder.appendString(":");
                    builder.appendLong(updateCount);
                    n++;
                }
            }
            // Cleared while syncLock is still held, so any update recorded after this point sets
            // the flag again and triggers another pass.
            hasPendingUpdates = false;
        }


        builder.appendString("&do_not_lock=true&sync_client_protocol_version=");
        builder.appendInt(SyncRequest.getProtocolVersion());
        RequestAuthenticator request = new RequestAuthenticator(builder.buffer.toString(), 1);
        CachedHttpResponse response = syncClient.executeSync(request, CancellationToken.sharedInstance);

        try {
            JsonObjectWrapper json = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
            // A failed request, or a body that is not a JSON object, leaves the default status
            // code. The one exception is HTTP 503, which gets the offline code.
            if (json == null || !response.isSuccessful()) {
                if (response.statusCode == HttpURLConnection.HTTP_UNAVAILABLE)
                    verseTimestamps.statusCode = 12298; // offline
            } else {
                JsonObjectWrapper customer = json.GetObject("customer");
                JsonObjectWrapper server = json.GetObject("server");
                JsonObjectWrapper sequenceNumbers = customer == null ? null : customer.GetObject("master_sequence_numbers");
                String userId;
                if (sequenceNumbers != null) {
                    ArrayList keys = sequenceNumbers.GetKeys().items;
                    for (Object entry : keys) {
                        TextString key = (TextString) entry;
                        // The user_id entry, matched ignoring case, is skipped. Every other key
                        // whose value is above 0 becomes a primary value.
                        if (key.equalsString("user_id", true))
                            continue;

                        long value = sequenceNumbers.GetLong(key.value);
                        if (value > 0)
                            verseTimestamps.setPrimaryValue(key, value);
                    }
                }
                if (server != null) {
                    userId = server.GetString("system_status");
                    TextString status = new TextString(userId);
                    if (status.equalsString("online", true))
                        verseTimestamps.statusCode = 12289; // online
                    else if (status.equalsString("offline", true))
                        verseTimestamps.statusCode = 12298; // offline

                    JsonScalarValue minClientVersion = OTBaseObject.asType(server.GetValue("min_sync_version"), JsonScalarValue.class);
                    if (minClientVersion != null)
                        minClientVersion.getIntValue(); // read but not used

                    JsonScalarValue syncClientPushUpdateWait = OTBaseObject.asType(server.GetValue("sync_client_push_update_wait"), JsonScalarValue.class);
                    // Seconds are converted to milliseconds, so a wait of 5 gives 5000.
                    if (syncClientPushUpdateWait != null)
                        verseTimestamps.revision = syncClientPushUpdateWait.getIntValue() * 1000;

                    JsonScalarValue syncClientPullUpdateTimeoutWrapper = OTBaseObject.asType(server.GetValue("sync_client_query_timeout"), JsonScalarValue.class);
                    if (syncClientPullUpdateTimeoutWrapper != null) {
                        synchronized (syncLock) {
                            int syncClientPullUpdateTimeout = syncClientPullUpdateTimeoutWrapper.getIntValue();
                            // A server value of 30 sets a 30000 ms timeout, and 0 restores the
                            // 4800 ms default.
                            if (syncClientPullUpdateTimeout == 0)
                                queryTimeoutMs = 4800;//this value is in milliseconds so default really is 4.8 seconds but server value will control it
                            else
                                queryTimeoutMs = syncClientPullUpdateTimeout * 1000;
                        }
                    }

                    ArrayList serverKeys = server.GetKeys().items;
                    for (Object entry : serverKeys) {
                        TextString key = (TextString) entry;
                        // Each server key ending in _update_count is stored with that suffix
                        // removed, so notes_update_count = 12 becomes secondary value notes = 12.
                        if (key.endsWithOption("_update_count", false)) {
                            MutableOTString updateKey = MutableOTString.fromOTString(key);
                            updateKey.replaceAllPattern("_update_count", "", false);
                            verseTimestamps.setSecondaryValue(new TextString(updateKey), server.GetLong(key.value));
                        }
                    }
                }
            }
        } finally {
            // Disposed in finally so the response is released even when parsing throws. Such an
            // exception still skips the notification below.
            response.Dispose();
        }
        // Posted after every pass that reaches this point, whether the request succeeded or not,
        // so listeners also hear about failed requests.
        otNotificationCenter.Instance().PostNotification(null, "SyncServerStatusUpdate", verseTimestamps);
    }


    @Override
    public final String TaskName() {
        return "com.melvovio.biblestudy.syncManager.statusThread";
    }

    @Override
    public final void _doServiceLoop() {
        boolean waitUntilTimeout = true;

        while (!mCancelationToken.cancelRequested.get()
        ) {
            try {
                synchronized (mServiceLoopBeginCondition) {
                    boolean canContinue = super.canContinue();
                    synchronized (syncLock) {
                        // The loop skips the wait only when the base allows work, something is
                        // pending or cancellation was requested, and the loop is not paused.
                        // Otherwise it waits up to queryTimeoutMs, and a paused loop goes back to
                        // waiting after each wake-up.
                        waitUntilTimeout = !(canContinue && (hasPendingUpdates || mCancelationToken.cancelRequested.get()) && !mPaused);
                    }

                    if (waitUntilTimeout) {
                        //wait until we have things to do or we should just ask the server anyway.
                        mServiceLoopBeginCondition.wait(queryTimeoutMs);
                    }
                }
            } catch (InterruptedException e) {

            }

            // beginServicing and endServicing bracket every pass, including passes that send no
            // request.
            beginServicing();

            if (!(mCancelationToken.cancelRequested.get() || mPaused) && SyncManager.getInstance().canSync())
                requestSyncStatus();
            else
                // Cleared here when no request was made; a request clears it itself. The recorded
                // counts stay in updateCounts and go out with the next request.
                synchronized (syncLock) {
                    hasPendingUpdates = false;
                }

            endServicing();
            synchronized (mServiceLoopDoneCondition) {
                // Wakes any thread waiting on mServiceLoopDoneCondition, once per finished pass.
                mServiceLoopDoneCondition.notifyAll();
            }
        }
    }
}
