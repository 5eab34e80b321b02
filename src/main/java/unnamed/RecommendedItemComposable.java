/*
 * Adapts two recommendation composables to the (Composer, Integer) Function2 shape, capturing a
 * RecommendedLocation, a Function0 and an index. Kind 0 composes the subscription item and any
 * other kind composes the subscription ad. Both receive the same captured values plus the composer
 * and the unboxed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.RecommendedSubscriptionAdKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecommendedItemComposable implements Function2 {
    public final int kind;
    public final RecommendedLocation location;
    public final Function0 function;
    public final int index;

    /**
     * Index comes before kind in the parameter list. Both are int, so swapping them compiles but
     * picks the wrong target.
     */
    public RecommendedItemComposable(RecommendedLocation recommendedLocation, Function0 function0, int index, int kind) {
        this.kind = kind;
        this.location = recommendedLocation;
        this.function = function0;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        int index = this.index;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                return RecommendedItemsViewKt.composeSubscriptionItem(this.location, this.function, index, composer, intValue);
            default:
                return RecommendedSubscriptionAdKt.invokeRecommendedSubscriptionAd(this.location, this.function, index, composer, intValue);
        }
    }
}
