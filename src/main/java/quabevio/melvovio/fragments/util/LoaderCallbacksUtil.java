package quabevio.melvovio.fragments.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for loader callbacks, so the events a callback posts can be matched to it. Each call gives a
 * new id, counting up from 1.
 */
public final class LoaderCallbacksUtil {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private LoaderCallbacksUtil() {
    }

    public static int generateID() {
        return nextId.getAndIncrement();
    }
}
