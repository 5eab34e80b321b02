/*
 * Lets Compose redraw a sale-banner bottom bar as a restartable lambda: it keeps the banner,
 * enabled flag, click action and change flags, and on invoke passes them with the Composer and int
 * to the account view's or the product list's bar function.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.SaleBanner;
import quabevio.melvovio.store.views.StoreAccountViewKt;
import quabevio.melvovio.store.views.StoreProductListKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SaleBannerComposable implements Function2 {
    public final int caseIndex;
    public final int changed;
    public final Function0 onClick;
    public final SaleBanner saleBanner;
    public final boolean enabled;

    /**
     * The fourth argument is the change bitmask and the fifth is the case; 0 selects the account
     * view and any other number the product list.
     */
    public SaleBannerComposable(SaleBanner saleBanner, boolean z, Function0 function0, int i, int i2) {
        this.caseIndex = i2;
        this.saleBanner = saleBanner;
        this.enabled = z;
        this.onClick = function0;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        SaleBanner saleBanner = this.saleBanner;
        Function0 function0 = this.onClick;
        int i2 = this.changed;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return StoreAccountViewKt.recomposeSaleBannerBottomBar(saleBanner, this.enabled, function0, i2, composer, intValue);
            default:
                return StoreProductListKt.callSaleBannerBottomBar(saleBanner, this.enabled, function0, i2, composer, intValue);
        }
    }
}
