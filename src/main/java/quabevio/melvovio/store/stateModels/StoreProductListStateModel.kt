/*
 * Holds the state of a product list: plain fields are a fixed snapshot, while the Flow and
 * StateFlow fields carry values that change over time, such as prices, owned IDs, currency and
 * download progress. Callbacks send filter, paging and download actions back to the caller.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.SaleBanner
import quabevio.melvovio.store.repos.StoreDownloadStateData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Changing a plain field needs a new instance, made with copy(); the flows update on their own.
 */
data class StoreProductListStateModel(
    val loading: Boolean,
    val products: List<ProductListItem>,
    val title: String,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val countryCode: StateFlow<String?>,
    val currency: StateFlow<String?>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,

    val saleBanner: Flow<SaleBanner?>,
    val storeDetailSource: String,
    val storeDetailSourceId: String,
    val onFilterByProductForm: (type: ProductFormEnum?) -> Unit,
    val onLoadMoreProducts: () -> Unit,

    val onCancelDownload: (productId: Long) -> Unit,
    val onDownload: (productId: Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (productListItem: ProductListItem) -> Unit,
)
