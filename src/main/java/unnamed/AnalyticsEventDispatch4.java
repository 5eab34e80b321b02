/*
 * Carries one analytics event time and its media metadata so that a listener set can later replay
 * the event to each AnalyticsListener it holds. The mode fixed at construction picks which of two
 * DefaultAnalyticsCollector static helpers receives the time, the metadata and the listener.
 */
package unnamed;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch4 implements ListenerSet.Event {
    public final int mode;
    public final AnalyticsListener.EventTime eventTime;
    public final MediaMetadata metadata;

    public AnalyticsEventDispatch4(AnalyticsListener.EventTime eventTime, MediaMetadata metadata, int type) {
        this.mode = type;
        this.eventTime = eventTime;
        this.metadata = metadata;
    }

    @Override
    public final void invoke(Object arg) {
        // Mode 0 goes to k; every other mode value, not only 1, falls through to b0.
        switch (this.mode) {
            case 0: {
                DefaultAnalyticsCollector.k(this.eventTime, this.metadata, (AnalyticsListener) arg);
                break;
            }
            default: {
                DefaultAnalyticsCollector.b0(this.eventTime, this.metadata, (AnalyticsListener) arg);
                break;
            }
        }
    }
}
