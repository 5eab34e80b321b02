/*
 * Renders the product page body for the given content padding: a spinner while the first load
 * runs, an error message if loading ended without a product detail, and otherwise a tablet or
 * phone layout with an optional buy bottom sheet. The class keeps the page state, navigation and
 * purchase callbacks, scroll state and two mutable flags, and invoke reads them on each
 * composition. Purchase taps from either layout are forwarded with the page's detail source and
 * source id added. showBuySheet controls whether the sheet is shown and is reset to false on
 * dismiss.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.R

/**
 * showHeaderDetails is written only by the phone layout's setShowSummary. showBuySheet is read
 * during composition, so changing it from elsewhere shows or hides the sheet.
 */
class ProductDetailsContentLambda(private val productPageStateModel: StoreProductPageStateModel, private val onOpen: (productId: Long) -> Unit, private val onNavigateToProductListPage: ((listId: String, listName: String, listSource: String) -> Unit)?, private val onNavigateToProductIdsListPage: ((productIds: List<Long>, listName: String, listSource: String) -> Unit)?, private val onNavigateToProductDetails: (productId: Long, pageForm: ProductFormEnum, pageSource: String, pageSourceId: String) -> Unit, private val onPurchaseProduct: (productId: Long, productDetailSource: String, productDetailSourceId: String) -> Unit, private val onShowMoreWhatsIncluded: (productId: Long) -> Unit, private val onRedirectToWebstore: (productId: Long) -> Unit, private val onBackPressed: (() -> Unit)?, private val scrollState: ScrollState, private val showBuySheet: MutableState<Boolean>, private val showHeaderDetails: MutableState<Boolean>) {
	
	/**
	 * ModalBottomSheet is experimental Material3 API, which is why the opt-in is needed.
	 */
	@OptIn(ExperimentalMaterial3Api::class)
	@Composable
	operator fun invoke(contentPadding: PaddingValues) {
		// A detail that is already present takes priority: if loading is still true, the content
		// is shown, not the spinner.
		if (productPageStateModel.productDetail == null && productPageStateModel.loading) {
			LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
		}
		else if (productPageStateModel.productDetail == null) {
			// Reached when loading is false and no detail arrived.
			LibrarySimpleFillScreenWithMessageText(stringResource(R.string.unknown_error))
		}
		else {
			// Padding comes before fillMaxSize, so the filled area stays inside the content
			// padding.
			Box(modifier = Modifier
				.padding(contentPadding)
				.fillMaxSize()) {
				if (UIUtils.isTablet()) {
					// The tablet layout gets no setShowSummary, so on tablets showHeaderDetails is
					// never changed from here.
					TabletLayout(productPageStateModel, onOpen, onNavigateToProductListPage, onNavigateToProductIdsListPage, onNavigateToProductDetails, onPurchaseProduct = { productId -> forwardTabletProductPurchase(onPurchaseProduct, productPageStateModel, productId) }, onShowMoreWhatsIncluded, onRedirectToWebstore, onBackPressed, scrollState)
				}
				else {
					PhoneLayout(productPageStateModel, onOpen, onNavigateToProductListPage, onNavigateToProductIdsListPage, onNavigateToProductDetails, onPurchaseProduct = { productId -> forwardPhoneProductPurchase(onPurchaseProduct, productPageStateModel, productId) }, onShowMoreWhatsIncluded, onRedirectToWebstore, onBackPressed, scrollState, setShowSummary = { value -> showHeaderDetails.value = value })
				}
				// The sheet is composed only when a detail exists and the flag is true.
				if (showBuySheet.value) {
					ModalBottomSheet(onDismissRequest = { showBuySheet.value = false }, containerColor = QuabeVioTheme.colors.otSecondaryBackground) {
						// The sheet gets the raw three-argument purchase callback, so it must
						// supply the source and id itself.
						ProductDetailsBuySheetContent(productPageStateModel, onRedirectToWebstore, onPurchaseProduct, showBuySheet)
					}
				}
			}
		}
	}
	
	/**
	 * For example, productId 42 on a page whose source is "a" and source id is "b" calls
	 * onPurchaseProduct(42, "a", "b").
	 */
	private fun forwardPhoneProductPurchase(onPurchaseProduct: (productId: Long, productSource: String, productSourceId: String) -> Unit, productPageStateModel: StoreProductPageStateModel, productId: Long) {
		onPurchaseProduct.invoke(productId, productPageStateModel.storeDetailSource, productPageStateModel.storeDetailSourceId)
	}
	
	/**
	 * Does the same as the phone variant; a change to one does not affect the other.
	 */
	private fun forwardTabletProductPurchase(onPurchaseProduct: (productId: Long, productSource: String, productSourceId: String) -> Unit, productPageStateModel: StoreProductPageStateModel, productId: Long) {
		onPurchaseProduct.invoke(productId, productPageStateModel.storeDetailSource, productPageStateModel.storeDetailSourceId)
	}
}
