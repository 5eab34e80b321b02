/*
 * Backs the navigation drawer: it publishes drawer state as read-only StateFlows and fills the
 * rate-us, store recommendation and verse-of-the-day items at creation and on each resume. It also
 * builds the annotation or reading-history sub list. Tapping a list item sets showSubList and
 * clears the sub list. A DrawerSubListQuerySet event for that same list then arrives on
 * UXEventBus, queries the repositories and queues one lazy FetchDrawerSubItem per row.
 * loadMoreDrawerSubItems turns queued entries into rows fifteen at a time, with subListLock
 * guarding the queue and the published list across IO coroutines.
 */
package quabevio.melvovio.fragments.drawer.viewModels

import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.UXControl.util.DrawerStoreSetting
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo
import quabevio.melvovio.fragments.annotations.repo.ReadingHistoryRepo
import quabevio.melvovio.fragments.drawer.DrawerEventBus
import quabevio.melvovio.fragments.drawer.events.DrawerSubListItemClicked
import quabevio.melvovio.fragments.drawer.events.DrawerSubListQuerySet
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.drawer.models.FetchDrawerSubItem
import quabevio.melvovio.fragments.drawer.models.MessageItemData
import quabevio.melvovio.fragments.drawer.models.StoreItemData
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo
import quabevio.melvovio.messaging.repo.MessagesRepo
import quabevio.melvovio.store.util.StoreUtils
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import unnamed.AnnotationCategory
import unnamed.ProductInfo
import unnamed.RecommendedFeedLoader
import unnamed.HistoryEvent
import unnamed.DocumentProduct
import unnamed.ObjectArray
import unnamed.DownloadManager2
import unnamed.ValueCallback2
import unnamed.AnnotationRecord
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

/**
 * Registers itself on UXEventBus in init and unregisters in onCleared, so the event subscription
 * lasts as long as the view model.
 */
class DrawerViewModel : ViewModel(), DefaultLifecycleObserver, View.OnLayoutChangeListener {

    /**
     * Distance from the top of the drawer items view to the bottom of the laid-out view, set by
     * onLayoutChange; 0 until the first layout.
     */
    private val _drawerItemsHeight = MutableStateFlow(0)
    val drawerItemsHeight = _drawerItemsHeight.asStateFlow()

    /**
     * Which sub list is open; UNKNOWN means none, which also makes touchInAnnotationSubList return
     * false. Query events are honoured only when their drawerType equals this value.
     */
    private val _showSubList = MutableStateFlow(DrawerItemsEnum.UNKNOWN)
    val showSubList = _showSubList.asStateFlow()

    /**
     * Lazy row factories not yet turned into rows; the list is replaced rather than edited, and is
     * read or written only while holding subListLock.
     */
    private var _subListDataToLoad: MutableList<FetchDrawerSubItem> = mutableListOf()
    private val subListLock = Any()

    /**
     * Rows already built and shown; grows by appending chunks and is emptied by resetSubList.
     */
    private val _subList: MutableStateFlow<List<DrawerSubItem>> = MutableStateFlow(listOf())
    val subList = _subList.asStateFlow()

    private val _showRateUsItem: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showRateUsItem = _showRateUsItem.asStateFlow()

    private val messageDelegate = MessagesRepo()

    val messageItemData = MessageItemData(
        messageDelegate.badgeCount,
        MessagesRepo.messages
    )

    private val _storeItemData: MutableStateFlow<StoreItemData?> = MutableStateFlow(null)
    val storeItemData = _storeItemData.asStateFlow()

    private val _votdResult: MutableStateFlow<VerseOfTheDayResult?> = MutableStateFlow(null)
    val votdResult = _votdResult.asStateFlow()

    /**
     * Product placed in the last store item; fetchFeaturedProduct skips it so a reload picks a
     * different one, and it keeps its old value while marketing is off.
     */
    private var currentRecommendedProduct: ProductInfo? = null

    /**
     * Supplied by the host; the default always answers false, so touchInAnnotationSubList reports
     * no hit until it is replaced.
     */
    var isDrawerOpen:() -> Boolean = ::isDrawerOpenByDefault
    /**
     * Supplied by the host as the x,y position of the drawer items view; while it returns null,
     * onLayoutChange uses 0 and touch tests fail.
     */
    var getDrawerItemsViewLocation: () -> IntArray? = {null}

