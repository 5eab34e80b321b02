/*
 * Bundles what a product page shows into one immutable snapshot: values fixed at build time, live
 * flows for prices, owned items, locale, download progress and wish list, and callbacks that send
 * user actions back out.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.repos.StoreDownloadStateData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

data class StoreProductPageStateModel(
    val loading: Boolean,
    val productId: Long,
    val productDetail: ProductDetail2?,
    val productPageTypeEnum: ProductPageTypeEnum,
    val storeDetailSource: String,
    val storeDetailSourceId: String,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val countryCode: StateFlow<String?>,
    val currency: StateFlow<String?>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,
    val wishListData: Flow<List<WishListData>>,
    val onCancelDownload: (Long) -> Unit,
    val onDownload: (productId: Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (product: ProductListItem) -> Unit,
    val onRegisterAndDownloadFreeProductDetail: (product: ProductDetail2) -> Unit,
)
