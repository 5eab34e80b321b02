/*
 * Places the top-bar buy button in a box and wires its three actions to state and callbacks
 * supplied by the caller. Visibility follows the shared header-details flag, and opening the buy
 * sheet sets another shared flag. The purchase and webstore actions read the product id from the
 * page state model when they run, not when Content composes. The purchase action also reads the
 * two source fields from that model.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel

class ProductBuyHeaderContent internal constructor(
    private val showHeaderDetails: MutableState<Boolean>,
    private val productPageStateModel: StoreProductPageStateModel,
    private val onPurchaseProduct: ((productId: Long, storeDetailSource: String, storeDetailSourceId: String) -> Unit),
    private val onRedirectToWebstore: ((productId: Long) -> Unit),
    private val showBuySheet: MutableState<Boolean>
) {
    @Composable
    fun BoxScope.Content() {
        // visible reads the state's value here, so a change to showHeaderDetails recomposes this
        // call.
        TopBarBuyButton(
            productPageStateModel = this@ProductBuyHeaderContent.productPageStateModel,
            visible = this@ProductBuyHeaderContent.showHeaderDetails.value,
            showBuySheet = { openBuySheet(this@ProductBuyHeaderContent.showBuySheet) },
            purchaseProduct = { purchaseProduct(this@ProductBuyHeaderContent.onPurchaseProduct, this@ProductBuyHeaderContent.productPageStateModel) },
            redirectToWebstore = { redirectToWebstore(this@ProductBuyHeaderContent.onRedirectToWebstore, this@ProductBuyHeaderContent.productPageStateModel) },
        )
    }

    /**
     * The helpers keep no state; each takes the callback or state it acts on as arguments.
     */
    companion object {
        /**
         * This class only ever sets the flag to true and never sets it back to false.
         */
        private fun openBuySheet(showBuySheet: MutableState<Boolean>) {
            showBuySheet.value = true
        }

        private fun redirectToWebstore(onRedirectToWebstore: ((productId: Long) -> Unit), productPageStateModel: StoreProductPageStateModel) {
            onRedirectToWebstore(productPageStateModel.productId)
        }

        private fun purchaseProduct(onPurchaseProduct: ((productId: Long, storeDetailSource: String, storeDetailSourceId: String) -> Unit), productPageStateModel: StoreProductPageStateModel) {
            onPurchaseProduct(productPageStateModel.productId, productPageStateModel.storeDetailSource, productPageStateModel.storeDetailSourceId)
        }
    }
}
