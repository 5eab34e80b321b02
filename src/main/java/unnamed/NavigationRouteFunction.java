/*
 * Adapts a two-argument callback, taking a product id and a product form, into a navigation call
 * on the captured NavHostController; kind picks which screen's navigate function runs.
 */
package unnamed;

import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeSimpleBrowseScreenKt;
import quabevio.melvovio.store.data.ProductFormEnum;

import kotlin.jvm.functions.Function2;

public final class NavigationRouteFunction implements Function2 {
    public final int kind;
    public final NavHostController $navController;

    public NavigationRouteFunction(NavHostController $navController, int kind) {
        this.kind = kind;

        this.$navController = $navController;
    }

    /**
     * p1 is unboxed as a Long, so a null p1 throws NullPointerException and another type throws
     * ClassCastException. Kinds 0 and 2 reach navigateToProductPage in two different screen files,
     * kind 1 navigateToStoreProduct; every value above 1 takes the default.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return SubscriptionVolumePickerScreenKt.navigateToProductPage(this.$navController, ((Long) p1).longValue(), (ProductFormEnum) p2);
            case 1:
                return SubscriptionVolumeRenewPreviousScreenKt.navigateToStoreProduct(this.$navController, ((Long) p1).longValue(), (ProductFormEnum) p2);
            default:
                return SubscriptionVolumeSimpleBrowseScreenKt.navigateToProductPage(this.$navController, ((Long) p1).longValue(), (ProductFormEnum) p2);
        }
    }
}
