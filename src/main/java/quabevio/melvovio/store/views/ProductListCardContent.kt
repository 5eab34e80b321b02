/*
 * Renders one store row as a card: a header with the row title and a "see all" button, a divider,
 * then one product entry per usable item in the row. The class captures the row, the lookup maps
 * (download states, prices, owned ids) and the callbacks once, and its ColumnScope invoke
 * extension reads them during composition. Every item action first logs an "item" analytics event
 * with the row id and product id, then forwards to the matching callback through small companion
 * helpers.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.StoreRow
import quabevio.melvovio.store.repos.StoreDownloadStateData
import quabevio.melvovio.store.views.common.ProductListItem
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Holds all inputs for one row. Because invoke is a member extension on ColumnScope, it can only
 * be called where both this instance and a ColumnScope receiver are in scope.
 */
private class ProductListCardContent(
    private val storeRow: StoreRow,
    private val handleTargetUri: (context: Context, target: Uri, fromName: String, viewName: String?) -> Unit,
    private val context: Context,
    private val rowId: Int,
    private val logAnalytics: (String, String, Int, Long?) -> Unit,
    private val downloadListener: Map<Long, StoreDownloadStateData>,
    private val prices: Map<Long, String>,
    private val ownedInApp: Set<Long>,
    private val currency: String,
    private val onCancelDownload: (Long) -> Unit,
    private val onDownload: (Long) -> Unit,
    private val onOpenProduct: (ProductListItem) -> Unit,
    private val onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    private val onNavigateToProductDetails: (Long, ProductFormEnum, String, String) -> Unit,
) {
    /**
     * A null row title shows as an empty string, and null items show the header and divider with
     * no entries.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(horizontal = 16.dp).padding(top = 10.dp)) {
            val title = storeRow.title.orEmpty()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all width the button leaves free, so a long title is
                // cut to one line with an ellipsis instead of pushing the button off the row.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    fontSize = getNonScaledSp(22),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The click does nothing, and logs nothing, when the row has no seeAllTarget.
                OTTextOnlyButton(
                    text = stringResource(R.string.dr_see_all).uppercase(),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = {
                        storeRow.seeAllTarget?.let {
                            // The target is handled first, then the click is logged with a null
                            // product id. The view name is the row id as text, so row 7 passes
                            // "7".
                            handleTargetUri(
                                context,
                                it,
                                ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName,
                                rowId.toString()
                            )
                            // storeRow.type.key is the first analytics argument, shared with the
                            // item logging below.
                            logAnalytics(storeRow.type.key, "see_all", rowId, null)
                        }
                    },
                    fontSize = getNonScaledSp(16),
                    contentPadding = PaddingValues(0.dp),
                    modifier = Modifier.absolutePadding(left = 4.dp)
                )
            }
            OTHorizontalDivider()

            // A null item list is treated as empty, so the loop simply draws nothing.
            val storeRowItemList = storeRow.items ?: emptyList()
            // Items whose getOrCreateProductListItem returns null are skipped, but they still use
            // up an index in the full list.
            storeRowItemList.forEachIndexed { index, item ->
                val productListItem = item.getOrCreateProductListItem() ?: return@forEachIndexed
                // Logs the item click for this row before every item action
                fun logRowItemClick() {
                    // Defined per item so that each callback logs the product id of its own entry.
                    logAnalytics(storeRow.type.key, "item", rowId, productListItem.productId)
                }

                Column(modifier = Modifier.padding(vertical = 5.dp)) {
                    // saleText is null when prices has no entry for the product id. Subscription
                    // info is hidden only when the id is in ownedInApp. promoText gets the
                    // currency string unchanged.
                    ProductListItem(
                        productListItem = productListItem,
                        downloadListener = downloadListener,
                        saleText = prices[productListItem.productId],
                        hideSubscriptionInfo = ownedInApp.contains(productListItem.productId),
                        promoText = currency,
                        onCancelDownload = { runThenPassProductId(::logRowItemClick, onCancelDownload, productListItem) },
                        onDownload = { runThenForwardProductId(::logRowItemClick, onDownload, productListItem) },
                        onOpen = { runThenOpenProduct(::logRowItemClick, onOpenProduct, productListItem) },
                        onRegisterAndDownloadFreeProduct = {
                            runThenSelectProduct(
                                ::logRowItemClick,
                                onRegisterAndDownloadFreeProduct,
                                productListItem
                            )
                        },
                        onNavigateToProductDetails = {
                            runThenNavigateToDetails(::logRowItemClick, onNavigateToProductDetails, productListItem, rowId)
                        },
                        backgroundColor = QuabeVioTheme.colors.otTertiaryBackground
                    )
                    Spacer(Modifier.height(5.dp))
                    // Draws dividers only between entries. With 3 items, dividers follow indexes 0
                    // and 1, and none follows index 2.
                    if (index != storeRowItemList.lastIndex) {
                        OTHorizontalDivider()
                    }
                }
            }
        }
    }

    /**
     * Each helper runs the logging function before the forwarded callback. Reordering them would
     * log after navigation or download has already started.
     */
    private companion object {
        /**
         * Forwards only the product id, as used for starting a download.
         */
        private fun runThenForwardProductId(
            logRowItemClick: () -> Unit,
            onForward: (Long) -> Unit,
            productListItem: ProductListItem
        ) {
            logRowItemClick()
            onForward(productListItem.productId)
        }

        /**
         * Behaves the same as runThenForwardProductId and is used for cancelling a download.
         */
        private fun runThenPassProductId(
            logRowItemClick: () -> Unit,
            onPass: (Long) -> Unit,
            productListItem: ProductListItem
        ) {
            logRowItemClick()
            onPass(productListItem.productId)
        }

        /**
         * Passes the whole item, not only its id, to the open callback.
         */
        private fun runThenOpenProduct(
            logRowItemClick: () -> Unit,
            onOpen: (ProductListItem) -> Unit,
            productListItem: ProductListItem
        ) {
            logRowItemClick()
            onOpen(productListItem)
        }

        /**
         * Passes the whole item, as used for registering and downloading a free product.
         */
        private fun runThenSelectProduct(
            logRowItemClick: () -> Unit,
            onSelect: (ProductListItem) -> Unit,
            productListItem: ProductListItem
        ) {
            logRowItemClick()
            onSelect(productListItem)
        }

        /**
         * A null productForm is sent as ProductFormEnum.UNKNOWN. The source is the store-home
         * product-list analytic name, and rowId is sent as text, so 12 becomes "12".
         */
        private fun runThenNavigateToDetails(
            logRowItemClick: () -> Unit,
            onNavigate: (Long, ProductFormEnum, String, String) -> Unit,
            productListItem: ProductListItem,
            rowId: Int
        ) {
            logRowItemClick()
            onNavigate(
                productListItem.productId,
                productListItem.productForm ?: ProductFormEnum.UNKNOWN,
                ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName,
                rowId.toString()
            )
        }
    }
}
