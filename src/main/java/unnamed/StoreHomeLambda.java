/*
 * Stores a store row, two four-argument content lambdas and two flag words so a store-home
 * carousel or ad composable can be recomposed on demand. invoke takes the Composer and an Integer
 * and passes them after the captured values; id picks which of four composables runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.StoreRow;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class StoreHomeLambda implements Function2 {
    public final int id;
    public final StoreRow row;
    public final Function4 firstContent;
    public final Function4 secondContent;
    public final int flags;
    public final int extraFlags;

    /**
     * Id is the last parameter, with flags and extraFlags just before it in that order.
     */
    public StoreHomeLambda(StoreRow storeRow, Function4 function4, Function4 function42, int i, int i2, int i3) {
        this.id = i3;
        this.row = storeRow;
        this.firstContent = function4;
        this.secondContent = function42;
        this.flags = i;
        this.extraFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Ids 0 to 2 are explicit, and any other value, not only 3, calls recomposeMediumAds.
        switch (this.id) {
            case 0:
                return StoreHomeViewKt.recomposeInfiniteLoopingCarousel(this.row, this.firstContent, this.secondContent, this.flags, this.extraFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return StoreHomeViewKt.recomposeLoopingCarousel(this.row, this.firstContent, this.secondContent, this.flags, this.extraFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return StoreHomeViewKt.recomposeMediumAdsAgain(this.row, this.firstContent, this.secondContent, this.flags, this.extraFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StoreHomeViewKt.recomposeMediumAds(this.row, this.firstContent, this.secondContent, this.flags, this.extraFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
