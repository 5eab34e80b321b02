/*
 * Holds the state of a store product list built from a fixed array of product ids and exposes it
 * as a read-only StateFlow. The state starts out loading with an empty list. It is seeded from
 * shared repo and price-tracker values, the source fields and repo callbacks. On creation, a
 * coroutine loads the list items, asks the price tracker to look up any missing prices, and then
 * clears loading. All later changes go through updateStateModel, which merges only the fields it
 * is given.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreProductListStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreProductIdsListViewModel(private val productIds: Array<Long>, private val storeDetailSource: String, private val storeDetailSourceId: String): ViewModel() {

    companion object {
        /** The product list's product-form callback does nothing here. */
        @JvmStatic
        fun emptyProductFormCallback(productForm: ProductFormEnum?) {
        }
    }
    /**
     * Initial state: loading is true, the product list is empty and the title is an empty string.
     * The arguments are positional, so their order must match the StoreProductListStateModel
     * constructor.
     */
    private val _productListStateModel = MutableStateFlow(
        StoreProductListStateModel(
            true, listOf(), "",
            AmazonAndGooglePlayPriceTracker.prices,
            StoreOwnedProductsRepo.ownedInAppProducts,
            GooglePlayBillingManager.countryCode,
            AmazonAndGooglePlayPriceTracker.currency,
            StoreDownloadRepo.downloads,
            StoreRepo.getStoreListBanner(),
            storeDetailSource,
            storeDetailSourceId,
            { productForm: ProductFormEnum? -> emptyProductFormCallback(productForm) },
            {},
            StoreDownloadRepo::cancelDownload,
            StoreDownloadRepo::downloadProduct,
            StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail
        )
    )
    val productListStateModel = _productListStateModel.asStateFlow()

    init {
        // Runs once per instance on the IO dispatcher. It is cancelled when viewModelScope is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val pIds = productIds.toList()
            // Only the first emission is taken. If the flow completes without emitting, products
            // stays null and updateStateModel keeps the empty list while still clearing loading.
            val productListItems = StoreRepo.getProductListItems(pIds).firstOrNull()
            // Called after the items are read and before loading is cleared.
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(pIds)
            updateStateModel(
                loading = false,
                products = productListItems
            )
        }
    }

    /**
     * A null argument keeps the current value. For example, update(loading = false) leaves
     * products and title unchanged. errorResult is written into the title field.
     */
    private fun updateStateModel(
        loading: Boolean? = null,
        products: List<ProductListItem>? = null,
        errorResult: String? = null
    ) {
        // The update is atomic. The lambda may be retried under contention, so it must stay free
        // of side effects.
        _productListStateModel.update {
            it.copy(
                loading = loading ?: it.loading,
                products = products ?: it.products,
                title = errorResult ?: it.title
            )
        }
    }
}
