/*
 * Renders the buy sheet's body: a title row with a close icon, then up to two purchase options
 * picked from the product's CTA details. Prices and currency are collected from the state model's
 * flows with lifecycle awareness, so the sheet recomposes when either emits. The webstore option
 * calls onRedirectToWebstore with the product id, while the in-app option calls onPurchaseProduct
 * with the id, storeDetailSource and storeDetailSourceId. Closing writes false into the
 * showBuySheet state that the caller passes in.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.store.data.CtaBuyButtonActionEnum
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import quabevio.melvovio.themes.QuabeVioTheme

// Buy sheet content: a title row with a close icon, then the webstore and in-app purchase options.
class ProductDetailsSheetContent(
    private val productPageStateModel: StoreProductPageStateModel,
    private val onRedirectToWebstore: (Long) -> Unit,
    private val onPurchaseProduct: (Long, String, String) -> Unit,
    private val showBuySheet: MutableState<Boolean>
) {

    /**
     * Children are emitted in order (title row, spacer, webstore option, spacer, in-app option,
     * spacer) into whichever layout calls this.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val productPrices by productPageStateModel.prices.collectAsStateWithLifecycle()
        val currency by productPageStateModel.currency.collectAsStateWithLifecycle()
        // Only the first CTA whose action is BUY_WEBSTORE is used; if productDetail or ctaDetails
        // is null, or nothing matches, this is null and the webstore option is not shown.
        val ctaBuyNow = productPageStateModel.productDetail?.ctaDetails?.firstOrNull { it.action == CtaBuyButtonActionEnum.BUY_WEBSTORE }
        // Same lookup for BUY_IAP, so a product may show either option, both, or neither.
        val ctaBuyIap = productPageStateModel.productDetail?.ctaDetails?.firstOrNull { it.action == CtaBuyButtonActionEnum.BUY_IAP }

        // SpaceBetween pins the title to the start and the close icon to the end, both centred
        // vertically.
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {

                Text(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    text = stringResource(R.string.store_buy_now),
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 22.getNonScaledSp(),
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    lineHeight = 24.getNonScaledSp()
                )
                // The icon only flips showBuySheet to false and calls no callback, so any
                // dismissal side effects depend on whoever observes that state.
                Icon(imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(36.dp)
                        .clickable { showBuySheet.value = false },
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )

        }

        Spacer(modifier = Modifier.height(20.dp))
        // isFadedColor false gives this option the unfaded style, in contrast to the in-app option
        // below. When productDetail is null, isEnabled falls back to false, so the option would
        // render disabled rather than clickable.
        ctaBuyNow?.let {
            ModalCTAPurchaseOption(
                ctaDetails = it,
                productPrice = productPrices[productPageStateModel.productId],
                ourPrice = productPageStateModel.productDetail?.ourPrice,
                listPrice = productPageStateModel.productDetail?.listPrice,
                currency = currency,
                isFadedColor = false,
                isEnabled = productPageStateModel.productDetail?.isAvailable ?: false,
                clickAction = {
                   onRedirectToWebstore(productPageStateModel.productId)
                }
            )
        }
        // This spacer is emitted even when one or both options are missing, so the gap stays.
        Spacer(modifier = Modifier.height(10.dp))

        // Uses the same price entry, ourPrice, listPrice and availability as the webstore option,
        // differing only in its faded style and the purchase callback with source details.
        ctaBuyIap?.let {
            ModalCTAPurchaseOption(
                ctaDetails = it,
                productPrice = productPrices[productPageStateModel.productId],
                ourPrice = productPageStateModel.productDetail?.ourPrice,
                listPrice = productPageStateModel.productDetail?.listPrice,
                currency = currency,
                isFadedColor = true,
                isEnabled = productPageStateModel.productDetail?.isAvailable ?: false,
                clickAction = {
                    onPurchaseProduct(productPageStateModel.productId, productPageStateModel.storeDetailSource, productPageStateModel.storeDetailSourceId)
                }
            )
        }
        Spacer(modifier = Modifier.height(20.dp))

    }
}
