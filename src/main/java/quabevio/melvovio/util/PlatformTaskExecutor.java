package quabevio.melvovio.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The executor the app's background tasks run on: the platform's AsyncTask thread pool, so tasks
 * run in parallel rather than one after another. Callers make sure of the instance (Instance())
 * before they take the executor (get()).
 */
public class PlatformTaskExecutor {

    private static PlatformTaskExecutor sInstance;

    public static synchronized PlatformTaskExecutor Instance() {
        if (sInstance == null) {
            sInstance = new PlatformTaskExecutor();
        }
        return sInstance;
    }

    public static Executor get() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
