/*
 * Three-argument product-page callback that forwards to one of two storeProductPage$8 helpers
 * along with the stored NavHostController. Kind 0 expects three Strings. Any other kind expects a
 * List followed by two Strings.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.navigation.NavHostController;

import java.util.List;

import kotlin.jvm.functions.Function3;

public final class StoreProductPageCallback3 implements Function3 {
    /**
     * A value of 0 selects navigateWithStrings; any other value selects navigateToList.
     */
    public final int kind;
    public final NavHostController navController;

    public StoreProductPageCallback3(NavHostController navHostController, int i) {
        this.kind = i;
        this.navController = navHostController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        NavHostController navHostController2 = this.navController;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeProductPage$8.navigateWithStrings(navHostController2, (String) obj, (String) obj2, (String) obj3);
            default:
                return StoreNavigationKt$storeProductPage$8.navigateToList(navHostController2, (List) obj, (String) obj2, (String) obj3);
        }
    }
}
