/*
 * Holds the state for a store product list screen and exposes it as a read-only StateFlow. The
 * state model carries both data and callbacks, so the UI triggers filtering, paging and downloads
 * through it. Filtering reloads the first page from productListUrl, while loading more fetches the
 * next page URL from the current ProductSet and appends its results. Both run on Dispatchers.IO
 * under one mutex, so loads happen one at a time and each sees the productSet the previous load
 * left behind. Every fetched page also asks the price tracker to look up prices for its product
 * IDs.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.viewModelScope
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreProductListStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import androidx.lifecycle.ViewModel

class StoreProductListViewModel(
    private val productListUrl: String,
    private val urlPrams: String,
    private val storeDetailSource: String,
    private val storeDetailSourceId: String) : ViewModel() {

    /**
     * The loading flag starts true so the UI can show progress before the first fetch in init
     * finishes.
     */
    private val _productListStateModel = MutableStateFlow(
        StoreProductListStateModel(
            loading = true,
            products = listOf(),
            title = "",
            prices = AmazonAndGooglePlayPriceTracker.prices,
            ownedInApp = StoreOwnedProductsRepo.ownedInAppProducts,
            countryCode = GooglePlayBillingManager.countryCode,
            currency = AmazonAndGooglePlayPriceTracker.currency,
            downloadListener = StoreDownloadRepo.downloads,
            saleBanner = StoreRepo.getStoreListBanner(),
            storeDetailSource = storeDetailSource,
            storeDetailSourceId = storeDetailSourceId,
            onFilterByProductForm = ::onFilterByProductForm,
            onLoadMoreProducts = ::onLoadMoreProducts,
            onCancelDownload = StoreDownloadRepo::cancelDownload,
            onDownload = StoreDownloadRepo::downloadProduct,
            onRegisterAndDownloadFreeProduct = StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail))

    val productListStateModel : StateFlow<StoreProductListStateModel> = _productListStateModel.asStateFlow()

    private val mutex = Mutex()
    /**
     * This is the last page fetched, not the whole list, and paging reads its pageIndex and pages.
     */
    private var productSet = ProductSet.EMPTY
    /**
     * Kept so later pages use the same filter as the first page. Null means no filter.
     */
    private var productFormFilter: ProductFormEnum? = null

    /**
     * Declared after the fields so the mutex and productSet exist before the launched coroutine
     * uses them.
     */
    init {
        onFilterByProductForm(null)
    }

    /**
     * Clears nothing up front: the old products stay visible while loading is true, then are
     * replaced by the new first page and title.
     */
    private fun onFilterByProductForm(productForm: ProductFormEnum?) {
        viewModelScope.launch(Dispatchers.IO) {
            AnalyticsDelegate.logEvent("store", "switch_type_filter")
            mutex.withLock {
                productFormFilter = productForm
                updateStateModel(loading = true)
                // An empty flow or a null emission falls back to EMPTY, which shows an empty list
                // and stops paging.
                productSet = StoreRepo.getProductSet(productListUrl, urlPrams, productForm).firstOrNull() ?: ProductSet.EMPTY
                productSet.productResults?.let {
                    AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(it.map { it.productId })
                }
                updateStateModel(loading = false, products = productSet.productResults ?: listOf(), title = productSet.title ?: "")
            }
        }
    }

    /**
     * Example: pageIndex 0 with three pages loads pages[1]. pageIndex 2 with three pages does
     * nothing.
     */
    private fun onLoadMoreProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // Only load when a further page exists after the current one
                if (productSet != ProductSet.EMPTY && productSet.pageIndex != null && productSet.pages != null &&
                    productSet.pageIndex!! < productSet.pages!!.size - 1) {
                    updateStateModel(loading = true)
                    productSet = StoreRepo.getProductSet(productSet.pages!![productSet.pageIndex!!.toInt() + 1], urlPrams, productFormFilter).firstOrNull() ?: ProductSet.EMPTY
                    productSet.productResults?.let {
                        AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(it.map { it.productId })
                    }
                    // Read inside the lock so two page loads can't append to the same stale list.
                    val products = _productListStateModel.value.products
                    // No title is passed, so the title from the first page stays.
                    updateStateModel(loading = false, products = products + (productSet.productResults ?: listOf()))
                }
            }
        }
    }

    /**
     * A null argument keeps the current value, so this method can't set a field to null. The
     * update is applied atomically.
     */
    private fun updateStateModel(loading: Boolean? = null, products: List<ProductListItem>? = null, title: String? = null) {
        _productListStateModel.update {
            it.copy(
                loading = loading ?: it.loading,
                products = products ?: it.products,
                title = title ?: it.title
            )
        }
    }
}
