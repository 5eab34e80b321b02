/*
 * Turns a clicked value into a navigation call on the stored NavHostController, with the kind
 * choosing the destination helper. Kinds 0 and 3, and any kind above 4, expect a ProductListItem.
 * Kind 1 expects a StoreCategory, and kind 2 expects a boxed Long product id.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.navigation.NavHostController;

import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.data.StoreCategory;

import kotlin.jvm.functions.Function1;

public final class StoreNavCallback implements Function1 {
    public final int kind;
    public final NavHostController navController;

    public StoreNavCallback(NavHostController navHostController, int i) {
        this.kind = i;
        this.navController = navHostController;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        NavHostController navHostController2 = this.navController;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeAccount$2.navigateToProduct(navHostController2, (ProductListItem) obj);
            case 1:
                return StoreNavigationKt$storeCategoriesList$2.navigateToCategory(navHostController2, (StoreCategory) obj);
            case 2:
                // Kind 2 unboxes its argument, so a null argument throws NullPointerException
                // here.
                return StoreNavigationKt$storeProductPage$8.navigateToProduct(navHostController2, ((Long) obj).longValue());
            case 3:
                return StoreNavigationKt$storeSearch$2.navigateToProduct(navHostController2, (ProductListItem) obj);
            default:
                return StoreNavigationKt$storeWishlist$2.navigateToProduct(navHostController2, (ProductListItem) obj);
        }
    }
}
