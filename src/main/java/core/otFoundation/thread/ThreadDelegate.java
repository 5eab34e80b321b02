package core.otFoundation.thread;

/**
 * Runs work on the main (UI) thread.
 */
public interface ThreadDelegate {
    void runInMainThread(Runnable runnable);
}
