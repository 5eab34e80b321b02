/*
 * Holds what the included-volumes screen needs: loading state, product and volumes, observable
 * prices, ownership, currency and download progress, and callbacks for download, cancel and
 * free-product registration.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.BookSetVolume
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreDownloadStateData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The StateFlow fields always hold a current value, while ownedInApp is a plain Flow that has no
 * ownership set until it emits.
 */
data class WhatsIncludedScreenStateModel(
    val loading: Boolean,
    val productDetail: ProductDetail2?,
    val volumes: List<BookSetVolume>?,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val currency: StateFlow<String?>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,
    val onCancelDownload: (resId: Long) -> Unit,
    val onDownload: (productId: Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (item: ProductListItem) -> Unit,
)
