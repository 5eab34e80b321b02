package unnamed;

/**
 * Base of a long-lived service that runs _doServiceLoop on a thread of its own. The loop waits on
 * mServiceLoopBeginCondition until canContinue, does its work between beginServicing and
 * endServicing and notifies mServiceLoopDoneCondition after each pass; a request on
 * mCancelationToken ends it. mLock guards the subclass's queue.
 */
public abstract class AnnotationServiceStatus extends OTBaseObject {
    public final Object mLock = new Object();
    public final Object mServiceLoopBeginCondition = new Object();
    public final Object mServiceLoopDoneCondition = new Object();
    public final CancellationToken mCancelationToken = new CancellationToken();
    public volatile boolean mServicing = false;
    /** Set by RequestPause, cleared by Resume; a paused service gets no consent from canContinue. */
    public volatile boolean mPaused = false;
    /** Rank of this service among the running services (0 sync queue, 1 status, 2 annotations). */
    public int mServiceSyncronizerPriority;
    public Thread mServiceThread;

    public abstract String TaskName();

    public abstract void _doServiceLoop();

    /**
     * Starts the loop thread once; later calls do nothing.
     */
    public void StartServiceLoop() {
        synchronized (mLock) {
            if (mServiceThread == null) {
                mServiceThread = new Thread(this::_doServiceLoop, TaskName());
                mServiceThread.setDaemon(true);
                mServiceThread.start();
            }
        }
    }

    public void setServiceSyncronizerPriority(int priority) {
        mServiceSyncronizerPriority = priority;
    }

    /**
     * The base holds back only while paused; subclasses add their own conditions.
     */
    public boolean canContinue() {
        return !mPaused;
    }

    /** Ends the loop: the waiting loop is woken so it sees the cancel. */
    public void RequestCancel() {
        mCancelationToken.RequestCancel();
        synchronized (mServiceLoopBeginCondition) {
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    /** Cancels the loop and waits up to timeout ms for its thread to end. */
    public void RequestCancelAndWait(int timeout) {
        RequestCancel();
        Thread thread;
        synchronized (mLock) {
            thread = mServiceThread;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void RequestPause() {
        synchronized (mLock) {
            mPaused = true;
        }
    }

    /** Pauses and waits for a running pass to finish. */
    public void RequestPauseAndWait() {
        RequestPause();
        try {
            synchronized (mServiceLoopDoneCondition) {
                while (mServicing) {
                    mServiceLoopDoneCondition.wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Clears the pause and wakes the loop. */
    public void Resume() {
        synchronized (mLock) {
            mPaused = false;
        }
        synchronized (mServiceLoopBeginCondition) {
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    public void beginServicing() {
        mServicing = true;
    }

    public void endServicing() {
        mServicing = false;
    }
}
