package core.otFoundation.thread;

/**
 * The thread form that runs an otRunnable's steps (the platform class starts the Java thread).
 */
public abstract class otThread_old extends otThread {
    protected otRunnable mRunnable;

    public otThread_old(otRunnable runnable) {
        mRunnable = runnable;
    }
}
