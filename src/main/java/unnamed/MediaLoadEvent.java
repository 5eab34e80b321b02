/*
 * Carries one load event's time, load information and media data, and delivers them to each
 * analytics listener through a static DefaultAnalyticsCollector helper chosen by eventType.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class MediaLoadEvent implements ListenerSet.Event {
    /**
     * 0 and 1 each select their own helper; any other value selects the third.
     */
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaLoadData;

    public MediaLoadEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.loadInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        switch (this.eventType) {
            case 0:
                // All three helpers receive the same three stored values plus the listener, in
                // that order.
                DefaultAnalyticsCollector.s(this.eventTime, this.loadInfo, this.mediaLoadData, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.y(this.eventTime, this.loadInfo, this.mediaLoadData, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.e(this.eventTime, this.loadInfo, this.mediaLoadData, (AnalyticsListener) listener);
                return;
        }
    }
}
