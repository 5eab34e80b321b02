package unnamed;

/**
 * The background thread that syncs one managed data set: each requested sync runs the set's
 * ManagedDataSyncClient once, on this thread, until it finishes or is cancelled.
 */
public class BackgroundSyncService extends AnnotationServiceStatus {
    public final TextString dataSetName;
    /** Told of conflicting changes during a sync. */
    public ConflictDelegate dataSource;
    /** Sees each incoming item before the sync client applies it. */
    public AnnotationManager syncDelegate;
    /** A sync was asked for and has not finished yet. */
    public volatile boolean stopRequested;

    private DataContext mContext;
    private ManagedDataSyncClient mSyncClient;
    private boolean mPaused;
    private boolean mUserInitiated = true;
    private volatile boolean mRunning;
    private boolean mSyncAgain;
    private final Object mSyncDone = new Object();

    public BackgroundSyncService(TextString dataSetName) {
        this.dataSetName = dataSetName;
    }

    @Override
    public String TaskName() {
        return "BackgroundSync " + (this.dataSetName == null ? "" : this.dataSetName.value);
    }

    public void setManagedContext(DataContext context) {
        synchronized (mLock) {
            this.mContext = context;
            this.mSyncClient = null;
        }
    }

    /** The sync client of the managed context (made here when the context has none). */
    public ManagedDataSyncClient GetSyncClient() {
        synchronized (mLock) {
            if (this.mSyncClient == null && this.mContext != null) {
                if (this.mContext.syncClient == null) {
                    this.mContext.syncClient = new ManagedDataSyncClient();
                }
                this.mSyncClient = this.mContext.syncClient;
            }
            return this.mSyncClient;
        }
    }

    public void setUserInitiated(boolean userInitiated) {
        synchronized (mLock) {
            this.mUserInitiated = userInitiated;
        }
    }

    /** Asks for one sync; the loop thread runs it. */
    public void requestStop() {
        synchronized (mLock) {
            this.stopRequested = true;
            this.mSyncAgain = true;
            mLock.notifyAll();
        }
    }

    /** A paused service keeps its requests and runs them after setPaused(false). */
    public void setPaused(boolean paused) {
        synchronized (mLock) {
            this.mPaused = paused;
            mLock.notifyAll();
        }
    }

    /** Ends the loop: requests not yet run are dropped. */
    public void cancelServicing() {
        mCancelationToken.RequestCancel();
        synchronized (mLock) {
            this.stopRequested = false;
            this.mSyncAgain = false;
            mLock.notifyAll();
        }
    }

    public boolean IsRunning() {
        return this.mRunning;
    }

    /** Cancels the loop and waits up to maxWaitInMs for a running sync to end. */
    public void RequestCancelAndWait(int maxWaitInMs) {
        cancelServicing();
        BlockWhileSyncInProgress(maxWaitInMs);
    }

    /** Waits up to timeOutMs while a sync runs. */
    public void BlockWhileSyncInProgress(int timeOutMs) {
        long end = System.currentTimeMillis() + timeOutMs;
        synchronized (mSyncDone) {
            while (this.mRunning) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                try {
                    mSyncDone.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public boolean canContinue() {
        return !mCancelationToken.cancelRequested.get();
    }

    @Override
    public void _doServiceLoop() {
        while (canContinue()) {
            ManagedDataSyncClient client;
            synchronized (mLock) {
                while (canContinue() && (!this.stopRequested || this.mPaused)) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!canContinue()) {
                    return;
                }
                this.mSyncAgain = false;
                client = GetSyncClient();
                if (client != null) {
                    client.conflictListener = this.dataSource;
                    client.delegate = this.syncDelegate;
                }
            }
            this.mRunning = true;
            beginServicing();
            try {
                if (client != null) {
                    client.performSync(new SyncRequest(this.dataSetName), mCancelationToken);
                }
            } finally {
                endServicing();
                synchronized (mLock) {
                    this.stopRequested = this.mSyncAgain;
                }
                synchronized (mSyncDone) {
                    this.mRunning = false;
                    mSyncDone.notifyAll();
                }
            }
        }
    }
}
