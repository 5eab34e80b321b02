/*
 * Adapts a two-argument function call to one of two recomposition functions, bound to stored flag,
 * value, action and changed arguments; the constructor overload chosen sets which function runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.scrolling.CommonScrollingKt;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionPurchaseDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaAdapter3 implements Function2 {
    public final int variant;
    public final int changed;
    public final boolean flag;
    public final long value;
    public final Function0 action;

    /**
     * The (boolean, long) overload selects variant 0, the common scrolling renderer.
     */
    public ComposeLambdaAdapter3(boolean z, long j, Function0 function0, int i) {
        this.variant = 0;
        this.flag = z;
        this.value = j;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the Composer and the second an Integer passed through as the last
        // parameter, so both variants expect exactly that argument pair.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return CommonScrollingKt.rerenderCommonScrolling(this.value, this.flag, this.action, this.changed, composer, intValue);
            }
            default: {
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return SubscriptionPurchaseDialogKt.rerenderSubscriptionPurchaseDialog(this.value, this.flag, this.action, this.changed, composer2, intValue2);
            }
        }
    }

    /**
     * The (long, boolean) overload selects variant 1, the subscription purchase dialog renderer.
     */
    public ComposeLambdaAdapter3(long j, boolean z, Function0 function0, int i) {
        this.variant = 1;
        this.value = j;
        this.flag = z;
        this.action = function0;
        this.changed = i;
    }
}