    private var subListLayoutRect: Rect = Rect.Zero

    /**
     * loadRateUsItem inside reloadDrawerItems reads preferences on the calling thread; the message
     * refresh and the other loaders run on IO coroutines.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
           messageDelegate.refreshMessages()
        }
        reloadDrawerItems()
        UXEventBus.getDefault().register(this)
    }

    /**
     * Category rows show the category's name column and post the category on the bus when tapped.
     * They are always visible, have no document title and have nothing to download.
     */
    private fun createDrawerSubItemForOtAnnotationCategory(annotationCategory: AnnotationCategory): DrawerSubItem {
        val title = annotationCategory.getStringAtColumnNamed("name")?.value

        return DrawerSubItem(
            subItem = annotationCategory,
            title = title, { postAnnotationCategoryClicked(annotationCategory) },
            ::alwaysTrue, ::noCategoryName, ::doNothing
        )
    }

    /**
     * Looks the annotation up again when its chunk is built and returns null if it no longer
     * exists; mapNotNull drops those entries, so a chunk can add fewer than fifteen rows.
     */
    private fun createDrawerSubItemForOtAnnotationId(otAnnotationId: Long): DrawerSubItem? {
        val otAnnotation = AnnotationsRepo.getOtAnnotationForOtAnnotationId(otAnnotationId)

        return if (otAnnotation != null) {
            // Resolved once and captured by the callbacks, so visibility, document title and
            // download all use the same, possibly upgraded, document.
            val document = getDocumentFromSubItemProductId(otAnnotation.GetProductId())

            val title = otAnnotation.getTitle()?.value

            return DrawerSubItem(
                subItem = otAnnotation,
                title = title, { postAnnotationClicked(otAnnotation) },
                { isAnnotationVisible(otAnnotation, document) },
                { getAnnotationDocumentTitle(document) },
                { downloadUndownloadedAnnotationProducts(document) }
            )
        } else {
            null
        }
    }

    /**
     * Built like annotation rows, but getOtHistoryEventTitle looks up the raw productId without
     * the book-set upgrade applied to the captured document.
     */
    private fun createDrawerSubItemForOtHistoryEvent(otHistory: HistoryEvent): DrawerSubItem {
        val document = getDocumentFromSubItemProductId(otHistory.getInt64AtColumnNamed("productId"))

        return DrawerSubItem(
            subItem = otHistory,
            title = getOtHistoryEventTitle(otHistory), { postHistoryEventClicked(otHistory) },
            { isHistoryEventVisible(document, otHistory) },
            { getHistoryDocumentTitle(document) },
            { downloadUndownloadedHistoryProducts(document) }
        )
    }

    /**
     * Turns the callback-based feed loader into a suspend call; the callback resumes the
     * continuation once, with null when no candidate qualifies.
     */
    private suspend fun fetchFeaturedProduct(): ProductInfo? {
        return suspendCoroutine { continuation ->
            (RecommendedFeedLoader.instanceHolder.get() as RecommendedFeedLoader).loadFeed(object: ValueCallback2 {
                override fun invoke_3(result: Any?) {
                    val featuredProducts = result as ObjectArray
                    val arrProductId: MutableList<Long> = mutableListOf()

                    for (product in featuredProducts.iterator()) {
                        val featuredProduct: ProductInfo = product as ProductInfo
                        arrProductId.add(featuredProduct.GetProductId())
                    }

                    // Availability comes from this batch request, while the value returned is the
                    // matching ProductInfo taken from the feed itself.
                    val products = StoreUtils.requestProductInformationBatchRequest(arrProductId)

                    var matchingProduct: ProductInfo? = null

                    // Only the first product that is available and differs from
                    // currentRecommendedProduct is considered, and the outer break ends the search
                    // even if no feed entry matches it. Example: current id 7 and batch results 7
                    // (available), 9 (unavailable), 12 (available) give the feed entry for 12. If
                    // 7 were the only available product, the result is null.
                    for (aProduct in products) {
                        if ((currentRecommendedProduct != null && aProduct.productId == currentRecommendedProduct!!.GetProductId())  || !aProduct.isAvailable) {
                            continue
                        }

                        for (product in featuredProducts.iterator()) {
                            val featuredProduct: ProductInfo = product as ProductInfo
                            if (featuredProduct.GetProductId() == aProduct.productId) {
                                matchingProduct = featuredProduct
                                break
                            }
                        }
                        break
                    }

                    continuation.resume(matchingProduct)
                }
            })
        }
    }

