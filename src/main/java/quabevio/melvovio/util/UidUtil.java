package quabevio.melvovio.util;

import quabevio.melvovio.QuabeVioApplication;

/**
 * A fresh id for a screen's message handlers (the legacy Subject events), from the application's counter.
 */
public final class UidUtil {

    private UidUtil() {
    }

    public static long createUID() {
        return QuabeVioApplication.getInstance().createUID();
    }
}
