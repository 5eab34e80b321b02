/*
 * Wraps an event time and an exception as a ListenerSet event, so one object can be queued and
 * later applied to each AnalyticsListener. The mode fixed at construction picks which static
 * DefaultAnalyticsCollector helper receives the event time, the exception and the listener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch2 implements ListenerSet.Event {
    public final int mode;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception exception;

    public AnalyticsEventDispatch2(AnalyticsListener.EventTime eventTime, Exception exception, int mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object p0) {
        // Modes 0, 1 and 2 have their own branches; 3 and any other value, negatives included,
        // fall to f0 and are not rejected.
        switch (mode) {
            case 0:
                Exception exception = this.exception;
                DefaultAnalyticsCollector.Y(this.eventTime, exception, (AnalyticsListener) p0);
                break;
            case 1:
                Exception exception2 = this.exception;
                DefaultAnalyticsCollector.v(this.eventTime, exception2, (AnalyticsListener) p0);
                break;
            case 2:
                Exception exception3 = this.exception;
                DefaultAnalyticsCollector.d(this.eventTime, exception3, (AnalyticsListener) p0);
                break;
            default:
                Exception exception4 = this.exception;
                DefaultAnalyticsCollector.f0(this.eventTime, exception4, (AnalyticsListener) p0);
                break;
        }
    }
}