    /**
     * Returns the document for productId, or the document named by its nonzero book_set_upgrade_id
     * instead. Example: product 100 with book_set_upgrade_id 250 yields document 250, which may
     * itself be null; a missing product 100 yields null.
     */
    private fun getDocumentFromSubItemProductId(productId: Long): DocumentProduct? {
        val document = otLibrary.getInstance().getDocument(productId)
        return document?.let {
            val bookSetId = document.getInt64AtColumnNamed("book_set_upgrade_id")
            if (bookSetId == 0L) {
                document
            } else {
                otLibrary.getInstance().getDocument(bookSetId)
            }
        }
    }

    /**
     * Prefers '<verse> <short title>', so 'Gen 1:1' and 'ABC' give 'Gen 1:1 ABC'. Without a verse
     * it uses the lexicon entry at the word location as '<entry> - <short title>', and returns
     * null if either part is missing in both forms.
     */
    private fun getOtHistoryEventTitle(historyEvent: HistoryEvent): String? {
        val eventLocation = historyEvent.GetLocation()
        val verseLocation = eventLocation?.getVerseLocation()
        val locationTitle = if (eventLocation != null && verseLocation != null) verseLocation.toDisplayString(false).value else null

        val document = otLibrary.getInstance().getDocument(historyEvent.getInt64AtColumnNamed("productId"))
        val docTitle = document?.getShortTitle()

        return if (!locationTitle.isNullOrEmpty() && !docTitle.isNullOrEmpty()) {
            "$locationTitle $docTitle"
        } else {
            val toc = document?.getContent()?.getLexicon()
            val fileWordLoc = eventLocation?.getWordLocation()
            val entry = fileWordLoc?.let { toc?.getEntryAtLocation(it) }
            val entryTitle = entry?.GetTitle()

            if (!entryTitle.isNullOrEmpty() && !docTitle.isNullOrEmpty()) {
                "$entryTitle - $docTitle"
            } else {
                null
            }
        }
    }

    /**
     * Subcategories are loaded only when the query names a categoryId and are listed ahead of the
     * annotations, except for RIBBON, which lists annotations only. Each row is queued as a lazy
     * factory keyed by object id, so no annotation record is read until its chunk is loaded.
     */
    private fun loadOtAnnotations(querySet: DrawerSubListQuerySet) {
        viewModelScope.launch(Dispatchers.IO) {
            val categories = querySet.categoryId?.let { categoryId ->
                CategoryRepo.loadSubCategoriesFromCategoryId(categoryId)
            } ?: mutableListOf()

            val fetchAnnotationIds = AnnotationsRepo.loadAnnotationIds(DrawerItemsEnum.getAnnotationTypeFromDrawerItem(querySet.drawerType),querySet.sortBy,querySet.tagId,
                querySet.highlighterId,querySet.categoryId)

            val fetchSubItems: MutableList<FetchDrawerSubItem> = mutableListOf()

            if(querySet.drawerType != DrawerItemsEnum.RIBBON) {
                for (aCategory in categories) {
                    fetchSubItems.add(FetchDrawerSubItem(aCategory.GetObjectId()) {
                        createDrawerSubItemForOtAnnotationCategory(aCategory)
                    })
                }
            }

            for (anAnnotationId in fetchAnnotationIds) {
                val annotationId = anAnnotationId.toLong()
                fetchSubItems.add(FetchDrawerSubItem(annotationId) {
                    createDrawerSubItemForOtAnnotationId(annotationId)
                })
            }

            loadSubListIfShown(querySet.drawerType, fetchSubItems)
        }
    }

