package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreDownloadStateData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * UI state model for Store Search screen
 */
data class StoreSearchStateModel(
    val loading: Boolean,
    val searchText: StateFlow<String>,
    val products: List<ProductListItem>,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val countryCode: StateFlow<String?>,
    val currency: StateFlow<String?>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,
    val onLoadMoreProducts: () -> Unit,
    val onCancelDownload: (Long) -> Unit,
    val onDownload: (Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    val onSearchTextChanged: (String) -> Unit
)
