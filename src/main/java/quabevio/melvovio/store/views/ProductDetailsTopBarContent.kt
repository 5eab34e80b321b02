/*
 * Builds the product screen's top bar by delegating to TopBarWithBackArrowAndTrailingIcon.
 * ProductDetailsHeaderDetails fills its header slot and ProductDetailsTrailingActions fills its
 * trailing slot. It keeps no state of its own: showHeaderDetails, showBuySheet and the purchase
 * and webstore callbacks pass straight through, so both slots share the caller's instances.
 */
package quabevio.melvovio.store.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel

// Top bar of the product details screen: back arrow, header details and trailing purchase actions.
class ProductDetailsTopBarContent(
    private val onBackPressed: () -> Unit,
    private val showHeaderDetails: MutableState<Boolean>,
    private val productPageStateModel: StoreProductPageStateModel,
    private val onPurchaseProduct: (Long, String, String) -> Unit,
    private val onRedirectToWebstore: (Long) -> Unit,
    private val showBuySheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TopBarWithBackArrowAndTrailingIcon(
            onBackPressed = onBackPressed,
            header = {
                ProductDetailsHeaderDetails(showHeaderDetails, productPageStateModel)
            },
            trailingIcon = {
                ProductDetailsTrailingActions(showHeaderDetails, productPageStateModel, onPurchaseProduct, onRedirectToWebstore, showBuySheet)
            }
        )

    }

}
