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
