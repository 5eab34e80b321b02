/*
 * Packs many unrelated orderings into one raw Comparator and applies the one chosen by the id
 * fixed at construction. Sorting code in media playback, crash reporting, HTML selection, layout
 * and the app's own library and feed code can each hold an instance with the id of its ordering.
 * Each branch casts both arguments to the type its ordering needs, so an instance must only
 * compare elements of that type; anything else throws ClassCastException.
 */
package unnamed;

import androidx.compose.foundation.lazy.layout.AndroidPrefetchScheduler;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasuredItem;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasuredItemKt;
import androidx.compose.foundation.lazy.layout.PriorityTask;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.android.LayoutIntrinsics;

import quabevio.melvovio.fragments.library.libraryRepo.LibraryStorageRepo;
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextStyle;
import quabevio.melvovio.fragments.subscriptions.repo.StyleRanges;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

import kotlin.Pair;

import org.jsoup.select.CombiningEvaluator;
import org.jsoup.select.Evaluator;

public final class ComparatorDispatch implements Comparator {
    /**
     * Fixed selector; 0 through 15 pick named orderings and every other value compares Doubles.
     */
    public final int id;

    public ComparatorDispatch(int i) {
        this.id = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                return AndroidPrefetchScheduler.a((PriorityTask) obj, (PriorityTask) obj2);
            case 1:
                // BaseTrackSelection's order: highest bitrate first.
                return ((Format) obj2).bitrate - ((Format) obj).bitrate;
            case 2:
                // BaseUrlExclusionList's order: by priority, then by service location.
                return Integer.compare(((BaseUrl) obj).priority, ((BaseUrl) obj2).priority) != 0 ? Integer.compare(((BaseUrl) obj).priority, ((BaseUrl) obj2).priority) : ((BaseUrl) obj).serviceLocation.compareTo(((BaseUrl) obj2).serviceLocation);
            case 3:
                return CombiningEvaluator.b((Evaluator) obj, (Evaluator) obj2);
            case 4:
                return CrashlyticsReportPersistence.d((File) obj, (File) obj2);
            case 5:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            case 6:
                return DefaultTrackSelector.d((Integer) obj, (Integer) obj2);
            case 7:
                return DefaultTrackSelector.c((Integer) obj, (Integer) obj2);
            case 8:
                return LayoutIntrinsics.a((Pair) obj, (Pair) obj2);
            case 9:
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) obj2);
            case 10:
                return LazyLayoutMeasuredItemKt.a((LazyLayoutMeasuredItem) obj, (LazyLayoutMeasuredItem) obj2);
            case 11:
                // LeastRecentlyUsedCacheEvictor's order: least recently touched first, ties by span order.
                if (((CacheSpan) obj).lastTouchTimestamp == ((CacheSpan) obj2).lastTouchTimestamp) {
                    return ((CacheSpan) obj).compareTo((CacheSpan) obj2);
                }
                // Reached only with differing timestamps, so this line never returns 0; timestamps
                // 100 and 250 give -1.
                return ((CacheSpan) obj).lastTouchTimestamp < ((CacheSpan) obj2).lastTouchTimestamp ? -1 : 1;
            case 12:
                // Takes android.util.Pair elements, not the kotlin.Pair of id 8.
                return LibraryStorageRepo.compareBySizeDescending((android.util.Pair) obj, (android.util.Pair) obj2);
            case 13:
                // SessionReportingCoordinator sorts custom attributes by key.
                return ((CrashlyticsReport.CustomAttribute) obj).getKey().compareTo(((CrashlyticsReport.CustomAttribute) obj2).getKey());
            case 14:
                return SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR.compare((SlowMotionData.Segment) obj, (SlowMotionData.Segment) obj2);
            case 15:
                return StyleRanges.compareStyles((FeedTextStyle) obj, (FeedTextStyle) obj2);
            default:
                // Fallback for any id outside 0 to 15, negatives included; Double.compareTo orders
                // NaN after every other value and -0.0 before 0.0.
                return ((Double) obj).compareTo((Double) obj2);
        }
    }
}
