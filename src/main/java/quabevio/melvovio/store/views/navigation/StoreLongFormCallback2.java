/*
 * Turns a (Long, ProductFormEnum) pair into a navigateToProductForm call on the stored
 * NavHostController. Kind 0 sends it to the storeRecommended helper, and any other kind sends it
 * to the storeWhatsIncludedScreen helper.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.navigation.NavHostController;

import quabevio.melvovio.store.data.ProductFormEnum;

import kotlin.jvm.functions.Function2;

public final class StoreLongFormCallback2 implements Function2 {
    public final int kind;
    public final NavHostController navController;

    public StoreLongFormCallback2(NavHostController navHostController, int i) {
        this.kind = i;
        this.navController = navHostController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        NavHostController navHostController = this.navController;
        // The first argument is unboxed before the switch, so a null or non-Long first argument
        // throws for every kind.
        long longValue = ((Long) obj).longValue();
        ProductFormEnum productFormEnum = (ProductFormEnum) obj2;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeRecommended$2.navigateToProductForm(navHostController, longValue, productFormEnum);
            default:
                return StoreNavigationKt$storeWhatsIncludedScreen$3.navigateToProductForm(navHostController, longValue, productFormEnum);
        }
    }
}
