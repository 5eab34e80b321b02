package quabevio.melvovio.shared;

import quabevio.melvovio.util.Trace;

/**
 * The older name the store screens use for Trace: TraceLogger.Instance().logLocation().
 */
public final class TraceLogger {
    private TraceLogger() {
    }

    public static Trace Instance() {
        return Trace.Instance();
    }
}
