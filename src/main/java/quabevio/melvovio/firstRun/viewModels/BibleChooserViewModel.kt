/*
 * Runs the first-run Bible chooser as a ViewModel that keeps a single state flow with four product
 * lists (offered, more, paid, morePaid), the user's picks and UI flags. Startup loads the offered
 * Bibles from the repo and computes the selection flag. Only after that load finishes does it
 * fetch the store lists, which leave out ids already shown. Taps, download callbacks and purchase
 * events change each item's own observable fields (isSelected, isDownloading, downloadProgress) or
 * copy the state. finishBibleSelection turns the picks into stored and not-stored product ids and
 * then starts a download check. It subscribes to EventBusIap in init and unsubscribes in
 * onCleared.
 */
package quabevio.melvovio.firstRun.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.models.StoreFirstRunBible
import quabevio.melvovio.firstRun.repos.FirstRunRepo
import quabevio.melvovio.firstRun.repos.IFirstRunRepo
import quabevio.melvovio.fragments.library.util.DownloadProgressListener
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPurchase
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * finishCallback is invoked only from finishFirstRun. firstRunRepo defaults to a new FirstRunRepo
 * when none is passed.
 */
class BibleChooserViewModel(
    private val firstRunRepo: IFirstRunRepo = FirstRunRepo(),
    private val finishCallback: (NavBackStackEntry) -> Unit
) : ViewModel(), IBibleChooserViewModel {

    /**
     * Every nullable slot starts as null and every flag as false, so readers must treat a null
     * list as not yet loaded.
     */
    private val _bibleChooserStateFlow: MutableStateFlow<IBibleChooserViewModel.BibleChooserState> =
        MutableStateFlow(IBibleChooserViewModel.BibleChooserState(null, null, null, null, null, false, false, false))

    /**
     * This is the same MutableStateFlow instance, not a read-only view, and selectEsv updates
     * through it.
     */
    override val bibleChooserStateFlow = _bibleChooserStateFlow

    /**
     * Download callbacks only search offeredBibles for the product id. They write to the item's
     * own observable fields instead of copying the state, so items in the store lists never show
     * progress here.
     */
    private val downloadProgressListener = object : DownloadProgressListener.Callback {
        override fun updateItem(productId: Long) {}

        override fun downloadStarted(productId: Long) {
            _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == productId }?.isDownloading?.value =
                true
        }

        // The percent is stored as given, with no scaling, so 42 becomes 42f.
        override fun updateDownloadProgress(productId: Long, progressPercent: Int) {
            _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == productId }?.downloadProgress?.value =
                progressPercent.toFloat()
        }

        override fun downloadFinished(productId: Long) {
            _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == productId }?.isDownloading?.value =
                false
        }

        override fun downloadFilesCountChanged() {}

        override fun removeItem(productId: Long) {}

        override fun downloadFailed(productId: Long) {}

        override fun readyToPlay(productId: Long) {}

        // productId is ignored here. Both flags are recomputed from whether the chosen product is
        // now installed.
        override fun installFinished(productId: Long) {
            _bibleChooserStateFlow.update {
                it.copy(
                    allButtonsEnabled = FirstRunUtil.isChosenProductInstalled(),
                    validItemInstalled = FirstRunUtil.isChosenProductInstalled()
                )
            }
        }
    }

    init {
        // The two updates run in order because isAtLeastOneItemSelected reads the flow's current
        // value, so it must see the offeredBibles set by the first update.
        val offeredBiblesJob = viewModelScope.launch {
            _bibleChooserStateFlow.update {
                it.copy(
                    offeredBibles = firstRunRepo.offeredBibles()
                )
            }
            _bibleChooserStateFlow.update {
                it.copy(
                    atLeastOneProductSelected = isAtLeastOneItemSelected()
                )
            }
        }

        viewModelScope.launch {
            firstRunRepo.registerForDownloadNotifications(downloadProgressListener)
        }

        // Waiting for offeredBiblesJob matters because loadStoreItems skips ids already in
        // offeredBibles. Without the join, the offered Bibles could also appear in the store
        // lists.
        viewModelScope.launch(Dispatchers.IO) {
            offeredBiblesJob.join()
            loadStoreItems()
        }

        // Registration lets onEvent receive purchases. onCleared undoes it.
        EventBusIap.getDefault().register(this)
    }

    /**
     * For each selected audio item in the given list, every related text id is looked up in
     * offeredBibles, then moreItems, then paid, then morePaid, and the first match wins. In the
     * two paid lists an item matches if it is owned and has that id, or if its bundledIds include
     * the id. For example, if related id A appears only inside a paid bundle, the bundle item is
     * returned. Ids found nowhere are skipped, and the result can contain repeats.
     */
    private fun findRelatedBiblesForAudio(allProducts: List<IFirstRunBible>?): List<IFirstRunBible> {
        val relatedBibles = mutableListOf<IFirstRunBible>()

        allProducts?.filter { it.isAudio && it.isSelected.value }?.forEach {
            it.relatedTextProducts.forEach { relatedId ->
                var item = _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == relatedId }
                if (item == null) {
                    item = _bibleChooserStateFlow.value.moreItems?.find { it.productId == relatedId }
                }
                if (item == null) {
                    item = _bibleChooserStateFlow.value.paid?.find {
                        (GooglePlayBillingManager.ownsProduct(it.productId.toString()) && it.productId == relatedId)
                                || (it.storeProduct.bundledIds?.contains(relatedId) == true)
                    }
                }
                if (item == null) {
                    item = _bibleChooserStateFlow.value.morePaid?.find {
                        (GooglePlayBillingManager.ownsProduct(it.productId.toString()) && it.productId == relatedId)
                                || (it.storeProduct.bundledIds?.contains(relatedId) == true)
                    }
                }
                item?.let { relatedBibles.add(it) }
            }
        }

        return relatedBibles
    }

    /**
     * Null and empty lists count as having no selection. The result is true as soon as any item in
     * the four lists is selected.
     */
    private fun isAtLeastOneItemSelected() =
        listOf(
            _bibleChooserStateFlow.value.offeredBibles,
            _bibleChooserStateFlow.value.moreItems,
            _bibleChooserStateFlow.value.paid,
            _bibleChooserStateFlow.value.morePaid
        ).any { list ->
            list?.let {
                it.isNotEmpty() && it.any { item -> item.isSelected.value }
            } ?: false
        }

    /**
     * Nothing happens when offline, or when the chosen product is installed and none are minified.
     * If the download check reports no connection, ESV is selected and finishBibleSelection runs
     * again.
     */
    override fun checkChosenProducts(context: Context) {
        if (QuabeVioApplication.getInstance().networkConnected()) {
            if (!FirstRunUtil.isChosenProductInstalled() || FirstRunUtil.areAnyChosenProductsMinified()) {
                viewModelScope.launch {
                    FirstRunUtil.checkDownloads(
                        "BibleChooserViewModel",
                        context,
                        object : EntityDbDownloadCallback {
                            override fun onDataConnection(toDownload: List<Long>) {}
                            override fun onDownloading() {}
                            override fun onAlreadyDownloaded() {}
                            override fun onNoConnection() {
                                selectEsv()
                                finishBibleSelection(context)
                            }
                        },
                        false, true
                    )
                }
            }
        }
    }

    /**
     * It marks related text items, collects picks and removals, adds or excludes ESV, stores both
     * id lists, publishes selectedBibles and then checks downloads.
     */
    override fun finishBibleSelection(context: Context) {
        //Mark the audio items as selected so they are downloaded as well
        val esvId: Long = 16583
        val removedList = mutableListOf<Long>()

        val allItems = listOf(
            _bibleChooserStateFlow.value.offeredBibles,
            _bibleChooserStateFlow.value.moreItems,
            _bibleChooserStateFlow.value.paid,
            _bibleChooserStateFlow.value.morePaid
        )

        // Related text items are selected first so the next pass collects them along with their
        // audio.
        allItems.forEach {
            val relatedBibles = findRelatedBiblesForAudio(it)
            relatedBibles.forEach { bible -> bible.isSelected.value = true }
        }

        val selectedBibles = mutableListOf<IFirstRunBible>()

        allItems.forEach {
            val selectedProducts = it?.filter { it.isSelected.value }
            selectedProducts?.forEach {
                // A store pick brings in every product listed in its bundledIds, fetched through
                // StoreUtils and wrapped as new StoreFirstRunBible items.
                if (it is StoreFirstRunBible) {
                    selectedBibles += it
                    val productsFromBundles =
                        StoreUtils.requestProductInformationBatchRequest(it.storeProduct.bundledIds)
                    productsFromBundles.forEach { storeItemModel ->
                        selectedBibles += StoreFirstRunBible(storeItemModel)
                    }
                } else {
                    selectedBibles += it
                }
            }
        }

        // wasRemoved marks items the user explicitly deselected, as set in productSelected.
        allItems.forEach {
            val wasRemovedItems = it?.filter { it.wasRemoved }?.map { it.productId }?.toMutableList() ?: mutableListOf()
            removedList.addAll(wasRemovedItems)
        }

        //Add and remove ESV as necessary (if it is selected or not)
        if (selectedBibles.isEmpty() || !QuabeVioApplication.getInstance().networkConnected()) {
            // ESV is forced when nothing was picked or the device is offline. It is added only if
            // it exists in offeredBibles, and it is always taken out of the removed list.
            selectEsv()
            val esv = _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == esvId }
            esv?.let { selectedBibles.add(it) }
            removedList.remove(esvId)
        } else if (selectedBibles.isNotEmpty()) {
            // let with an empty body returns Unit, which is not null, so the add runs only when
            // ESV is absent. For example, if only product X is picked, ESV's id goes into
            // removedList.
            selectedBibles.firstOrNull { it.productId == esvId }?.let { } ?: removedList.add(esvId)
        }

        // The ids are persisted before the state is published and before checkChosenProducts reads
        // FirstRunUtil's chosen products.
        FirstRunUtil.storeProducts(selectedBibles.map { it.productId }.toTypedArray())
        FirstRunUtil.storeNotProducts(removedList.toTypedArray())

        _bibleChooserStateFlow.update {
            it.copy(
                selectedBibles = selectedBibles
            )
        }
        checkChosenProducts(context)
    }

    override fun preferredTranslationChosen(item: IFirstRunBible) {
        _bibleChooserStateFlow.update { it.copy(preferredTranslation = item) }
    }

    override fun finishFirstRun(navBackStackEntry: NavBackStackEntry) {
        finishCallback(navBackStackEntry)
    }

    /**
     * For each repo id, built-in matches are collected from offeredBibles and then moreItems, in
     * repo order. Store items are skipped, and an id present in both lists is added twice.
     */
    override fun getHelpMeChooseBibles(): List<BuiltInFirstRunBible> {
        val helpMeCholleseBibles = mutableListOf<BuiltInFirstRunBible>()

        firstRunRepo.getHelpMeChooseBibles().forEach { productId ->
            val offeredBible = _bibleChooserStateFlow.value.offeredBibles?.find { it.productId == productId }
            if (offeredBible is BuiltInFirstRunBible) {
                helpMeCholleseBibles.add(offeredBible)
            }

            val moreBible = _bibleChooserStateFlow.value.moreItems?.find { productId == it.productId }
            if (moreBible is BuiltInFirstRunBible) {
                helpMeCholleseBibles.add(moreBible)
            }
        }

        return helpMeCholleseBibles
    }

    override fun loadStoreItems() {
        viewModelScope.launch(Dispatchers.IO) {
            // displayedIds grows list by list (offered, then more, then paid, then morePaid), so
            // each id shows up only in the first list that holds it. For example, an id that is
            // both offered and in paid is left out of every store list.
            _bibleChooserStateFlow.update { state ->
                var displayedIds = mutableSetOf<Long>()
                var storeResponse = firstRunRepo.firstRunStoreItems()

                state.offeredBibles?.forEach { displayedIds.add(it.productId) }

                val helpMeChooseProductIds = firstRunRepo.getHelpMeChooseBibles().toSet()

                val moreItems = storeResponse?.productResults
                    ?.filter { item -> item.productId !in displayedIds }
                    ?.map {
                        // Help-me-choose ids become built-in items backed by the library document
                        // instead of store entries.
                        if (it.productId in helpMeChooseProductIds) {
                            BuiltInFirstRunBible(
                                it.productId,
                                otLibrary.getInstance().getDocument(it.productId)
                            )
                        } else {
                            StoreFirstRunBible(it)
                        }
                    }
                moreItems?.forEach { displayedIds += it.productId }

                val paid = storeResponse?.paid?.filter {
                    it.productId !in displayedIds
                }?.map { StoreFirstRunBible(it) }

                paid?.forEach { displayedIds += it.productId }

                val morePaid = storeResponse?.morePaid?.filter { it.productId !in displayedIds }
                    ?.map { StoreFirstRunBible(it) }

                // Only paid and morePaid ids get a price lookup. Free store items are not
                // included.
                val paidIds = mutableListOf<Long>()
                paid?.forEach { paidIds += it.productId }
                morePaid?.forEach { paidIds += it.productId }
                AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(paidIds)

                state.copy(
                    moreItems = moreItems,
                    paid = paid,
                    morePaid = morePaid,
                )
            }
        }

        // This is logged as soon as the call is made, before the launched load finishes.
        AnalyticsDelegate.logEvent(
            "first_run",
            "show_more_bibles",
            true
        )
    }

    override fun onCleared() {
        EventBusIap.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: EventPurchase) {
        val products: MutableList<IFirstRunBible> = ArrayList()

        if (event.purchase.products.size > 0) {
            products.addAll(_bibleChooserStateFlow.value.paid ?: listOf())
            products.addAll(_bibleChooserStateFlow.value.morePaid ?: listOf())
            for (product in products) {
                try {
                    if (product.productId == event.purchase.products[0].toLong()) {
                        FirstRunUtil.firstRunPurchases.add(product.productId)

                        productSelected(product)
                    }
                } catch (e: NumberFormatException) {
                    // purchased product id is not numeric; ignore it
                }
            }
        }
    }

    override fun openProductPage(
        productId: Long,
        productFormEnum: ProductFormEnum,
        context: Context
    ) {
        // The tap is logged before the store opens.
        AnalyticsDelegate.logEvent(
            "first_run",
            "tap_paid_bible",
            true,
            AnalyticsParam("product_id", productId)
        )
        // alwaysCloseForFirstRun is passed as true for every product page opened from here.
        StoreLauncher.launchStore(
            context = context,
            startingRoute = StoreScreenRoutes.StoreProductPage.withArgs(
                productId,
                productFormEnum,
                ProductPageTypeEnum.FIRST_RUN,
                ProductDetailSourceEnum.FIRST_RUN.analyticName,
                null
            ),
            category = "first_run",
            alwaysCloseForFirstRun = true
        )
    }

    override fun productSelected(item: IFirstRunBible) {
        // The new value is !(selected && allowDeselect): an unselected item becomes selected, a
        // selected item with allowDeselect becomes unselected, and a selected item without it
        // stays selected.
        item.isSelected.value = !(item.isSelected.value && item.allowDeselect)
        if (!item.isSelected.value) {
            // The flag is cleared when the item is reselected or by selectEsv, and
            // finishBibleSelection passes flagged ids to storeNotProducts.
            item.wasRemoved = true
        } else {
            item.wasRemoved = false
        }
        AnalyticsDelegate.logEvent(
            "first_run",
            if (item.isSelected.value) "select_bible" else "deselect_bible",
            true,
            AnalyticsParam("product_id", item.productId)
        )

        // Only the summary flag is copied, since the item's own isSelected already changed in
        // place.
        _bibleChooserStateFlow.update {
            it.copy(
                atLeastOneProductSelected = isAtLeastOneItemSelected()
            )
        }
    }

    override fun selectEsv() {
        // The lambda mutates the ESV item and returns the same state object. The flow therefore
        // emits nothing new, and observers see the change only through the item's isSelected.
        bibleChooserStateFlow.update {
            it.offeredBibles?.find { product -> product.productId == 16583L }?.apply {
                isSelected.value = true
                wasRemoved = false
            }
            it
        }
    }

    /**
     * Only the flag is set; no store data is loaded here.
     */
    override fun showMoreProductsForPurchase() {
        _bibleChooserStateFlow.update {
            it.copy(
                isAwaitingPurchaseDecision = true
            )
        }
    }
}
