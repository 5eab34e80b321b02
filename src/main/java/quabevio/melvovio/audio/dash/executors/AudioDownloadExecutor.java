package quabevio.melvovio.audio.dash.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool audio downloads and their progress monitors run on, apart from AsyncTask's
 * serial executor. Instance() creates it once; get() hands it out.
 */
public final class AudioDownloadExecutor {

    private static final int THREADS = 4;
    private static ExecutorService executor;

    private AudioDownloadExecutor() {
    }

    public static synchronized void Instance() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREADS);
        }
    }

    public static synchronized Executor get() {
        Instance();
        return executor;
    }
}
