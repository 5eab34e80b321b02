/*
 * Passes an event time and its media load data to each listener of a ListenerSet. invoke casts the
 * listener to AnalyticsListener and hands all three to one of two DefaultAnalyticsCollector static
 * methods, picked by kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch5 implements ListenerSet.Event {
    public final int kind;

    public final AnalyticsListener.EventTime eventTime;

    public final MediaLoadData mediaLoadData;

    public AnalyticsEventDispatch5(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.q(this.eventTime, this.mediaLoadData, (AnalyticsListener) listener);
                return;
            // Every kind other than 0 lands here, not just 1.
            default:
                DefaultAnalyticsCollector.E(this.eventTime, this.mediaLoadData, (AnalyticsListener) listener);
                return;
        }
    }
}
