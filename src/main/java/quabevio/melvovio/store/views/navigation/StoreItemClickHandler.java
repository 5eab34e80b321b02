/*
 * Packs six different callbacks into one Function1. The kind set at construction picks which
 * StoreNavigationKt helper gets the stored target and the argument passed to invoke. Kinds 0 to 4
 * treat the target as a Function1 and the argument as a ProductListItem. Any other kind treats the
 * target as a StoreHomeViewModel and the argument as a LifecycleResumePauseEffectScope.
 */
package quabevio.melvovio.store.views.navigation;

import androidx.lifecycle.compose.LifecycleResumePauseEffectScope;

import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.viewModels.StoreHomeViewModel;

import kotlin.jvm.functions.Function1;

public final class StoreItemClickHandler implements Function1 {
    /**
     * Chooses the branch in invoke and is fixed for the life of the object.
     */
    public final int kind;
    /**
     * Typed as Object because its real type depends on kind. Each branch casts it, so a target
     * that does not match its kind throws ClassCastException.
     */
    public final Object target;

    public StoreItemClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                return StoreNavigationKt$storeAccount$2.forwardProductItem((Function1) obj2, (ProductListItem) obj);
            case 1:
                return StoreNavigationKt$storeHome$2.forwardProductItem((Function1) obj2, (ProductListItem) obj);
            case 2:
                return StoreNavigationKt$storeProductIdsListPage$5.forwardProductItem((Function1) obj2, (ProductListItem) obj);
            case 3:
                return StoreNavigationKt$storeProductListPage$7.forwardProductItem((Function1) obj2, (ProductListItem) obj);
            case 4:
                return StoreNavigationKt$storeSearch$2.forwardProductItem((Function1) obj2, (ProductListItem) obj);
            // Every kind other than 0 to 4 lands here, including negative values.
            default:
                return StoreNavigationKt$storeHome$2.onResumePauseEffect((StoreHomeViewModel) obj2, (LifecycleResumePauseEffectScope) obj);
        }
    }
}
