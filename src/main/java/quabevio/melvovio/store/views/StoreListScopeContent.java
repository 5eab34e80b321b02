/*
 * Holds two captured values and a kind, and on invoke combines them with the single argument in
 * one of four store view handlers. Kind 0 switches the store tab using a MutableState, a
 * NavHostController and a StoreTabsEnum argument. Kind 2 builds category rows into a
 * LazyListScope. Kind 1 and any kind above 2 pass a Long argument along with a callback and an
 * item.
 */
package quabevio.melvovio.store.views;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.models.RecommendedElement2;
import quabevio.melvovio.store.data.WishListData;
import quabevio.melvovio.store.stateModels.StoreCategoriesStateModel;
import quabevio.melvovio.store.views.navigation.StoreTabsEnum;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StoreListScopeContent
implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public StoreListScopeContent(Object first, Object second, int n) {
        this.kind = n;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object object) {
        // The argument's expected type depends on kind: StoreTabsEnum for 0, Long for 1 and
        // default, and LazyListScope for 2. Any other type throws ClassCastException.
        switch (this.kind) {
            default: {
                return StoreWishListViewKt$StoreWishListView$2$2$1.selectProductItem((Function1)this.first, (WishListData)this.second, (Long)object);
            }
            case 2: {
                return StoreCategoriesViewKt$StoreCategoriesView$2.invokeLazyColumnItems((StoreCategoriesStateModel)this.first, (Function1)this.second, (LazyListScope)object);
            }
            case 1: {
                return RecommendedItemsViewKt$RecommendedScreen$1$1.onProductSelected((Function2)this.first, (RecommendedElement2)this.second, (Long)object);
            }
            case 0: 
        }
        return MainStoreScreenKt$MainStoreScreen$1.switchTab((MutableState)this.first, (NavHostController)this.second, (StoreTabsEnum)object);
    }
}
