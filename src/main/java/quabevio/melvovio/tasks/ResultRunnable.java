package quabevio.melvovio.tasks;

/**
 * Receives an AsyncRunnable's result on the main thread (GenericAsyncTask.onPostExecute).
 */
public interface ResultRunnable<T> {
    void run(T result);
}
