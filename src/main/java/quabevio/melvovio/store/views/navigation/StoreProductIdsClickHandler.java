/*
 * Carries a NavHostController and two strings captured at construction. Invoke forwards them,
 * together with its argument, to a product-list helper chosen by kind. Kind 0 and any kind above 1
 * expect a ProductListItem, and kind 1 expects a String.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.navigation.NavHostController;

import quabevio.melvovio.store.data.ProductListItem;

import kotlin.jvm.functions.Function1;

public final class StoreProductIdsClickHandler implements Function1 {
    public final String firstArg;
    public final int kind;
    public final NavHostController navController;
    public final String secondArg;

    public StoreProductIdsClickHandler(NavHostController navHostController, String str, String str2, int i) {
        this.kind = i;
        this.navController = navHostController;
        this.firstArg = str;
        this.secondArg = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Every helper receives the strings as (firstArg, secondArg), in the same order the
        // constructor takes them. Swapping the constructor arguments therefore changes which
        // helper parameter each string fills.
        String str = this.secondArg;
        String str2 = this.firstArg;
        NavHostController navHostController2 = this.navController;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeProductIdsListPage$5.navigateToProduct(navHostController2, str2, str, (ProductListItem) obj);
            case 1:
                return StoreNavigationKt$storeProductIdsListPage$5.onStringSelected(navHostController2, str2, str, (String) obj);
            default:
                return StoreNavigationKt$storeProductListPage$7.navigateToProduct(navHostController2, str2, str, (ProductListItem) obj);
        }
    }
}
