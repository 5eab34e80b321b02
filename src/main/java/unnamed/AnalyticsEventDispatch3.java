/*
 * Packages one ExoPlayer analytics callback as a ListenerSet.Event. It holds the event time,
 * format and decoder reuse evaluation, so the same values reach each AnalyticsListener passed to
 * invoke. The kind chosen at construction decides which DefaultAnalyticsCollector helper receives
 * them.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch3 implements ListenerSet.Event
{
    public final int kind;
    public final AnalyticsListener.EventTime time;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;

    public AnalyticsEventDispatch3(final AnalyticsListener.EventTime eventTime, final Format format, final DecoderReuseEvaluation decoderReuseEvaluation, final int kind) {
        super();
        this.kind = kind;
        this.time = eventTime;
        this.format = format;
        this.evaluation = decoderReuseEvaluation;
    }

    @Override
    public final void invoke(final Object o) {
        switch (this.kind) {
            case 0: {
                DefaultAnalyticsCollector.d0(this.time, this.format, this.evaluation, (AnalyticsListener)o);
                return;
            }
            // Any kind other than 0 lands here, not only 1. The listener is cast without a check,
            // so an argument that is not an AnalyticsListener throws ClassCastException.
            default: {
                DefaultAnalyticsCollector.e0(this.time, this.format, this.evaluation, (AnalyticsListener)o);
                return;
            }
        }
    }
}
