package quabevio.melvovio.util.images;

/**
 * The image loaders' background task: the platform's AsyncTask under this package's name
 * (execute, executeOnExecutor, THREAD_POOL_EXECUTOR, cancel and the callbacks are the platform's).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
