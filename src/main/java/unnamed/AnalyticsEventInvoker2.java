/*
 * Wraps an analytics event time and a long value in a ListenerSet event; each time it is
 * dispatched to a listener, it passes both values and that listener to one of four static
 * DefaultAnalyticsCollector methods, chosen by eventId.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    public final int eventId;
    public final AnalyticsListener.EventTime eventTime;
    public final long value;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, long value, int eventId) {
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.value = value;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Ids 0, 1 and 2 each pick their own method, and any other id, negative ones included,
        // falls through to U. The listener is cast to AnalyticsListener, so a listener of another
        // type throws ClassCastException.
        switch (this.eventId) {
            case 0:
                DefaultAnalyticsCollector.S(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.C(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.H(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.U(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
        }
    }
}
