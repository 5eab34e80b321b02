/*
 * Carries a product list and loading flag together with streams of owned and downloading item
 * state, and the callbacks through which the consumer asks for filtering, paging, downloads and
 * purchase restores.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreDownloadStateData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * downloadListener, being a StateFlow, always has a current map, whereas ownedInApp only yields
 * sets as its flow emits them.
 */
data class StoreAccountStateModel(
    val loading: Boolean,
    val products: List<ProductListItem>,
    val ownedInApp: Flow<Set<Long>>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,
    val onFilterByProductForm: (ProductFormEnum?) -> Unit,
    val onLoadMoreProducts: () -> Unit,
    val onCancelDownload: (Long) -> Unit,
    val onDownload: (Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    val onRestorePurchases: () -> Unit,
)
