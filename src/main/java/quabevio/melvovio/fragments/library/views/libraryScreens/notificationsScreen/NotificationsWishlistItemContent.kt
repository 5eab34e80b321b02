/*
 * Renders the wishlist sale row of the notifications list and handles its tap. The row is marked
 * new while the state model still holds sale items not seen before. A tap opens the store product
 * page for the wishlisted product and then tells the state model that this product's sale was
 * shown.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.stateModels.StoreWishListStateModel

class NotificationsWishlistItemContent(
    private val wishListItem: WishListData,
    private val wishListStateModel: StoreWishListStateModel,
    private val libraryViewModel: LibraryViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // isNew is true whenever notSeenBeforeSaleItems has any entry, whether or not that entry
        // is this product.
        WishlistItem(
            wishListItem = wishListItem.productListItem,
            isNew = !wishListStateModel.notSeenBeforeSaleItems.isEmpty(),
            paddingValues = PaddingValues(horizontal = 16.dp)
        ) {
            libraryViewModel.openStoreProductPage(
                productId = wishListItem.productListItem.productId,
                productFormEnum = wishListItem.productListItem.productForm ?: ProductFormEnum.UNKNOWN,
                otStoreButtonSource = "library_notifications_wishlist",
                otStoreDetailSource = ProductDetailSourceEnum.LIBRARY_WISHLIST_SALE_NOTIFICATION.analyticName,
                otStoreDetailSourceId = null,
            )
            // This runs inside the click lambda after the page request, so the product is recorded
            // as shown only on a tap, not when the row merely appears.
            wishListStateModel.onSaleItemShown(wishListItem.productListItem.productId)
        }
    }
}
