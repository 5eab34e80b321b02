/*
 * Captures a store item and its display parameters so a composable callback can render either a
 * recommended item or a wish-list item, chosen by kind. Compose supplies the Composer and change
 * flags when it calls invoke, and the captured values pass through unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.RecommendedElement2;
import quabevio.melvovio.store.data.WishListData;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.StoreWishListViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StoreItemComposable implements Function2 {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind: RecommendedElement2 for kind 0 and
     * WishListData otherwise. A mismatch throws ClassCastException only when invoke runs.
     */
    public final Object element;
    public final String title;
    public final String subtitle;
    public final Function1 onLongClick;
    public final float widthDp;
    public final long freeSheetNumberOfPages;
    public final float iconSize;
    public final int changed;

    /**
     * Kind is the last argument and changed is the one before it, unlike the field order.
     */
    public StoreItemComposable(Object element, String str, String str2, Function1 function1, float f, long j, float iconSize, int changed, int i) {
        this.kind = i;
        this.element = element;
        this.title = str;
        this.subtitle = str2;
        this.onLongClick = function1;
        this.widthDp = f;
        this.freeSheetNumberOfPages = j;
        this.iconSize = iconSize;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                RecommendedElement2 recommendedElement = (RecommendedElement2) this.element;
                Composer it = (Composer) obj;
                // The change flags arrive boxed as an Integer and are unboxed here, so a null
                // would throw NullPointerException.
                int intValue = ((Integer) obj2).intValue();
                return RecommendedItemsViewKt.composeRecommendedItem(recommendedElement, this.title, this.subtitle, this.onLongClick, this.widthDp, this.freeSheetNumberOfPages, this.iconSize, this.changed, it, intValue);
            default:
                WishListData wishListData = (WishListData) this.element;
                Composer it2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return StoreWishListViewKt.wishListItemAction(wishListData, this.title, this.subtitle, this.onLongClick, this.widthDp, this.freeSheetNumberOfPages, this.iconSize, this.changed, it2, intValue2);
        }
    }
}
