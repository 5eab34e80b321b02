package unnamed;

import quabevio.melvovio.logging.CoreLogger;

/**
 * Loads the parts of the core that need no Context, once per process, before core objects such as
 * the reader view provider are made: the core logger, which adds itself to otLogger's listeners
 * when first used (as ApplicationStart.initializeCoreData does).
 */
public final class CoreLoader {
    private static boolean loaded;

    private CoreLoader() {
    }

    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        CoreLogger.INSTANCE.getClass();
    }
}
