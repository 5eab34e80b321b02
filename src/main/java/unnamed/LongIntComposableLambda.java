/*
 * Adapts seven composables to the Function2 shape of (Composer, Integer). Each composable takes a
 * long, an int, a Composer and an int flag. The long and the first int are fixed at construction,
 * and kind picks the target. Kinds 0 through 5 each name one call, and any other value reaches the
 * rate-us header.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonLoadingKt;
import quabevio.melvovio.firstRun.views.BibleChooserScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.RateUsItemViewKt;
import quabevio.melvovio.fragments.main.views.MainViewKt;

import kotlin.jvm.functions.Function2;

public final class LongIntComposableLambda implements Function2 {
    public final int kind;
    public final long timestamp;
    public final int index;

    /**
     * Arguments arrive as index, kind, then timestamp, unlike the field order. The two ints can be
     * swapped without a compile error, so call sites must keep this order.
     */
    public LongIntComposableLambda(int index, int kind, long timestamp) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        int index = this.index;
        Composer composer = (Composer) obj;
        // Casting and unboxing happen before the switch, so a wrong argument type fails whatever
        // the kind.
        int intValue = ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                return AnnotationOverviewKt.recomposeAnnotationOverview(this.timestamp, index, composer, intValue);
            case 1:
                return BibleChooserScreenKt.invokeInvisibleBibleItem(this.timestamp, index, composer, intValue);
            case 2:
                return CommonLoadingKt.recomposeCommonLoading(this.timestamp, index, composer, intValue);
            case 3:
                return MainViewKt.recomposeMainView(this.timestamp, index, composer, intValue);
            case 4:
                return RateUsItemViewKt.recomposeRateUsItem(this.timestamp, index, composer, intValue);
            case 5:
                return RateUsItemViewKt.recomposeRateUsItemBody(this.timestamp, index, composer, intValue);
            default:
                return RateUsItemViewKt.recomposeRateUsItemHeader(this.timestamp, index, composer, intValue);
        }
    }
}
