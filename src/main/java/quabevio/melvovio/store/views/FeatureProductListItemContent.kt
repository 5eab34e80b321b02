/*
 * Renders one store item of a feature product row. It resolves the item's product list entry, then
 * wraps each action callback so the tap is logged before the action runs. Ownership, download
 * state and price are looked up by product id and passed on to FeatureProductListItem.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow
import quabevio.melvovio.store.repos.StoreDownloadStateData
import unnamed.DownloadManager2

@Composable
internal fun LazyItemScope.FeatureProductListItemContent(
    index: Int,
    items: List<StoreItem>,
    storeRow: StoreRow,
    rowId: Int,
    mixedProducts: Boolean,
    ownedInApp: Set<Long>,
    downloadListener: Map<Long, StoreDownloadStateData>,
    prices: Map<Long, String>,
    currency: String,
    logAnalytics: (String, String, Int, Long) -> Unit,
    onCancelDownload: (Long) -> Unit,
    onDownload: (Long) -> Unit,
    onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String) -> Unit,
) {
    // Precondition: index must lie within items, otherwise this throws IndexOutOfBoundsException.
    val item = items[index]
    val pli = item.getOrCreateProductListItem()
    // Items that yield no product list entry render nothing at all.
    if (pli == null) return
    // Each remembered lambda is rebuilt only when one of its keys changes, so recompositions with
    // unchanged inputs reuse the same callback instances.
    val logTap = remember(logAnalytics, storeRow, rowId, pli) {
        { logAnalytics(storeRow.type.key, "item", rowId, pli.productId) }
    }
    // Every wrapped callback calls logTap first, so the analytics event carries the row type key,
    // "item", the row id and the product id before the action itself runs.
    val onCancel = remember(logTap, onCancelDownload, pli) {
        { logTap(); onCancelDownload(pli.productId) }
    }
    val onDownloadClick = remember(logTap, onDownload, pli) {
        { logTap(); onDownload(pli.productId) }
    }
    val onRegisterClick = remember(logTap, onRegisterAndDownloadFreeProduct, pli) {
        { logTap(); onRegisterAndDownloadFreeProduct(pli) }
    }
    val onOpenClick = remember(logTap, onOpenProduct, pli) {
        { logTap(); onOpenProduct(pli) }
    }
    val onDetailsClick = remember(logTap, onNavigateToProductDetails, pli, rowId) {
        {
            logTap()
            // A null product form falls back to UNKNOWN, and the row id is passed as text, so
            // rowId 7 becomes "7".
            onNavigateToProductDetails(
                pli.productId,
                pli.productForm ?: ProductFormEnum.UNKNOWN,
                ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName,
                rowId.toString(),
            )
        }
    }
    // A row of mixed (not all audio) products uses the tall cells.
    FeatureProductListItem(
        item = pli,
        isTall = mixedProducts,
        ownedInApp = pli.productId in ownedInApp,
        downloadState = downloadListener[pli.productId]?.documentDownloadState ?: 0,
        price = prices[pli.productId],
        currency = currency,
        onCancel = onCancel,
        onDownload = onDownloadClick,
        onFree = onRegisterClick,
        onOpen = onOpenClick,
        onClick = onDetailsClick,
    )
}
