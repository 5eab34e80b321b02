/*
 * Guava Function adapter picked by variant: 0 wraps a Clock in a new DefaultAnalyticsCollector,
 * and any other value passes a Track to Mp4Extractor.a and returns its result; the input must
 * match the chosen variant's type.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.util.Clock;
import com.google.common.base.Function;

public final class LambdaAdapter implements Function {
    public final int variant;

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0:
                return new DefaultAnalyticsCollector((Clock) obj);
            default:
                Track track = (Track) obj;
                return Mp4Extractor.a(track);
        }
    }

    public LambdaAdapter(int i) {
        this.variant = i;
    }
}