    private fun loadRateUsItem() {
        // Mode 0 is the private mode. The item shows only when neither 'dontshow' nor
        // 'rateclicked' is stored as true, and missing keys count as false.
        val preferences = QuabeVioApplication.getInstance()
            .getSharedPreferences(QuabeVioApplication.getInstance().getPackageName() + ".apprater", 0)
        val dontShow = preferences.getBoolean("dontshow", false)
        val rateClicked = preferences.getBoolean("rateclicked", false)

        _showRateUsItem.value = !dontShow && !rateClicked
    }

    /**
     * Checks that HISTORY is still open before querying; loadSubListIfShown checks again once the
     * query finishes.
     */
    private fun loadReadingHistory() {
        if(_showSubList.value == DrawerItemsEnum.HISTORY) {
            viewModelScope.launch(Dispatchers.IO) {
                val history = ReadingHistoryRepo.loadHistory()

                val fetchSubItems: MutableList<FetchDrawerSubItem> = mutableListOf()

                for (aHistory in history) {
                    fetchSubItems.add(FetchDrawerSubItem(aHistory.GetObjectId()) {
                        createDrawerSubItemForOtHistoryEvent(aHistory)
                    })
                }

                loadSubListIfShown(DrawerItemsEnum.HISTORY, fetchSubItems)
            }
        }
    }

    private fun loadRecommendedStoreItems() {
        // When marketing is off, currentRecommendedProduct is left unchanged and still sent along
        // with the false flag.
        viewModelScope.launch(Dispatchers.IO) {
            val listSectionStoreCreativeMarketing = DrawerStoreSetting.shouldShowDrawerMarketing(
                QuabeVioApplication.getInstance()
            )

            if (listSectionStoreCreativeMarketing) {
                // Becomes null when no other available product is found, replacing the previous
                // recommendation.
                currentRecommendedProduct = fetchFeaturedProduct()
            }
            _storeItemData.value = StoreItemData(listSectionStoreCreativeMarketing,currentRecommendedProduct)
        }
    }

    private fun loadVOTD() {
        viewModelScope.launch(Dispatchers.IO) {
            val translation = VOTDRepo.getVOTDTranslation()
            // Indexes the shared VerseOfTheDayUtil with the current time in milliseconds and the
            // translation id widened to Long; the result, possibly null, replaces the published
            // value.
            val result = VerseOfTheDayUtil.Instance()[System.currentTimeMillis(), translation.toLong()]
            _votdResult.value = result
        }
    }

    /**
     * Shared by init and onResume, so every resume refreshes the same three items.
     */
    private fun reloadDrawerItems() {
        loadRateUsItem()
        loadRecommendedStoreItems()
        loadVOTD()
    }

    /** Hands the fetched items to the sub list and loads them, only while [drawerType] is still the list shown. */
    private fun loadSubListIfShown(drawerType: DrawerItemsEnum, fetchSubItems: MutableList<FetchDrawerSubItem>) {
        // The type check and the queue swap happen under the lock. A tap that switches lists and
        // calls resetSubList therefore cannot interleave and leave a finished query's rows queued
        // for the new list.
        val isCurrentList = synchronized(subListLock) {
            if (drawerType == _showSubList.value) {
                _subListDataToLoad = fetchSubItems
                true
            } else {
                false
            }
        }
        if (isCurrentList) {
            loadMoreDrawerSubItems()
        }
    }

    /**
     * Clears shown rows and queued entries together, so a later loadMoreDrawerSubItems cannot
     * append rows from the list that was open before.
     */
    private fun resetSubList() {
        synchronized(subListLock) {
            _subList.value = emptyList()
            _subListDataToLoad = mutableListOf()
        }
    }

