/*
 * Keeps one shared instance, and all of its fields are guarded by that instance's lock.
 * Registration with the core bridge happens lazily, the first time an observer is added or a
 * screen resumes, and is kept from then on. mResumedCount tracks resumed screens. A finished sync
 * with none resumed only sets mPendingChange, so several syncs while in the background collapse
 * into one dispatch on the next resume. Observers are called outside the lock, on a copy of the
 * list.
 */
package quabevio.melvovio.bridge;

import android.database.ContentObserver;

import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.OTBaseObject;

/**
 * Tells the registered observers when the core finishes a sync (ManagedDataSyncClientFinishedSync).
 * Screens report when they come to the front and leave it; a sync that finishes while none is in
 * front is passed on when the next one resumes.
 */
public final class SyncEventNotifier implements OTBridgeableObject {

    static final String SYNC_FINISHED = "ManagedDataSyncClientFinishedSync";

    private static final SyncEventNotifier sInstance = new SyncEventNotifier();

    private final List<ContentObserver> mObservers = new ArrayList<>();
    private final OTBridgeObject mBridge = new OTBridgeObject(this);
    private boolean mRegistered;
    /**
     * Kept at zero or more, because an unbalanced pause is ignored: two resumes and three pauses
     * leave 0.
     */
    private int mResumedCount;
    private boolean mPendingChange;

    private SyncEventNotifier() {
    }

    public static void registerObserver(ContentObserver observer) {
        synchronized (sInstance) {
            if (!sInstance.mObservers.contains(observer)) {
                sInstance.mObservers.add(observer);
            }
            sInstance.listen();
        }
    }

    public static void unregisterObserver(ContentObserver observer) {
        synchronized (sInstance) {
            sInstance.mObservers.remove(observer);
        }
    }

    public static void activityResumed() {
        boolean notify;
        synchronized (sInstance) {
            sInstance.mResumedCount++;
            sInstance.listen();
            // Read and cleared under the lock, so only one resume dispatches a pending sync.
            notify = sInstance.mPendingChange;
            sInstance.mPendingChange = false;
        }
        if (notify) {
            sInstance.notifyObservers();
        }
    }

    public static void activityPaused() {
        synchronized (sInstance) {
            if (sInstance.mResumedCount > 0) {
                sInstance.mResumedCount--;
            }
        }
    }

    /**
     * Called only with the instance lock held.
     */
    private void listen() {
        if (!mRegistered) {
            mBridge.RegisterForNotification(SYNC_FINISHED);
            mRegistered = true;
        }
    }

    private void notifyObservers() {
        List<ContentObserver> observers;
        synchronized (this) {
            // Copying lets observers register or unregister from dispatchChange without altering
            // the list being walked.
            observers = new ArrayList<>(mObservers);
        }
        for (ContentObserver observer : observers) {
            // selfChange is false and no Uri is given.
            observer.dispatchChange(false, null);
        }
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return mBridge;
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData) {
        if (!SYNC_FINISHED.equals(notificationName)) {
            return;
        }
        boolean notify;
        synchronized (this) {
            notify = mResumedCount > 0;
            if (!notify) {
                mPendingChange = true;
            }
        }
        if (notify) {
            notifyObservers();
        }
    }
}
