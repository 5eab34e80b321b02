/*
 * Adapts a stored event time and string into a ListenerSet event. When the set invokes it once per
 * listener, it casts that listener to AnalyticsListener and passes all three values to one of two
 * static DefaultAnalyticsCollector methods, chosen by kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch implements ListenerSet.Event {
    public final int kind;
    public final String text;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventDispatch(AnalyticsListener.EventTime eventTime, String str, int i) {
        this.kind = i;
        this.eventTime = eventTime;
        this.text = str;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        String str = this.text;
        // The cast throws ClassCastException if the set holds anything that is not an
        // AnalyticsListener.
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        // Kind 0 selects a, and any other value selects i0.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.a(this.eventTime, str, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.i0(this.eventTime, str, analyticsListener);
                return;
        }
    }
}
