/*
 * Runs managed data set syncs from a background service loop: enqueue puts a set in the waiting
 * queue and wakes the loop, and each pass starts at most one ready set, blocks until every running
 * set finishes and posts a notification for each. waitingQueue, runningSyncs and pausedQueue are
 * guarded by mLock, while the loop sleeps on mServiceLoopBeginCondition. pause parks waiting sets
 * and stops running ones; resume returns the parked sets to the waiting queue.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;

public class SyncQueueService extends AnnotationServiceStatus {
    /**
     * Sets waiting to be started by the loop.
     */
    public final JsonArray waitingQueue = new JsonArray();
    /**
     * Sets started by the loop and not yet finished; the loop waits on them from the front.
     */
    public final JsonArray runningSyncs = new JsonArray();
    /**
     * Non-null only while paused: it then takes the waiting sets, new enqueues and any set that
     * finishes during the pause.
     */
    public JsonArray pausedQueue = null;

    public int priority;

    /** The loop thread's priority, applied now or when the thread starts (as SyncStatusThread). */
    public final void setServiceSyncronizerPriority(int priority) {
        this.priority = priority;
        Thread thread = mServiceThread;
        // Values below Thread.MIN_PRIORITY are recorded but never applied.
        if (thread != null && priority >= Thread.MIN_PRIORITY) {
            thread.setPriority(priority);
        }
    }

    @Override
    public void StartServiceLoop() {
        // Re-applies the stored priority after the base class has started the loop thread.
        super.StartServiceLoop();
        setServiceSyncronizerPriority(this.priority);
    }

    /**
     * Stores 0, which is below Thread.MIN_PRIORITY (1), so no priority is applied until another
     * value is set.
     */
    public SyncQueueService() {
        setServiceSyncronizerPriority(0);
    }

    /**
     * Sets are matched by reference. A set not yet running or waiting is added, to pausedQueue
     * without waking the loop while paused, or to the waiting queue with a wake-up otherwise. A
     * set already present wakes the loop only if ShouldSyncNow is true.
     */
    public final void enqueue(ManagedDataSyncBase managedDataSyncBase) {
        boolean shouldWake;
        synchronized (this.mLock) {
            shouldWake = true;
            boolean alreadyQueued = false;
            if (this.runningSyncs.items != null) {
                for (int i = 0; i < this.runningSyncs.items.size(); i++) {
                    if (this.runningSyncs.getItem(i) == managedDataSyncBase) {
                        alreadyQueued = true;
                        break;
                    }
                }
            }
            if (!alreadyQueued && this.waitingQueue.items != null) {
                for (int i = 0; i < this.waitingQueue.items.size(); i++) {
                    if (this.waitingQueue.getItem(i) == managedDataSyncBase) {
                        alreadyQueued = true;
                        break;
                    }
                }
            }
            if (!alreadyQueued) {
                JsonArray paused = this.pausedQueue;
                if (paused != null) {
                    paused.addIfAbsent(managedDataSyncBase);
                    shouldWake = false;
                } else {
                    this.waitingQueue.addIfAbsent(managedDataSyncBase);
                }
            } else if (!managedDataSyncBase.ShouldSyncNow()) {
                shouldWake = false;
            }
        }
        if (shouldWake) {
            // The wake-up happens after mLock is released, so no method here takes this monitor
            // while holding mLock.
            synchronized (this.mServiceLoopBeginCondition) {
                this.mServiceLoopBeginCondition.notifyAll();
            }
        }
    }

    /**
     * Starts from the waiting count and subtracts each null entry or set not ready now; example: 3
     * waiting with 1 not ready gives 2. Running and paused sets are not counted.
     */
    public final int countPendingSyncs() {
        int size;
        synchronized (this.mLock) {
            size = this.waitingQueue.items.size();
            int waitingCount = this.waitingQueue.items.size();
            for (int i = 0; i < waitingCount; i++) {
                ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) this.waitingQueue.getItem(i);
                if (managedDataSyncBase == null || !managedDataSyncBase.ShouldSyncNow()) {
                    size--;
                }
            }
        }
        return size;
    }

    /**
     * Running count plus waiting sets ready now; example: 1 running and 2 of 3 waiting ready gives
     * 3. Paused sets are not counted.
     */
    public final int countActiveSyncs() {
        int size;
        synchronized (this.mLock) {
            size = this.runningSyncs.items.size();
            int waitingCount = this.waitingQueue.items.size();
            for (int i = 0; i < waitingCount; i++) {
                ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) this.waitingQueue.getItem(i);
                if (managedDataSyncBase != null && managedDataSyncBase.ShouldSyncNow()) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Only the first call acts; calling again while paused does nothing. The method returns only
     * after every running set has finished, and it holds mLock the whole time, so enqueue and the
     * counters wait too.
     */
    public final void pause() {
        synchronized (this.mLock) {
            if (this.pausedQueue == null) {
                this.pausedQueue = new JsonArray();
                this.pausedQueue.addAllItems(this.waitingQueue);
                this.waitingQueue.Clear();
                // Every running set is asked to stop before any wait begins.
                int last = this.runningSyncs.items.size() - 1;
                for (int i = last; i >= 0; i--) {
                    ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) this.runningSyncs.getItem(i);
                    if (managedDataSyncBase != null) {
                        managedDataSyncBase.StopCurrentSyncInProgress(false);
                    }
                }
                for (; last >= 0; last--) {
                    ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) this.runningSyncs.getItem(last);
                    if (managedDataSyncBase != null) {
                        managedDataSyncBase.BlockWhileSyncInProgress(0);
                    }
                }
            }
        }
    }

    /**
     * Wakes the loop even when nothing was paused.
     */
    public final void resume() {
        synchronized (this.mLock) {
            if (this.pausedQueue != null) {
                this.waitingQueue.addAllItems(this.pausedQueue);
            }
            this.pausedQueue = null;
        }
        synchronized (this.mServiceLoopBeginCondition) {
            this.mServiceLoopBeginCondition.notifyAll();
        }
    }

    @Override // unnamed.AnnotationServiceStatus
    public final String TaskName() {
        return "com.example.app.syncManager.syncQueue";
    }

    /**
     * Each pass may wait up to 60 seconds and then waits for canContinue. Between beginServicing
     * and endServicing it starts at most one ready set and blocks until every running set
     * finishes. Cancellation is checked at the top of each pass.
     */
    @Override // unnamed.AnnotationServiceStatus
    public final void _doServiceLoop() {
        // False at first, so the first pass skips the timed wait.
        boolean waitBeforeNextPass = false;
        while (!this.mCancelationToken.cancelRequested.get()) {
            if (waitBeforeNextPass) {
                synchronized (this.mServiceLoopBeginCondition) {
                    try {
                        // enqueue and resume can end this wait early through notifyAll; an
                        // interrupt also ends it and is ignored.
                        this.mServiceLoopBeginCondition.wait(60000L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            try {
                synchronized (this.mServiceLoopBeginCondition) {
                    // canContinue takes mLock while this monitor is held; other methods release
                    // mLock before taking this monitor, so the two locks are never taken in the
                    // reverse order.
                    while (!canContinue()) {
                        this.mServiceLoopBeginCondition.wait();
                    }
                }
            } catch (InterruptedException ignored) {
            }
            beginServicing();
            if (!this.mCancelationToken.cancelRequested.get()) {
                // Syncs start only when the network-enabled flag is 1. Otherwise the next pass begins with
                // the timed wait.
                if (otDevice.Instance().GetNetworkEnabledFlag() == 1) {
                    // While the SyncManager reports a sync in progress the pass does nothing, and
                    // waitBeforeNextPass keeps its previous value.
                    if (!SyncManager.getInstance().SyncInProgress()) {
                        int runningCount;
                        ManagedDataSyncBase current;
                        synchronized (this.mLock) {
                            // Scans from the last entry backwards and starts only the first ready
                            // set it meets.
                            for (int i = this.waitingQueue.items.size() - 1; i >= 0; i--) {
                                ManagedDataSyncBase managedDataSyncBase = (ManagedDataSyncBase) this.waitingQueue.getItem(i);
                                if (managedDataSyncBase != null && managedDataSyncBase.ShouldSyncNow()) {
                                    if (managedDataSyncBase.GetSyncServiceTask() != null) {
                                        // Syncs started from the queue are marked as not
                                        // user-initiated before they begin.
                                        managedDataSyncBase.GetSyncServiceTask().setUserInitiated(false);
                                    }
                                    managedDataSyncBase.SyncInBackgroundThread(true);
                                    this.runningSyncs.addItem(managedDataSyncBase);
                                    this.waitingQueue.removeAllItems(managedDataSyncBase);
                                    break;
                                }
                            }
                            // Taken before blocking: a pass that starts nothing with nothing
                            // running sets the timed wait for the next pass.
                            runningCount = this.runningSyncs.items.size();
                            if (this.runningSyncs.items.size() > 0) {
                                current = (ManagedDataSyncBase) this.runningSyncs.getItem(0L);
                            } else {
                                current = null;
                            }
                        }
                        // Each wait runs outside mLock, so enqueue, pause and the counters are not
                        // held up meanwhile.
                        while (current != null) {
                            current.BlockWhileSyncInProgress(0);
                            ManagedDataSyncBase finished = current;
                            synchronized (this.mLock) {
                                JsonArray paused = this.pausedQueue;
                                // A set that finishes while paused, including one stopped by
                                // pause, goes to pausedQueue, so resume puts it back in the
                                // waiting queue.
                                if (paused != null) {
                                    paused.addItem(current);
                                }
                                this.runningSyncs.removeAllItems(current);
                                if (this.runningSyncs.items.size() > 0) {
                                    current = (ManagedDataSyncBase) this.runningSyncs.getItem(0L);
                                } else {
                                    current = null;
                                }
                            }
                            // Observers receive the finished data set as the notification object.
                            // Posted after mLock is released: SyncManager's handler takes its lock
                            // and then mLock (countActiveSyncs), the order its other paths take them.
                            otNotificationCenter.Instance().PostNotification(this, "SyncQueueFinishedSyncForManagedDataSet", finished);
                        }
                        synchronized (this.mLock) {
                        }
                        // Example: runningCount 0 means the next pass starts with the 60-second
                        // wait; 1 or more means it checks again at once.
                        waitBeforeNextPass = runningCount == 0;
                    }
                } else {
                    waitBeforeNextPass = true;
                }
            }
            // Runs on every pass, including a cancelled one, before waiters on the done condition
            // are woken.
            endServicing();
            synchronized (this.mServiceLoopDoneCondition) {
                this.mServiceLoopDoneCondition.notifyAll();
            }
        }
    }

    @Override // unnamed.AnnotationServiceStatus
    public final boolean canContinue() {
        boolean canContinue = super.canContinue();
        synchronized (this.mLock) {
            if (canContinue) {
                if (this.waitingQueue.items.size() <= 0 && !this.mCancelationToken.cancelRequested.get()) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }
}
