package quabevio.melvovio.tasks;

/**
 * Work run off the main thread by GenericAsyncTask; its result goes to a ResultRunnable.
 */
public interface AsyncRunnable<T> {
    T run();
}
