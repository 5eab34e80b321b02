/*
 * Bundles one immutable value of loading and login flags and a nullable feed with live flows
 * (prices, owned ids, currency and download state, keyed by Long product id) and action lambdas,
 * so a consumer reads state and sends actions through it.
 */
package quabevio.melvovio.store.stateModels

import android.content.Context
import android.net.Uri

import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.StoreHomeFeed
import quabevio.melvovio.store.repos.StoreDownloadStateData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Prices, currency and downloads are StateFlows that always hold a current value, while ownedInApp
 * is a plain Flow that yields data only when collected.
 */
data class StoreHomeStateModel(
    val loading: Boolean,
    val storeHomeFeed: StoreHomeFeed?,
    val invalidLogin: Boolean,
    val prices: StateFlow<Map<Long, String>>,
    val ownedInApp: Flow<Set<Long>>,
    val currency: StateFlow<String?>,
    val downloadListener: StateFlow<Map<Long, StoreDownloadStateData>>,
    val onLoadStoreHomeFeedAgain: () -> Unit,
    val handleTargetUri: (context: Context?, targetUri: Uri?, deepLink: String?, actionUri: String?) -> Unit,
    val onCancelDownload: (productId: Long) -> Unit,
    val onDownload: (productId: Long) -> Unit,
    val onRegisterAndDownloadFreeProduct: (productListItem: ProductListItem) -> Unit,
)