     /**
      * Called once per finished query and again by the UI for paging; each call appends at most
      * fifteen rows. Example: 40 queued entries load as 15, 15, then 10, after which the queue is
      * empty and further calls add nothing.
      */
     fun loadMoreDrawerSubItems() {
        viewModelScope.launch(Dispatchers.IO) {
            synchronized(subListLock) {
                if (_subListDataToLoad.size > 0) {
                    val chunkLength = min(15, _subListDataToLoad.size)
                    val chunk = _subListDataToLoad.subList(0, chunkLength)
                    val newList = _subList.value.toMutableList()
                    // The factories run inside the lock, so the repository lookups for this chunk
                    // happen here on the IO thread, not when the query finished.
                    newList.addAll(chunk.mapNotNull { it.fetchSubItem() })
                    _subList.value = newList
                    // With exactly fifteen left, the else branch runs, since the whole queue was
                    // just consumed.
                    if (_subListDataToLoad.size > 15) {
                        _subListDataToLoad =
                            _subListDataToLoad.subList(chunkLength, _subListDataToLoad.size)
                    } else {
                        _subListDataToLoad = mutableListOf()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        UXEventBus.getDefault().unregister(this)
    }

    /**
     * Queries for a list other than the open one are ignored. The five annotation types share one
     * loader, HISTORY has its own, and other types do nothing.
     */
    @Subscribe
    fun onEvent(event: DrawerSubListQuerySet) {
        if (event.drawerType == _showSubList.value) {
            when (_showSubList.value) {
                DrawerItemsEnum.RIBBON,
                DrawerItemsEnum.NOTES,
                DrawerItemsEnum.HIGHLIGHTS,
                DrawerItemsEnum.BOOKMARKS,
                DrawerItemsEnum.TAGS -> { loadOtAnnotations(event) }
                DrawerItemsEnum.HISTORY -> loadReadingHistory()
                else -> { }
            }
        }
    }

    fun onHelpClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_help")
    }

    /**
     * Each list tap sets the shown type before clearing, so query events for this type are
     * accepted from now on.
     */
    fun onHighlightsClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_highlights")
        _showSubList.value = DrawerItemsEnum.HIGHLIGHTS
        resetSubList()
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Example: bottom 1800 with the items view at y 300 gives 1500; with no location the whole
        // bottom value is used.
        _drawerItemsHeight.value = bottom - (getDrawerItemsViewLocation()?.get(1) ?: 0)
    }

    fun onMessageClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_message_preview")
    }

    fun onMessagesClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_messages")
    }

