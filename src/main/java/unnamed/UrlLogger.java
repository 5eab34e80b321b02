package unnamed;

import core.otFoundation.logging.otLogger;

/**
 * Records the addresses the app's web pages navigate to in the app log.
 */
public final class UrlLogger {
    private static final UrlLogger instance = new UrlLogger();

    private UrlLogger() {
    }

    public static UrlLogger getInstance() {
        return instance;
    }

    public void log(String url) {
        otLogger.Instance().LogInfo("url: " + url);
    }
}
