/*
 * Carries an analytics event time, an int and two longs so that a ListenerSet can replay one event
 * to each registered listener. When the set dispatches it, invoke passes the stored values and the
 * listener to one of two static DefaultAnalyticsCollector helpers. The kind field chooses which
 * helper is called.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker4 implements ListenerSet.Event {
    /**
     * Selects the collector helper. 0 calls p0, and every other value, including negatives, calls
     * t.
     */
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long positionMs;
    public final long bufferedMs;

    public AnalyticsEventInvoker4(
            AnalyticsListener.EventTime eventTime,
            int windowIndex,
            long positionMs,
            long bufferedMs,
            int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.bufferedMs = bufferedMs;
    }

    @Override
    public final void invoke(Object listener) {
        // The stored values go to the helper unchanged. The listener argument must be an
        // AnalyticsListener, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.p0(
                        this.eventTime,
                        this.windowIndex,
                        this.positionMs,
                        this.bufferedMs,
                        (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.t(
                        this.eventTime,
                        this.windowIndex,
                        this.positionMs,
                        this.bufferedMs,
                        (AnalyticsListener) listener);
                break;
        }
    }
}
