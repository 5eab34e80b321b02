/*
 * Supplies the store account screen with a state flow that holds the purchased products, a loading
 * flag and the screen's callbacks. Filtering and paging both fetch pages from StoreRepo on the IO
 * dispatcher under one mutex, so they run one after another. Because of that order, productSet
 * always matches the last page added to the list. Restoring purchases shows loading, then reloads
 * with the current filter when RestorePurchases calls back.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.repos.RestorePurchases
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreAccountStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import unnamed.ServiceUrls

class StoreAccountViewModel : ViewModel() {
    private var productFormFilter: ProductFormEnum? = null
    private var accountUrl = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "purchased")
    /**
     * Last fetched page; its pageIndex and pages decide whether onLoadMoreProducts can fetch
     * another page.
     */
    private var productSet = ProductSet.EMPTY

    private val mutex = Mutex()

    /**
     * Download and registration callbacks go straight to the repos. Only loading and products
     * change after construction, through updateStateModel.
     */
    private val _stateModel = MutableStateFlow(
        StoreAccountStateModel(
        loading = true,
        products = listOf(),
        ownedInApp = StoreOwnedProductsRepo.ownedInAppProducts,
        downloadListener = StoreDownloadRepo.downloads,
        onFilterByProductForm = this::onFilterByProductForm,
        onLoadMoreProducts = this::onLoadMoreProducts,
        onCancelDownload = StoreDownloadRepo::cancelDownload,
        onDownload = StoreDownloadRepo::downloadProduct,
        onRegisterAndDownloadFreeProduct = StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail,
        onRestorePurchases = this::onRestorePurchases
        )
    )
    val stateModel = _stateModel.asStateFlow()

    init {
        // Starts with no filter, so the first page of every product form is loaded.
        this.onFilterByProductForm(null)
    }

    private fun onFilterByProductForm(productForm: ProductFormEnum?) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                productFormFilter = productForm
                updateStateModel(loading = true)
                // If the flow ends without emitting, EMPTY is used, which also stops later paging.
                // A filter change replaces the list instead of appending to it.
                productSet = StoreRepo.getProductSet(accountUrl, null, productForm).firstOrNull() ?: ProductSet.EMPTY
                updateStateModel(loading = false, products = productSet.productResults ?: listOf())
            }
        }
    }

    private fun onLoadMoreProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                var productSet2 = productSet
                // Stop when there is no further page to fetch
                if (productSet2 == ProductSet.EMPTY || productSet2.pageIndex == null || productSet2.pages == null || productSet2.pageIndex!! >= productSet2.pages!!.size - 1) return@launch
                updateStateModel(loading = true)
                // The next page URL comes from pages at pageIndex + 1. For example, with pageIndex
                // 0 and three pages it fetches pages[1], and at pageIndex 2 the guard has already
                // returned.
                productSet2 = StoreRepo.getProductSet(productSet2.pages!![productSet2.pageIndex!!.toInt() + 1], null, productFormFilter).firstOrNull() ?: ProductSet.EMPTY
                productSet = productSet2
                // Appends the new page to the products already shown, so the list grows across
                // pages.
                updateStateModel(loading = false, products = _stateModel.value.products + (productSet2.productResults ?: listOf()))
            }
        }
    }

    private fun onRestorePurchases() {
        // Loading is cleared only by the reload in the restore callback, not here.
        updateStateModel(loading = true)
        RestorePurchases.restore(null) {
            onFilterByProductForm(productFormFilter)
        }
    }

    /**
     * A null argument keeps the current value, so callers can change loading without touching
     * products.
     */
    private fun updateStateModel(loading: Boolean? = null, products: List<ProductListItem>? = null) {
        _stateModel.update {
            it.copy(
                loading = loading ?: it.loading,
                products = products ?: it.products
            )
        }
    }
}
