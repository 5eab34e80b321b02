/*
 * Runs a store search screen: typed text goes into a state flow, is debounced, and then fetches
 * the first page of matching products. Load-more requests add the next page of the same result
 * set. Both paths hold one mutex while they read or replace the current product set, so a search
 * and a page load never run at the same time. The UI reads a single state model whose loading flag
 * and product list are replaced by copies, while prices, ownership, downloads and callbacks are
 * wired in once when it is built.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreSearchStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.ServiceUrls
import unnamed.TextString
import unnamed.TextUtils3

class StoreSearchViewModel : ViewModel() {
    private val mutex = Mutex(false)
    /**
     * The last fetched result page; its pageIndex and pages decide whether a further page can be
     * loaded.
     */
    private var productSet : ProductSet = ProductSet.Companion.EMPTY


    private val _searchText = MutableStateFlow<String>("")
    val searchText: StateFlow<String> = _searchText.asStateFlow()

    /**
     * The state model starts with loading set to true and an empty product list until the first
     * search finishes.
     */
    private val _stateModel =
        MutableStateFlow<StoreSearchStateModel>(
            StoreSearchStateModel(
                loading = true,
                searchText = searchText,
                products = listOf(),
                prices = AmazonAndGooglePlayPriceTracker.prices,
                ownedInApp = StoreOwnedProductsRepo.ownedInAppProducts,
                countryCode = GooglePlayBillingManager.countryCode,
                currency = AmazonAndGooglePlayPriceTracker.currency,
                downloadListener = StoreDownloadRepo.downloads,
                onLoadMoreProducts = ::onLoadMoreProducts,
                onCancelDownload = StoreDownloadRepo::cancelDownload,
                onDownload = StoreDownloadRepo::downloadProduct,
                onRegisterAndDownloadFreeProduct = StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail,
                onSearchTextChanged = { setSearchText(it) },
            )
        )

    val stateModel: StateFlow<StoreSearchStateModel> = _stateModel.asStateFlow()


    init {
        // Text must stay unchanged for 200 ms before a search runs, and collectLatest cancels an
        // unfinished search when newer text arrives.
        viewModelScope.launch(Dispatchers.IO) {
            _searchText.debounce(200)
                .collectLatest {
                    updateListSearchTextChanged(it)
                }
        }
    }

    private fun onLoadMoreProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // No further page exists when the set is empty or has no paging data, or when it
                // is already on the last page. For example, pageIndex 2 with 3 pages gives 2 >= 2,
                // so nothing loads.
                if (productSet == ProductSet.EMPTY ||
                    productSet.pageIndex == null ||
                    productSet.pages == null ||
                    productSet.pageIndex!! >= productSet.pages!!.size - 1) {
                    return@launch
                }
                updateStateModel(loading = true)
                val nextPageUrl = productSet.pages!![productSet.pageIndex!!.toInt() + 1]

                val newProductSet = StoreRepo.getProductSet(
                    nextPageUrl,
                    null, null
                ).firstOrNull() ?: ProductSet.EMPTY
                // If the fetch returns nothing, productSet becomes EMPTY, which stops any later
                // load-more calls.
                productSet = newProductSet
                updateStateModel(
                    loading = false,
                    products = _stateModel.value.products + (newProductSet.productResults
                        ?: listOf())
                )
            }
        }
    }

    private suspend fun updateListSearchTextChanged(searchText: String) {
        // Empty text returns early and does not clear the list, so the previous results stay on
        // screen.
        if (searchText.length == 0) {
            return
        }
        mutex.withLock {
            updateStateModel(loading = true)
            val url = ServiceUrls.buildUrl(
                "www.", "bookshop.example", "/store/br5/app/json/store/",
                "search?q=", TextUtils3.encode(TextString(searchText)).toString()
            )
            val newProductSet = StoreRepo.getProductSet(
                url!!,
                null, null
            ).firstOrNull() ?: ProductSet.EMPTY
            productSet = newProductSet

            val products = newProductSet.productResults

            if (products != null) {
                AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(products.map { it.productId })
            }

            updateStateModel(
                loading = false,
                products = products ?: listOf()
            )
        }
    }

    /**
     * Null arguments keep the current value, so callers change only the fields they pass.
     */
    private fun updateStateModel(
        loading: Boolean? = null,
        products: List<ProductListItem>? = null,
    ) {
        _stateModel.update {
            it.copy(
                loading = loading ?: it.loading,
                products = products ?: it.products,
            )
        }
    }

    /**
     * This only stores the text; the collector started in init runs the search.
     */
    fun setSearchText(text: String) {
        _searchText.value = text
    }
}
