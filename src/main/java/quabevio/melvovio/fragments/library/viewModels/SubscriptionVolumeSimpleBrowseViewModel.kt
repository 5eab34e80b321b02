/*
 * Loads one subscription's product selection and exposes it to the UI as a StateFlow of a browse
 * state model. Changes to the search text are debounced, and each change triggers a POST for the
 * first page whose response replaces the product list. requestMoreProducts posts to the next
 * page's URL and appends the results; a one-permit semaphore lets only one such load run at a
 * time. pageIndex and pages are shared by both paths and are overwritten by whichever response
 * handler runs last.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.library.stateModels.SubscriptionVolumeSimpleBrowseStateModel
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import com.google.gson.Gson
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import unnamed.CachedHttpResponse
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

class SubscriptionVolumeSimpleBrowseViewModel(private val subscriptionId: Long): ViewModel() {
    private var pageIndex = 0L
    /**
     * Entries are used directly as request URLs when loading more products, indexed by pageIndex +
     * 1.
     */
    private var pages: List<String> = emptyList()
    private val searchText = MutableStateFlow("")
    /**
     * The model carries references to onSearchTextChanged and requestMoreProducts, so the UI
     * drives this view model through the state it observes.
     */
    private val _browseStateModel = MutableStateFlow(SubscriptionVolumeSimpleBrowseStateModel(
        emptyList(),
        searchText.asStateFlow(),
        false,
        false,
        ::onSearchTextChanged,
        ::requestMoreProducts))
    val browseStateModel = _browseStateModel.asStateFlow()

    init {
        // A StateFlow emits its current value to a new collector, so the empty initial text
        // produces the first load once the debounce delay has passed.
        refetchForSearchTextChanged()
    }

    /**
     * A null argument keeps the current field, so callers pass only the fields they change.
     */
    private fun updateStateModel(
        volumeProducts: List<ProductListItem>? = null,
        loading: Boolean? = null,
        loadingMoreItems: Boolean? = null) {

        _browseStateModel.update { currentState ->
            currentState.copy(
                volumeProducts = volumeProducts ?: currentState.volumeProducts,
                loading = loading ?: currentState.loading,
                loadingMoreItems = loadingMoreItems ?: currentState.loadingMoreItems
            )
        }
    }

    internal fun getInitialSubVolumeFeed() {
        updateStateModel(loading = true)
        // The text is captured here and compared again in the response handler, which drops stale
        // results.
        val requestedSearchText = searchText.value

        val formBody = FormPostBody(true).apply {
            // Blank text sends no q parameter, so the request is not filtered.
            if (requestedSearchText.isNotBlank()) {
                addParam(requestedSearchText, "q")
            }
        }
        MeteredRequestSender().executeAsync(
            RequestAuthenticator(
                HttpMethod.POST,
                ServiceUrls.buildUrl(
                    "www.",
                    "bookstore.example",
                    "/store/br5/app/json/store/",
                    "subscription_variable_product_selection/",
                    "%1\$d".format(subscriptionId)),
                0
            ).apply {
                this.body = formBody
            }
        ) { response ->
            // A response for text that has since changed is ignored.
            if (searchText.value != requestedSearchText) return@executeAsync
            val selectionJson = (response as CachedHttpResponse).text

            try {
                val selection = Gson().fromJson(selectionJson, ProductSet::class.java)
                pageIndex = selection.pageIndex ?: pageIndex
                // A response without pages clears the list, which turns requestMoreProducts into a
                // no-op.
                pages = selection.pages ?: emptyList()
                updateStateModel(volumeProducts = selection.productResults ?: emptyList(), loading = false)
            } catch (ex: Exception) {
                // A parse failure leaves an empty list and no pages, so nothing more loads until
                // the next successful search.
                pageIndex = 0L
                pages = emptyList()
                updateStateModel(volumeProducts = emptyList(), loading = false)
            }
        }
    }

    internal fun onSearchTextChanged(newSearchText: String) {
        searchText.value = newSearchText
    }

    // Reload the first page once the search text has stopped changing
    @OptIn(FlowPreview::class)
    private fun refetchForSearchTextChanged() {
        viewModelScope.launch(Dispatchers.IO) {
            // getInitialSubVolumeFeed returns as soon as its request is started, so collectLatest
            // cannot cancel the request; the text check in the callback discards stale responses
            // instead.
            searchText.debounce(0.5.seconds).collectLatest {
                getInitialSubVolumeFeed()
            }
        }
    }

    private val loadMoreSemaphore = Semaphore(1)
    internal fun requestMoreProducts() {
        // For example, with pageIndex 0 and three pages, 1 <= 2 holds and pages[1] is fetched;
        // with pageIndex 2, 3 <= 2 fails and nothing is sent.
        if (pageIndex + 1 <= pages.size - 1) {
            // tryAcquire does not wait, so calls made while a load is in flight are dropped rather
            // than queued.
            if (loadMoreSemaphore.tryAcquire()) {
                updateStateModel(loadingMoreItems = true)

                val formBody = FormPostBody(true).apply {
                    val currentSearchText = searchText.value
                    if (currentSearchText.isNotBlank()) {
                        addParam(currentSearchText, "q")
                    }
                }
                MeteredRequestSender().executeAsync(
                    RequestAuthenticator(
                        HttpMethod.POST,
                        pages[(pageIndex + 1).toInt()],
                        1
                    ).apply {
                        this.body = formBody
                    }
                ) { response ->
                    try {
                        val selectionJson = (response as CachedHttpResponse).text
                        val selection = Gson().fromJson(selectionJson, ProductSet::class.java)

                        pageIndex = selection.pageIndex ?: pageIndex
                        pages = selection.pages ?: emptyList()
                        // New results are appended to the shown list; if that list is null, the
                        // state stays unchanged.
                        updateStateModel(volumeProducts = _browseStateModel.value.volumeProducts?.let { shownProducts -> shownProducts + (selection.productResults ?: emptyList()) })
                    } finally {
                        // Releasing in finally frees the permit and clears the loading flag even
                        // when parsing throws.
                        loadMoreSemaphore.release()
                        updateStateModel(loadingMoreItems = false)
                    }
                }
            }
        }
    }
}
