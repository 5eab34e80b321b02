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
    /** Set while the service is suspended; subclasses read it under mLock. */
    public volatile boolean mPaused = false;
    public Thread mServiceThread;
    /** 0 low, 1 normal, 2 high: the priority the loop thread runs at. */
    public int mPriority = 1;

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
                mServiceThread.setPriority(mPriority <= 0 ? Thread.MIN_PRIORITY : mPriority == 1 ? Thread.NORM_PRIORITY : Thread.MAX_PRIORITY);
                mServiceThread.start();
            }
        }
    }

    /**
     * Sets the loop thread's priority (0 low, 1 normal, 2 high), also on a thread already running.
     */
    public void setServiceSyncronizerPriority(int priority) {
        synchronized (mLock) {
            mPriority = priority;
            if (mServiceThread != null) {
                mServiceThread.setPriority(priority <= 0 ? Thread.MIN_PRIORITY : priority == 1 ? Thread.NORM_PRIORITY : Thread.MAX_PRIORITY);
            }
        }
    }

    /**
     * The base holds nothing back; subclasses add their own conditions.
     */
    public boolean canContinue() {
        return true;
    }

    public void beginServicing() {
        mServicing = true;
    }

    public void endServicing() {
        mServicing = false;
    }
}
