/*
 * Zero-argument callback whose kind picks one of six StoreNavigationKt actions to run on the
 * stored target. Kinds 0 to 4 cast the target to NavHostController. Any other kind casts it to a
 * Function1 and passes it to the storeWishlist helper.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StoreNavRouteThunk implements Function0 {
    public final int kind;
    /**
     * Must be a NavHostController for kinds 0 to 4 and a Function1 for any other kind, because
     * invoke casts it without checking.
     */
    public final Object target;

    public StoreNavRouteThunk(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeAccount$2.navigateBack((NavHostController) obj);
            case 1:
                return StoreNavigationKt$storeCategoriesList$2.navigateBack((NavHostController) obj);
            case 2:
                return StoreNavigationKt$storeHome$2.onNavigate((NavHostController) obj);
            case 3:
                return StoreNavigationKt$storeProductIdsListPage$5.navigateBack((NavHostController) obj);
            case 4:
                return StoreNavigationKt$storeProductListPage$7.navigateBack((NavHostController) obj);
            default:
                return StoreNavigationKt$storeWishlist$2.invokeCallback((Function1) obj);
        }
    }
}
