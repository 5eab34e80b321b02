/*
 * Holds the state for one store product page and fills in its product detail once, in the
 * background, after creation. The state starts out loading with no detail. It also carries price,
 * currency, owned-product, download and wishlist data read from the shared trackers and
 * repositories at construction, plus repository callbacks the page can call. The init coroutine
 * fills in missing prices, reads the detail and then clears loading through updateStateModel.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.repos.WishlistRepo
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

class StoreProductPageViewModel constructor(
    val productId: Long,
    val productPageTypeEnum: ProductPageTypeEnum,
    val storeDetailSource:String,
    val storeDetailSourceId:String,
    val urlParams: String?
) : ViewModel() {

    /**
     * The same free-product registration function is passed for both of the last two callback
     * slots.
     */
    private val _productPageStateModel = MutableStateFlow(
        StoreProductPageStateModel(
            true,
            productId,
            null,
            productPageTypeEnum,
            storeDetailSource,
            storeDetailSourceId,
            AmazonAndGooglePlayPriceTracker.prices,
            StoreOwnedProductsRepo.ownedInAppProducts,
            GooglePlayBillingManager.countryCode,
            AmazonAndGooglePlayPriceTracker.currency,
            StoreDownloadRepo.downloads,
            WishlistRepo.getAllWishListContents(),
            StoreDownloadRepo::cancelDownload,
            StoreDownloadRepo::downloadProduct,
            StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail,
            StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail
        )
    )
    val productPageStateModel: StateFlow<StoreProductPageStateModel> = _productPageStateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(listOf(productId))
            val productDetailsFlow = StoreRepo.getProductDetails(productId, urlParams)
            // Only the first emission is used; if the flow ends empty, the null keeps the old
            // detail while loading still becomes false.
            val productLite = productDetailsFlow.firstOrNull()
            updateStateModel(isLoading = false, productDetail = productLite)
        }

    }

    private fun updateStateModel(
        isLoading: Boolean? = null,
        productDetail:ProductDetail2? = null
    ) {
        // update retries the copy if another writer changed the value meanwhile; null arguments
        // keep the old field, so a null detail never clears one already stored.
        _productPageStateModel.update { oldStateModel ->
            oldStateModel.copy(

                loading = isLoading ?: oldStateModel.loading,
                productDetail = productDetail ?: oldStateModel.productDetail
            )
        }

    }

}
