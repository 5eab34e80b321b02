/*
 * Holds an analytics event time and a boolean so that one listener-set event can be delivered to
 * an AnalyticsListener. The kind value fixed at construction picks which static
 * DefaultAnalyticsCollector helper gets the event time, the boolean and the listener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event
{
    public final AnalyticsListener.EventTime eventTime;
    public final boolean flag;
    public final int kind;
    
    public AnalyticsEventInvoker3(final AnalyticsListener.EventTime eventTime, final int kind, final boolean flag) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
    }
    
    @Override
    public final void invoke(final Object o) {
        // Kinds 0, 1 and 2 have their own helpers, which are q0, G and x. Any other value, 3
        // included, falls to the default branch and calls L.
        switch (this.kind) {
            default: {
                DefaultAnalyticsCollector.L(this.eventTime, this.flag, (AnalyticsListener)o);
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.x(this.eventTime, this.flag, (AnalyticsListener)o);
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.G(this.eventTime, this.flag, (AnalyticsListener)o);
                return;
            }
            case 0: {
                DefaultAnalyticsCollector.q0(this.eventTime, this.flag, (AnalyticsListener)o);
                return;
            }
        }
    }
}