    fun onNotesClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_notes")
        _showSubList.value = DrawerItemsEnum.NOTES
        resetSubList()
    }

    fun onReadingHistoryClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_reading_history")
        _showSubList.value = DrawerItemsEnum.HISTORY
        resetSubList()
    }

    /**
     * Repeats the init work whenever an observed lifecycle resumes, so messages and drawer items
     * stay current.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            messageDelegate.refreshMessages()
        }
        reloadDrawerItems()
    }

    fun onRibbonClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_book_ribbons")
        _showSubList.value = DrawerItemsEnum.RIBBON
        resetSubList()
    }

    fun onSavedPassagesClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_saved_passages")
        _showSubList.value = DrawerItemsEnum.BOOKMARKS
        resetSubList()
    }

    /**
     * Only the published flag changes; the preference flags are not written here, so
     * loadRateUsItem reads them again on the next reload.
     */
    fun rateUsClicked() {
        _showRateUsItem.value = false
    }

    fun onStoreClicked() {
        AnalyticsDelegate.logEvent("main_menu", "open_store")
    }

    fun onStoreProductClicked() {
        AnalyticsDelegate.logEvent("main_menu", "select_store_item_preview")
    }

    fun onTagsClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_tags")
        AnalyticsDelegate.logEvent("tags_list", "open",
            AnalyticsParam("source", "main_menu")
        )
        _showSubList.value = DrawerItemsEnum.TAGS
        resetSubList()
    }

    fun onVOTDClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_verse_of_the_day")
    }

    fun onVOTDPreviewClicked() {
        AnalyticsDelegate.logEvent("main_menu", "tap_verse_of_the_day_preview")
    }

    /**
     * Null coordinates reset the bounds to Rect.Zero, which then matches only the single point at
     * the view location.
     */
    fun setSubListLayoutCoordinates(subListLayoutCoordinates: LayoutCoordinates?) {
        subListLayoutRect = subListLayoutCoordinates?.boundsInRoot() ?: Rect.Zero
    }

    /**
     * Converts the sub list's root-relative bounds to screen positions by adding the drawer items
     * view location, then tests with inclusive edges. Example: bounds 0..400 by 100..900 with
     * location (20, 300) accept x 20..420 and y 400..1200. Returns false when the drawer is
     * closed, no sub list is shown or the location is not two elements long.
     */
    fun touchInAnnotationSubList(touchX: Int, touchY: Int): Boolean {
        if(isDrawerOpen() && showSubList.value != DrawerItemsEnum.UNKNOWN) {
            val viewLocation = getDrawerItemsViewLocation()
            if(viewLocation != null && viewLocation.size == 2) {
                val minX = subListLayoutRect.left + viewLocation[0]
                val maxX = subListLayoutRect.right + viewLocation[0]
                val minY = subListLayoutRect.top + viewLocation[1]
                val maxY = subListLayoutRect.bottom + viewLocation[1]

                return minX <= touchX && touchX <= maxX && minY <= touchY && touchY <= maxY
            }
        }
        return false
    }

    /**
     * Stateless helpers used as row callbacks; the tap handlers post DrawerSubListItemClicked on
     * DrawerEventBus, not on UXEventBus.
     */
    companion object {
        private fun getAnnotationDocumentTitle(aDocument: DocumentProduct?): String? = aDocument?.GetTitle()
        private fun getHistoryDocumentTitle(aDocument: DocumentProduct?): String? = aDocument?.GetTitle()
        /**
         * Requests downloads of the product ids that AnnotationsRepo reports as not downloaded for
         * the document; a null document does nothing. The history variant below does the same.
         */
        private fun downloadUndownloadedAnnotationProducts(aDocument: DocumentProduct?) {
            aDocument?.let {
                val productIds = AnnotationsRepo.getUndownloadedProductIds(aDocument)
                val library = DownloadManager2.getInstance()
                library.downloadProducts(productIds, true)
            }
        }
        private fun downloadUndownloadedHistoryProducts(aDocument: DocumentProduct?) {
            aDocument?.let {
                val productIds = AnnotationsRepo.getUndownloadedProductIds(aDocument)
                val library = DownloadManager2.getInstance()
                library.downloadProducts(productIds, true)
            }
        }
        private fun isDrawerOpenByDefault(): Boolean = false
        /**
         * Without a resolved document, an event that has a verse location is visible when the
         * library's default document is available. Otherwise visibility follows the document, and
         * null counts as hidden.
         */
        private fun isHistoryEventVisible(aDocument: DocumentProduct?, aEvent: HistoryEvent): Boolean {
            if(aDocument == null) {
                val loc = aEvent.GetLocation()
                val locVerse = loc?.getVerseLocation()
                if(locVerse != null) {
                    val library = otLibrary.getInstance()
                    return library.getDefaultDocument()?.isAvailable() == true
                }
            }
            return aDocument?.isAvailable() == true
        }
        private fun postHistoryEventClicked(aEvent: HistoryEvent) = DrawerEventBus.getDefault().post(
            DrawerSubListItemClicked(aEvent)
        )
        /**
         * Annotation type id 1 is always visible. Other types fall back to the default document in
         * the same way as history events, keyed on a start location instead of a verse location.
         */
        private fun isAnnotationVisible(aAnnotation: AnnotationRecord, aDocument: DocumentProduct?): Boolean {
            return if(aAnnotation.getAnnotationTypeId() == 1) {
                true
            } else if(aDocument == null && aAnnotation.getStartLocation() != null) {
                val library = otLibrary.getInstance()
                library.getDefaultDocument()?.isAvailable() == true
            } else {
                aDocument?.isAvailable() == true
            }
        }
        private fun postAnnotationCategoryClicked(aCategory: AnnotationCategory) = DrawerEventBus.getDefault().post(
            DrawerSubListItemClicked(aCategory)
        )
        private fun postAnnotationClicked(aAnnotation: AnnotationRecord) = DrawerEventBus.getDefault().post(
            DrawerSubListItemClicked(aAnnotation)
        )
        private fun alwaysTrue(): Boolean = true
        private fun noCategoryName(): String? = null
        private fun doNothing() {}
    }
}
