/*
 * Backs a screen where a subscriber picks catalog volumes to fill the open selection slots of one
 * library subscription, and publishes everything the screen shows as a single StateFlow of
 * LibrarySubscriptionVolumePickerStateModel. Two server calls feed it: one loads the
 * subscription's current and previous selections, and the other pages through selectable products
 * using the chosen filters, sort and debounced search text. User actions arrive through callbacks
 * bound into the state model. Filter, sort and search changes restart the product feed from its
 * first page, while scrolling appends later pages. Locking in sends the chosen ids to the
 * subscription, and an expired answer is checked with Google Play before one retry.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.library.models.SubscriptionVolume
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.data.SVFilter
import quabevio.melvovio.store.data.SVFilterItem
import quabevio.melvovio.store.data.SVSortItem
import quabevio.melvovio.store.util.StoreUtils

import com.google.gson.Gson

import java.util.concurrent.atomic.AtomicLong

import core.otBook.library.otLibrary
import core.otFoundation.tasks.otTask

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore

import org.json.JSONObject

import unnamed.BookCoverImage
import unnamed.CallbackDispatcher
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.ItemList
import unnamed.JsonObjectWrapper
import unnamed.CachedHttpResponse
import unnamed.LibraryChangeHandler
import unnamed.LibrarySubscription
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls
import unnamed.Subscription2

class SubscriptionVolumePickerViewModel(
    val productId: Long
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * The first local subscription whose billing id equals productId, or null when there is none
     * or it is not a Subscription2; without it, ids fall back to -1, no volume can be added and
     * the lock-in request is not sent.
     */
    val librarySub: Subscription2? =
        Subscription2.findByBillingId(productId, otLibrary.getInstance()).firstOrNull() as? Subscription2

    /**
     * Index of the last feed page loaded; every first-page fetch resets it and requestMoreProducts
     * advances it.
     */
    private var pageIndex: Long = 0
    /**
     * Page URLs as returned by the server; requestMoreProducts posts to the entry at pageIndex +
     * 1.
     */
    private var pages: List<String> = listOf()
    /**
     * Filter selection sent as productFilters; onFilterItemToggled writes it under its own lock
     * and getInitialSubVolumeFeed reads it under that lock.
     */
    private val filterItemsChosen: ArrayList<SVFilterItem> = arrayListOf()
    private var sortItemChosen: SVSortItem? = null
    /**
     * Latest search text; the collector started in refetchForSearchTextChanged turns each settled
     * change into a new first-page fetch.
     */
    private val searchText = MutableStateFlow<String>("")
    /**
     * Products picked but not yet locked in, keyed by product id; this map is passed into the
     * state model, so toggles need no updateStateModel call, and its keys are what
     * onLockInChosenVolumes sends.
     */
    private val volumesChosen = mutableStateMapOf<Long, ILibraryProduct>()

    /**
     * Starts in the loading state with no products, and binds the screen's callbacks to this
     * instance's handlers.
     */
    private val _volumesStateModel = MutableStateFlow(
        LibrarySubscriptionVolumePickerStateModel(
            librarySub = librarySub,
            volumesLockedIn = emptyList(),
            volumesChosen = volumesChosen,
            lastMonthsChosen = emptyList(),
            openSlots = 0,
            loading = true,
            loadingMoreItems = false,
            filters = null,
            sortOptions = null,
            sortItemChosen = null,
            volumeProducts = null,
            chosenVolumesLockedInSuccess = null,
            filterItemsChosen = filterItemsChosen,
            onToggleVolumeChosen = ::onToggleVolumeChosen,
            onLockInChosenVolumes = ::onLockInChosenVolumes,
            onRequestMoreProducts = this::requestMoreProducts,
            onFilterItemsChanged = ::onFilterItemToggled,
            onSortItemChosen = ::onSortItemChosen,
            onSearchTextChanged = ::onSearchTextChanged,
            searchText = searchText.asStateFlow()
        )
    )
    val volumesStateModel = _volumesStateModel.asStateFlow()
    /**
     * Lets only one next-page request run at a time; tryAcquire refuses a second one rather than
     * queueing it.
     */
    private val loadMoreSemaphore = Semaphore(1)
    /**
     * Numbers first-page requests so a reply is applied only if no newer first-page request has
     * been sent since.
     */
    private val feedRequestCount = AtomicLong()

    /**
     * Starts the selections load and the first product fetch together. The search collector then
     * sees the current empty text and, after the half-second debounce, fetches the first page
     * again; the request counter drops the earlier reply if it arrives after that second request
     * was sent.
     */
    init {
        reloadVolumesChosen()
        getInitialSubVolumeFeed()
        refetchForSearchTextChanged()
    }

    private fun getInitialSubVolumeFeed() {
        updateStateModel(loading = true)
        val body = FormPostBody(true)
        // Copies the ids under the lock so a concurrent toggle cannot change the list mid-read;
        // items without an id are skipped, so ids 4 and 9 go out as "4,9".
        val filterIds = synchronized(filterItemsChosen) { filterItemsChosen.mapNotNull { it.id } }
        if (filterIds.isNotEmpty()) {
            val filterList = filterIds.joinToString(",")
            body.addParam(filterList, "productFilters")
        }
        // The sort is read from the published model, not a private field, so onSortItemChosen must
        // update the model before calling here.
        _volumesStateModel.value.sortItemChosen?.let { sortItem ->
            sortItem.id?.let { body.addParam(it, "sort") }
        }
        val text = searchText.value
        if (text.isNotBlank()) {
            body.addParam(text, "q")
        }

        val sender = MeteredRequestSender()
        // Targets the selection endpoint for this subscription's subscription_id, or -1 when there
        // is no subscription.
        val url = ServiceUrls.buildUrl(
            "www.",
            "bookstore.example",
            "/store/br5/app/json/store/",
            "subscription_variable_product_selection/",
            String.format("%1\$d", librarySub?.getInt64AtColumnNamed("subscription_id") ?: -1L)
        )
        val request = RequestAuthenticator(HttpMethod.POST, url, 1)
        request.setBody(body)
        val requestNumber = feedRequestCount.incrementAndGet()
        sender.executeAsync(request) { response ->
            if (requestNumber != feedRequestCount.get()) return@executeAsync
            try {
                val json = (response as CachedHttpResponse).text
                val productsResp = Gson().fromJson(json, ProductSet::class.java)
                // Falls back to the first index if the response omits one. This first page
                // replaces the product list rather than appending to it.
                pageIndex = productsResp.pageIndex ?: 0
                pages = productsResp.pages ?: emptyList()
                val products = productsResp.productResults ?: listOf()
                val filters = productsResp.filters ?: listOf()
                val sortOptions = productsResp.sort
                // The option the server marks current becomes the chosen sort; if none is marked,
                // updateStateModel keeps the previous choice.
                val currentSortOption = sortOptions?.firstOrNull { sortOption ->
                    sortOption.current == true
                }
                updateStateModel(loading = false, volumeProducts = products, filters = filters, sortOptions = sortOptions, sortItemChosen = currentSortOption)
            } catch (ex: Exception) {
                // A reply that fails to parse or is not a CachedHttpResponse clears paging, so
                // requestMoreProducts stops, and shows an empty product list.
                pageIndex = 0
                pages = emptyList()
                updateStateModel(loading = false, volumeProducts = emptyList())
            }
        }
    }

    private fun onFilterItemToggled(filterItems: List<SVFilterItem>) {
        // Replaces the selection with the full list from the screen rather than merging, then
        // reloads from the first page.
        synchronized(filterItemsChosen) {
            filterItemsChosen.clear()
            filterItemsChosen.addAll(filterItems)
        }
        getInitialSubVolumeFeed()
    }

    // The Play check on an expired-looking subscription came back: the lock-in is retried once
    // when it reports the subscription expired.
    internal fun onLockInSlotResult(productIds: ItemList<*>, expired: Boolean) {
        // The retry's answer is not routed back through applyVolumeResult, so any result other
        // than 0, including another 2, ends as a failure; librarySub must be non-null here.
        if (expired) {
            librarySub!!.refreshSelections(productIds) {
                // Same success handling as applyVolumeResult's 0 case: a CallbackDispatcher for
                // the shared LibraryChangeHandler is queued on otTask before success is reported.
                if (it != null && it == 0) {
                    val changeHandler = LibraryChangeHandler.table.get() as LibraryChangeHandler
                    otTask.Run(CallbackDispatcher(changeHandler, 10))
                }
                updateStateModel(
                    loading = false,
                    chosenVolumesLockedInSuccess = it != null && it == 0
                )
            }
        } else {
            updateStateModel(
                loading = false,
                chosenVolumesLockedInSuccess = false
            )
        }
    }

    private fun onLockInChosenVolumes() {
        // Collects the keys of volumesChosen, which are the product ids, into the typed list that
        // refreshSelections takes.
        val productIds = ItemList(Long::class.java)
        volumesChosen.iterator().forEach { productId ->
            productIds.add(productId.key)
        }
        // With a subscription present, loading stays on until applyVolumeResult or
        // onLockInSlotResult reports success or failure.
        updateStateModel(loading = true)
        // Result 0: selections applied; 2: subscription reported expired, so verify with Google Play and retry
        librarySub?.refreshSelections(productIds) { result ->
            applyVolumeResult(this, productIds, result)
        }
    }

    private fun onSearchTextChanged(text: String) {
        // Only stores the text; the debounced collector does the fetch, so fast typing produces a
        // single request.
        searchText.value = text
    }

    private fun onSortItemChosen(item: SVSortItem) {
        updateStateModel(sortItemChosen = item)
        getInitialSubVolumeFeed()
    }

    private fun onToggleVolumeChosen(productId: Long, volume: ILibraryProduct): Boolean {
        // Deselecting is always allowed and reports true.
        if (volumesChosen.containsKey(productId)) {
            volumesChosen.remove(productId)
            return true
        }

        // Free slots are the subscription's selection_slot_count minus the volumes already locked
        // in, or 0 without a subscription: 5 slots with 2 locked in allow 3 picks, and a fourth
        // returns false and is not added.
        val maxVolumes = librarySub?.let {
            it.getInt64AtColumnNamed("selection_slot_count") - volumesStateModel.value.volumesLockedIn.count()
        } ?: 0L
        if (volumesChosen.count() < maxVolumes) {
            volumesChosen[productId] = volume
            return true
        }
        return false
    }

    private fun refetchForSearchTextChanged() {
        // Runs for the ViewModel's lifetime on the IO dispatcher; debounce waits until the text
        // has been unchanged for 0.5 s, so typing "abc" quickly yields one fetch, and replies to
        // older requests are discarded by the request counter in getInitialSubVolumeFeed.
        viewModelScope.launch(Dispatchers.IO) {
            searchText
                .debounce(0.5.toDuration(DurationUnit.SECONDS))
                .collectLatest {
                    getInitialSubVolumeFeed()
                }
        }
    }

    /**
     * Reloads the locked-in volumes, the previous period's picks and the open slot count from the
     * subscription endpoint; it runs at init and on every resume.
     */
    private fun reloadVolumesChosen() {
        updateStateModel(loading = true)
        viewModelScope.launch(Dispatchers.IO) {
            val body = FormPostBody(true)
            val sender = MeteredRequestSender()
            val url =
                ServiceUrls.getSubscriptionUrl(librarySub?.GetObjectId() ?: -1L)
            val request = RequestAuthenticator(HttpMethod.POST, url, 1)
            request.setBody(body)

            sender.executeAsync(request) {
                try {
                    val json = (it as CachedHttpResponse).text
                    val wrapper = JSONObject(json)
                    // This parsed server copy shadows the librarySub property inside the callback,
                    // so selections and slot counts here come from the reply, not the local
                    // record.
                    val librarySub = LibrarySubscription.parse(
                        JsonObjectWrapper(wrapper).GetObject(
                            "subscription"
                        )
                    )

                    // Previous selections are resolved to full store products with one batch
                    // request; an empty list skips the call.
                    val products =
                        if (librarySub.previousSelections.length > 0) StoreUtils.requestProductInformationBatchRequest(
                            librarySub.previousSelections.toList()
                        ) else emptyList()
                    val ids = librarySub.currentSelections
                    val volumeItems = mutableListOf<SubscriptionVolume>()
                    // Each current selection is built from the local library's document; a missing
                    // document gives a form looked up from -1 and an empty cover path rather than
                    // skipping the volume.
                    ids?.iterator()?.forEach { id ->
                        val productId = id as Long
                        val doc = otLibrary.getInstance().getDocument(productId)
                        val volume = SubscriptionVolume(
                            productId,
                            ProductFormEnum.getEnumForDocumentType(doc?.getDocumentType() ?: -1),
                            doc,
                            true,
                            true,
                            BookCoverImage.findCoverFile(doc)?.file?.absolutePath ?: ""
                        )
                        volumeItems.add(volume)
                    }

                    // Open slots are total slots minus current picks: 4 slots with 1 picked leaves
                    // 3.
                    val openSlots = librarySub.selectionSlotCount - ids!!.length
                    updateStateModel(
                        loading = false,
                        volumeItems = volumeItems,
                        lastMonthsChosen = products,
                        openSlots = openSlots
                    )
                } catch (e: Exception) {
                    // Any parse, lookup or batch-request failure is logged and only clears
                    // loading; the previous locked-in list and slot count stay as they were.
                    CoreLogger.LogMessage(
                        "error trying to get last months subscription: ${e.message}",
                        "SUB",
                        4
                    )
                    updateStateModel(loading = false)
                }
            }
        }
    }

    private fun requestMoreProducts() {
        // Stops when the next index runs past the last page or a page load is already running:
        // with 3 pages, pageIndex 1 fetches pages[2] and pageIndex 2 returns. The page check runs
        // first, so returning there takes no permit.
        if (pageIndex + 1 > pages.size - 1 || !loadMoreSemaphore.tryAcquire()) {
            return
        }
        updateStateModel(loadingMoreItems = true)
        val page = pages[(pageIndex + 1).toInt()]
        // Sends the same filter, sort and search parameters as the first page, posted to the
        // server-given page URL.
        val body = FormPostBody(true)
        if (filterItemsChosen.isNotEmpty()) {
            val filterList = filterItemsChosen.mapNotNull { it.id }.joinToString(",")
            body.addParam(filterList, "productFilters")
        }
        _volumesStateModel.value.sortItemChosen?.let { sortItem ->
            sortItem.id?.let { body.addParam(it, "sort") }
        }
        val text = searchText.value
        if (text.isNotBlank()) {
            body.addParam(text, "q")
        }
        val sender = MeteredRequestSender()
        val request = RequestAuthenticator(HttpMethod.POST, page, 1)
        request.setBody(body)

        sender.executeAsync(request) { response ->
            try {
                val json = (response as CachedHttpResponse).text
                val productsResp = Gson().fromJson(json, ProductSet::class.java)
                // Keeps the current index if the reply omits one.
                pageIndex = productsResp.pageIndex ?: pageIndex
                pages = productsResp.pages ?: emptyList()
                // New results are appended to the shown list; if no first page has been shown yet,
                // that list is null and stays null.
                val products = _volumesStateModel.value.volumeProducts?.plus(productsResp.productResults ?: listOf())
                updateStateModel(volumeProducts = products)
            } finally {
                loadMoreSemaphore.release()
                updateStateModel(loadingMoreItems = false)
            }
        }
    }

    /**
     * Applies a partial change: each non-null argument replaces its field and each null keeps the
     * current value, so no field can be set back to null through here,
     * chosenVolumesLockedInSuccess included.
     */
    private fun updateStateModel(
        loading: Boolean? = null,
        loadingMoreItems: Boolean? = null,
        volumeItems: List<SubscriptionVolume>? = null,
        lastMonthsChosen: List<Product>? = null,
        openSlots: Long? = null,
        filters: List<SVFilter>? = null,
        filterItemsChosen: List<SVFilterItem>? = null,
        sortOptions: List<SVSortItem>? = null,
        sortItemChosen: SVSortItem? = null,
        volumeProducts: List<ProductListItem>? = null,
        chosenVolumesLockedInSuccess: Boolean? = null
    ) {
        // update retries its copy against the latest value, so concurrent calls from network
        // callbacks on other threads do not overwrite each other's fields.
        _volumesStateModel.update { model ->
            model.copy(
                loading = loading ?: model.loading,
                loadingMoreItems = loadingMoreItems ?: model.loadingMoreItems,
                volumesLockedIn = volumeItems ?: model.volumesLockedIn,
                lastMonthsChosen = lastMonthsChosen ?: model.lastMonthsChosen,
                openSlots = openSlots ?: model.openSlots,
                filters = filters ?: model.filters,
                filterItemsChosen = filterItemsChosen ?: model.filterItemsChosen,
                sortOptions = sortOptions ?: model.sortOptions,
                sortItemChosen = sortItemChosen ?: model.sortItemChosen,
                volumeProducts = volumeProducts ?: model.volumeProducts,
                chosenVolumesLockedInSuccess = chosenVolumesLockedInSuccess
                    ?: model.chosenVolumesLockedInSuccess
            )
        }
    }

    companion object {
        /** The selections refresh's answer: 0 applied, 2 expired (checked with Google Play, then retried), else failed. */
        @JvmStatic
        fun applyVolumeResult(viewModel: SubscriptionVolumePickerViewModel, productIds: ItemList<*>, result: Any?) {
            // A null result fails the same way as any unknown code.
            if (result == null || result != 0) {
                if (result == null || result != 2) {
                    viewModel.updateStateModel(
                        loading = false,
                        chosenVolumesLockedInSuccess = false
                    )
                }
                else {
                    // For an expired answer, the subscription is looked up in the marketing feed
                    // by subscription_id and its base plan by billing_id, and Google Play is asked
                    // whether it agrees; its verdict goes to onLockInSlotResult.
                    val catalogRepo = SubscriptionFeedRepo()
                    val catalog = catalogRepo.getSubscriptionForSubscriptionId(
                        viewModel.librarySub!!.getInt64AtColumnNamed("subscription_id"),
                        SubscriptionFeedParser.subscriptionMarketingFeed.value
                    )
                    val basePlan =
                        catalog?.getBasePlanForBasePlanId(viewModel.librarySub!!.getInt64AtColumnNamed("billing_id"))
                    basePlan?.let {
                        GooglePlayBillingManager.verifySubscriptionServerSaysExpired(
                            viewModel.librarySub!!.getInt64AtColumnNamed("subscription_id"),
                            it
                        ) { expired -> viewModel.onLockInSlotResult(productIds, expired) }
                    } ?: viewModel.updateStateModel(loading = false, chosenVolumesLockedInSuccess = false)
                }
            } else {
                // Queues a CallbackDispatcher for the shared LibraryChangeHandler on otTask before
                // reporting success.
                val changeHandler = LibraryChangeHandler.table.get() as LibraryChangeHandler
                otTask.Run(CallbackDispatcher(changeHandler, 10))
                viewModel.updateStateModel(
                    loading = false,
                    chosenVolumesLockedInSuccess = true
                )
            }
        }
    }

    public override fun onCleared() {
        // Clears SubscriptionVolumesRepo's static reference unconditionally, whichever instance it
        // holds.
        SubscriptionVolumesRepo.subscriptionPickerViewModel = null
    }

    override fun onResume(owner: LifecycleOwner) {
        // Refreshes the locked-in volumes each time the observed lifecycle resumes; the
        // chosen-but-unlocked map and the product feed are left as they are.
        reloadVolumesChosen()
    }
}
