/*
 * Carries one analytics event's time, window index and flag, and when the listener set invokes it,
 * passes them with the listener to one of three static collector methods chosen by an integer type
 * code.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker5 implements ListenerSet.Event {

    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final boolean flag;
    public final int eventType;

    /**
     * The flag comes before the window index here, but after it in the three-argument constructor.
     */
    public AnalyticsEventInvoker5(final AnalyticsListener.EventTime eventTime, final boolean flag, final int windowIndex, final int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.flag = flag;
        this.windowIndex = windowIndex;
    }

    public AnalyticsEventInvoker5(final AnalyticsListener.EventTime eventTime, final int windowIndex, final boolean flag) {
        // Fixes the type code at 2, which invoke routes to the default branch.
        this(eventTime, flag, windowIndex, 2);
    }

    @Override
    public final void invoke(final Object o) {
        // Codes 0 and 1 each pick their own method, and every other code, including 2, falls to
        // the default. The argument is cast to AnalyticsListener, so any other object throws
        // ClassCastException.
        switch (this.eventType) {
            case 0: {
                DefaultAnalyticsCollector.l(this.eventTime, this.windowIndex, this.flag, (AnalyticsListener) o);
                break;
            }
            case 1: {
                DefaultAnalyticsCollector.Q(this.eventTime, this.windowIndex, this.flag, (AnalyticsListener) o);
                break;
            }
            default: {
                DefaultAnalyticsCollector.R(this.eventTime, this.windowIndex, this.flag, (AnalyticsListener) o);
                break;
            }
        }
    }
}
