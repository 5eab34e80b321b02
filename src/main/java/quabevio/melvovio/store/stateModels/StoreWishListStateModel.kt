/*
 * Bundles the wish-list screen state with callbacks for downloading, cancelling, registering free
 * products and reporting sale items as shown.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.WishListData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Plain fields change only through a new copy, while prices, ownedInApp, countryCode and currency
 * are flows whose values can update within one instance.
 */
data class StoreWishListStateModel(
    val loading: Boolean,
    val isLoggedIn: Boolean,
    val wishListItems: List<WishListData>,
    val notSeenBeforeSaleItems: List<WishListData>,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val countryCode: StateFlow<String?>,
    val currency: StateFlow<String?>,
    val onCancelDownload : (id: Long) -> Unit,
    val onDownload: (id: Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (product: ProductListItem) -> Unit,
    val onSaleItemShown: (id: Long) -> Unit,
    val onSaleItemsShown: () -> Unit
)
