/*
 * Delivers one decoder-counters analytics event to listeners. Each instance holds an event time,
 * the DecoderCounters and a type code, and ListenerSet calls invoke once per listener. invoke
 * casts the listener to AnalyticsListener and passes all three values to one of four static
 * DefaultAnalyticsCollector methods, chosen by type.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int type;
    public final AnalyticsListener.EventTime eventTime;
    public final DecoderCounters decoderCounters;

    /**
     * The middle argument becomes type. Codes 0, 1 and 2 each select their own collector method,
     * and every other value falls to the default branch.
     */
    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int i, DecoderCounters counters) {
        this.type = i;
        this.eventTime = eventTime;
        this.decoderCounters = counters;
    }

    @Override
    public final void invoke(Object listener) {
        // Every branch casts listener to AnalyticsListener, so a listener of any other class
        // throws ClassCastException here.
        switch (type) {
            default:
                DecoderCounters counters = this.decoderCounters;
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.a0(eventTime, counters, analyticsListener);
                return;
            case 1:
                DecoderCounters counters2 = this.decoderCounters;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.b(eventTime, counters2, analyticsListener2);
                return;
            case 0:
                DecoderCounters counters3 = this.decoderCounters;
                AnalyticsListener analyticsListener3 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.i(eventTime, counters3, analyticsListener3);
                return;
            case 2:
                DecoderCounters counters4 = this.decoderCounters;
                AnalyticsListener analyticsListener4 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.p(eventTime, counters4, analyticsListener4);
                return;
        }
    }
}
