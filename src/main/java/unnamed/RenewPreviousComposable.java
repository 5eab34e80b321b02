/*
 * Holds a product, two actions, a set, a map, a flag and a flags int, and on invoke passes all of
 * them, with the Composer and unboxed Integer, to one of two functions that take the same
 * parameter list. switching_field alone decides which one: 0 picks renderLastMonthChosen and any
 * other value picks renderLastMonthChosenAgain.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;
import quabevio.melvovio.store.data.Product;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RenewPreviousComposable implements Function2 {
    public final int switching_field;
    public final Product product;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Set itemSet;
    public final Map itemMap;
    public final boolean flag;
    public final int changedFlags;

    /**
     * The last argument is the kind and the one before it is the flags, so swapping them would
     * select by the flags value and pass the kind as flags.
     */
    public RenewPreviousComposable(Product product, Function0 function0, Function0 function02, Set set, Map map, boolean z, int i, int i2) {
        this.switching_field = i2;
        this.product = product;
        this.firstAction = function0;
        this.secondAction = function02;
        this.itemSet = set;
        this.itemMap = map;
        this.flag = z;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both cases pass the fields in the order they were stored, which matches the callees'
        // parameter order.
        switch (this.switching_field) {
            case 0:
                return SubscriptionVolumeRenewPreviousScreenKt.renderLastMonthChosen(this.product, this.firstAction, this.secondAction, this.itemSet, this.itemMap, this.flag, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SubscriptionVolumeRenewPreviousScreenKt.renderLastMonthChosenAgain(this.product, this.firstAction, this.secondAction, this.itemSet, this.itemMap, this.flag, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
