/*
 * Holds the state for the library screens and turns user actions and core library notifications
 * into changes of that state. Compose reads the public State and StateFlow properties, and the
 * underscored private or internal fields hold the writable state behind them. The item lists live
 * in LibraryItemsCache, whose display and update flows are exposed again here. Most reloads run on
 * Dispatchers.IO in viewModelScope and publish their results on Dispatchers.Main. Construction
 * registers the core notification listener, the audio progress listener and the purchase event
 * bus, and onCleared unregisters all three after saving tab and update preferences; each resume
 * clears the caches and reloads through refreshData.
 */
package quabevio.melvovio.fragments.library.viewModels

import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.activities.DialogActivity
import quabevio.melvovio.audio.dash.util.AudioCache
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.util.DownloadProductUtils
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.LibraryFragment2
import quabevio.melvovio.fragments.library.events.EventBusLibrary
import quabevio.melvovio.fragments.library.events.FavoritesEdited
import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.events.LibraryReloadEvent
import quabevio.melvovio.fragments.library.events.navigate.LibraryToggleTabletViewMode
import quabevio.melvovio.fragments.library.events.navigate.OpenProductPage
import quabevio.melvovio.fragments.library.events.navigate.OpenStore
import quabevio.melvovio.fragments.library.events.navigate.ShowNetworkSettings
import quabevio.melvovio.fragments.library.libraryRepo.FavoritesEditCacheManager
import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener
import quabevio.melvovio.fragments.library.libraryRepo.LibraryHiddenItemsRepo
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.LibrarySearch
import quabevio.melvovio.fragments.library.libraryRepo.LibrarySubscriptionTutorial
import quabevio.melvovio.fragments.library.libraryRepo.RecommendedRepo
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.libraryRepo.UpsellsManager
import quabevio.melvovio.fragments.library.libraryRepo.initializeUpsellItemData
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.BookSetVolumeProduct
import quabevio.melvovio.fragments.library.models.DeviceStorage
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryBookSetVolumesData
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.LibraryOffloadStorageData
import quabevio.melvovio.fragments.library.models.LibraryScrubberData
import quabevio.melvovio.fragments.library.models.LibraryStorage
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.ManageAudioData
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.util.AudioProgressListener
import quabevio.melvovio.fragments.library.util.LibraryUtil
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingToggle
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.util.ActivityManager
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.application.otNotificationCenter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import unnamed.Category
import unnamed.TimedRange as CollectionComponentChangeArgs
import unnamed.ProductComponentList
import unnamed.BookCoverImage
import unnamed.LibraryItemAccess as DocumentSubscriptionStatus
import unnamed.DownloadManager2
import unnamed.StringListHolder as LibraryChangeArgs
import unnamed.DocumentProduct
import unnamed.TextString
import unnamed.RecommendedFeedLoader
import unnamed.SettingsManager
import unnamed.Subscription2 as Subscription
import unnamed.ProductUpdateChecker
import java.text.DateFormat
import java.util.Date

/**
 * closeLibraryCallback is called whenever a product has opened or the view mode is toggled. As a
 * LifecycleObserver, the instance reacts to ON_RESUME only after it has been added to a lifecycle.
 */
class LibraryViewModel(
    private val context: Application,
    private val closeLibraryCallback: () -> Unit,
) :
    AndroidViewModel(context),
    AudioProgressListener.Callback,
    LifecycleObserver {
    /**
     * Engine codes passed to openProductInEngine. openTextProduct compares only against
     * splitTextEngine, so any value other than 2 opens in the main web view.
     */
    private val mainTextEngine = 1
    private val splitTextEngine = 2

    /**
     * 60 * 60 * 24 * 30 = 2,592,000, the number of seconds in 30 days.
     */
    private val bookSetUpgradeScreenExpiration = 60 * 60 * 24 * 30

    /**
     * Map from book set product id to last tab index. It is read once here, updated by
     * onBookSetScreenTabSwitched and written back to preferences only in onCleared.
     */
    private val _bookSetLastTabs = LibraryPreferences.LIBRARY_BOOK_SET_LAST_TAB_MAP.getMap(context)
    /**
     * Both toggles are read from preferences once at construction; the toggle methods flip the
     * in-memory value first and then persist the new value.
     */
    private val _useCellForAudioDownloads =
        mutableStateOf(LibraryPreferences.USE_CELL_FOR_AUDIO_DOWNLOADS.getBoolean(getApplication()))
    val useCellForAudioDownloads: State<Boolean>
        get() = _useCellForAudioDownloads

    private val _storeSearchEnabled =
        mutableStateOf(LibraryPreferences.SHOW_STORE_SEARCH_RESULTS.getBoolean(getApplication()))
    val storeSearchEnabled: State<Boolean>
        get() = _storeSearchEnabled

    /**
     * Set true on the caller's thread before each background reload and set false on Main when
     * that reload ends; if two reloads overlap, the first one to finish clears it.
     */
    internal val _loadingLibraryData = mutableStateOf(false)
    val loadingLibraryData: State<Boolean>
        get() = _loadingLibraryData
    /**
     * Exposes LibraryItemsCache.displayLibraryItems again; updateDisplayDocuments fills it through
     * addDisplayLibraryItem followed by syncAll.
     */
    val libraryItemsToDisplay: StateFlow<List<ILibraryItem>> = LibraryItemsCache.displayLibraryItems
    /**
     * Book set product id -1L with no data is the empty value; cleanupBookSetScreenDisplayData
     * restores it when the book set screen closes.
     */
    internal val _bookSetVolumesData = MutableStateFlow(LibraryBookSetVolumesData(-1L, null, false))
    val bookSetVolumesData: StateFlow<LibraryBookSetVolumesData>
        get() = _bookSetVolumesData
    internal val _currentDisplayBookSet: MutableStateFlow<BookSet?> = MutableStateFlow(null)
    val currentDisplayBookSet: StateFlow<BookSet?>
        get() = _currentDisplayBookSet
    internal val _loadingBookSetVolumeData = mutableStateOf(false)
    val loadingBookSetVolumeData: State<Boolean>
        get() = _loadingBookSetVolumeData
    /**
     * The LinkedHashMap keeps the feed order of the recommended elements, keyed by product id.
     */
    private val _recommendedElements = MutableStateFlow(linkedMapOf<Long, RecommendedElement2>())
    val recommendedElements: StateFlow<LinkedHashMap<Long, RecommendedElement2>>
        get() = _recommendedElements
    /**
     * While true, initializeLibraryData skips initializeUpdatesData.
     */
    internal var alreadyCheckedForUpdates = false

    /**
     * Filled by the update check callback in initializeUpdatesData, through addUpdateLibraryItem
     * and syncUpdateLibraryItems.
     */
    val libraryItemUpdates: StateFlow<List<ILibraryItem>> = LibraryItemsCache.updateLibraryItems
    /**
     * Filled by initializeLibraryData on Main. updateFilterCounts iterates this list, so the
     * counts stay empty until the filters are loaded.
     */
    internal val _availableFilters =
        mutableStateOf(listOf<LibraryFilter>())
    val availableFilters: State<List<LibraryFilter>>
        get() = _availableFilters
    /**
     * Written from an IO coroutine in updateFilterCounts; on the Device tab each count covers only
     * available documents.
     */
    private val _filterCounts = mutableStateOf(mapOf<Long, Int>())

    /*
    maps objectIds to counts.
     */
    val filterCounts: State<Map<Long, Int>>
        get() = _filterCounts
    /**
     * Sort id to label; replaced in initializeLibraryData with LibraryRepo.getAllSortsAsMap.
     */
    internal val _availableSorts =
        mutableStateOf(linkedMapOf<Int, String>())
    val availableSorts: State<LinkedHashMap<Int, String>>
        get() = _availableSorts
    /**
     * The storage flows stay null until refreshStorageOverviewData publishes them.
     */
    internal val _deviceStorage = MutableStateFlow<DeviceStorage?>(null)
    val deviceStorage: StateFlow<DeviceStorage?>
        get() = _deviceStorage
    internal val _libraryStorage = MutableStateFlow<LibraryStorage?>(null)
    val libraryStorage: StateFlow<LibraryStorage?>
        get() = _libraryStorage
    internal val _offloadStorageData = MutableStateFlow<LibraryOffloadStorageData?>(null)
    val offloadStorageData: StateFlow<LibraryOffloadStorageData?>
        get() = _offloadStorageData
    /**
     * Replaced by refreshUnhideScreenData with the hidden items read from LibraryHiddenItemsRepo.
     */
    private val _hiddenLibraryItems = MutableStateFlow<List<ILibraryItem>>(arrayListOf())
    val hiddenLibraryItems: StateFlow<List<ILibraryItem>>
        get() = _hiddenLibraryItems
    internal val _manageAudioStorageData = MutableStateFlow<ManageAudioData?>(null)
    val manageAudioStorageData: StateFlow<ManageAudioData?>
        get() = _manageAudioStorageData
    /**
     * The saved int is an ordinal index into LibraryViewModeEnum.values(); toggleTabletViewMode
     * writes the ordinal of the new mode.
     */
    private val _libraryViewMode = mutableStateOf(
        LibraryViewModeEnum.values()[LibraryPreferences.LIBRARY_VIEW_MODE.getInt(getApplication())],
    )
    val libraryViewMode: State<LibraryViewModeEnum>
        get() = _libraryViewMode
    val allowTabletViewToggle = LibraryPreferences.LIBRARY_TABLET_ALLOW_VIEW_MODE_TOGGLE.getBoolean(getApplication())
    /**
     * Set by toggleTabletViewMode. onCleared posts the view-mode event only when it is true, so
     * the event goes out after the library has closed.
     */
    private var sendToggleTabletViewModeEvent = false
    /**
     * Declared after _libraryViewMode because Kotlin runs property initializers in declaration
     * order. The tutorial never starts in FULLSCREEN, even when the preference asks for it.
     */
    private val _showLibraryFirstRunTutorial = mutableStateOf(
        LibraryPreferences.LIBRARY_SHOW_FIRST_RUN_TUTORIAL.getBoolean(getApplication()) &&
            libraryViewMode.value != LibraryViewModeEnum.FULLSCREEN,
    )
    val showLibraryFirstRunTutorial: State<Boolean>
        get() = _showLibraryFirstRunTutorial

    /**
     * Null until the filter control reports its position through onFilterGlobalPositionFound.
     */
    private val _libraryFirstRunTutorialFilterSize: MutableState<Size?> = mutableStateOf(null)
    val libraryFirstRunTutorialFilterSize: State<Size?>
        get() = _libraryFirstRunTutorialFilterSize
    private val _libraryFirstRunTutorialFilterOffset: MutableState<Offset?> = mutableStateOf(null)
    val libraryFirstRunTutorialFilterOffset: State<Offset?>
        get() = _libraryFirstRunTutorialFilterOffset
    /**
     * The saved int indexes LibraryMainScreenRoutes.tabScreens; _showFilterSortAndSearch and
     * showOnlyDownloaded below are derived from the same saved tab.
     */
    private val _currentLibraryTab = mutableStateOf(
        LibraryMainScreenRoutes.tabScreens[LibraryPreferences.LIBRARY_TAB.getInt(getApplication())],
    )
    val currentLibraryTab: State<LibraryMainScreenRoutes>
        get() = _currentLibraryTab

    /**
     * Null while no book set screen is open; set by onBookSetScreenTabSwitched and reset by
     * cleanupBookSetScreenDisplayData.
     */
    internal val _currentBookSetTab: MutableState<BookSetMainScreenRoutes?> = mutableStateOf(null)
    val currentBookSetTab: State<BookSetMainScreenRoutes?>
        get() = _currentBookSetTab

    /**
     * Either the tab list with the Upgrades tab or the list without it, chosen in
     * initializeBookSetScreenDisplayData.
     */
    private val _bookSetTabsAvailable: MutableStateFlow<List<BookSetMainScreenRoutes>> = MutableStateFlow(listOf())
    val bookSetTabsAvailable: StateFlow<List<BookSetMainScreenRoutes>>
        get() = _bookSetTabsAvailable

    /**
     * True on the Device tab, where processDisplayDocuments and updateFilterCounts keep only
     * downloaded or available items. mainScreenTabSwitched changes it before reloading.
     */
    private var showOnlyDownloaded: Boolean =
        LibraryPreferences.LIBRARY_TAB.getInt(getApplication()) == LibraryMainScreenRoutes.DeviceScreen.tabIndex
    private val _isGridView = mutableStateOf(LibraryPreferences.LIBRARY_IS_GRID.getBoolean(getApplication()))
    val isGridView: State<Boolean>
        get() = _isGridView

    /**
     * Filter type and object id are persisted separately and recombined by
     * LibraryRepo.getFilterByFilterType. _curFilter starts as all books until
     * initializeLibraryData replaces it with the saved filter.
     */
    private var _curFilterType: LibraryFilterType =
        LibraryFilterType.getEnumFromOrdinal(LibraryPreferences.LIBRARY_FILTER.getInt(getApplication()))
    private var _curFilterObjId: Long = LibraryPreferences.LIBRARY_FILTER_CATEGORY.getLong(getApplication())
    internal val _curFilter = mutableStateOf(
        LibraryFilter.withAllBooks(getApplication()),
    )
    val curFilter: State<LibraryFilter>
        get() = _curFilter

    /**
     * Sort ids used throughout this class: 0 is title, 1 is author and 3 is recent, as
     * sortValueToString labels them.
     */
    private val _curSort = mutableStateOf(
        LibraryPreferences.LIBRARY_SORT.getInt(context),
    )
    val curSort: State<Int>
        get() = _curSort

    private val _filterExpanded = mutableStateOf(false)
    val filterExpanded: State<Boolean>
        get() = _filterExpanded

    private val _sortExpanded = mutableStateOf(false)
    val sortExpanded: State<Boolean>
        get() = _sortExpanded
    /**
     * The filter, sort and search controls are hidden only on the Recommended tab.
     */
    private val _showFilterSortAndSearch = mutableStateOf(_currentLibraryTab.value.tabIndex != LibraryMainScreenRoutes.RecommendedScreen.tabIndex)
    val showFilterSortAndSearch: State<Boolean>
        get() = _showFilterSortAndSearch

    /**
     * Set true and then false around RecommendedRepo.loadRecommendedElements2 in
     * refreshRecommendedData.
     */
    private val _loadingRecommendedElements = MutableStateFlow(false)
    val loadingRecommendedElements = _loadingRecommendedElements.asStateFlow()

    private val _isEditingFavorites = mutableStateOf(false)
    val isEditingFavorites: State<Boolean>
        get() = _isEditingFavorites

    /**
     * Replaced on every display reload by updateScrubberData.
     */
    private val _scrubberData = mutableStateOf(LibraryScrubberData())
    val scrubberData: State<LibraryScrubberData>
        get() = _scrubberData

    /**
     * Collected in init with collectLatest; updateSearchText and updateBookSetSearchText write
     * them.
     */
    val searchStringFlow = MutableStateFlow("")
    val bookSetSearchStringFlow = MutableStateFlow("")

    /**
     * Search result flows, written only by the two collectors started in init.
     */
    private val _librarySearchContent = MutableStateFlow<List<ILibraryItem>>(listOf())
    val librarySearchContent = _librarySearchContent.asStateFlow()
    private val _storeSearchContent = MutableStateFlow<List<ProductListItem>>(listOf())
    val storeSearchContent = _storeSearchContent.asStateFlow()
    private val _bookSetSearchContent = MutableStateFlow(LibraryBookSetVolumesData(-1L, null, false))
    val bookSetSearchContent = _bookSetSearchContent.asStateFlow()
    /**
     * Set from the update check callback and cleared when the updates or notifications screen is
     * dismissed.
     */
    private val _updatesBadged = MutableStateFlow(false)

    val updatesBadged: StateFlow<Boolean>
        get() = _updatesBadged

    /**
     * Exposes UpsellsManager.allUpsellItemData again; initializeLibraryData refreshes it through
     * initializeUpsellItemData.
     */
    val upsellItemData: StateFlow<Map<Long, UpsellItemData>> = UpsellsManager.allUpsellItemData

    private val _currentlyDownloadingLibraryItem: MutableStateFlow<ILibraryItem?> = MutableStateFlow(null)
    val currentlyDownloadingLibraryItem: StateFlow<ILibraryItem?>
        get() = _currentlyDownloadingLibraryItem
    /**
     * Index, count, last item and failed items are all set together on Main by
     * updateDownloadsNotifications.
     */
    internal val _currentSessionDownloadIndex = mutableStateOf(0)
    val currentSessionDownloadIndex: State<Int>
        get() = _currentSessionDownloadIndex
    internal val _currentSessionDownloadCount = mutableStateOf(0)
    val currentSessionDownloadCount: State<Int>
        get() = _currentSessionDownloadCount
    internal val _lastDownloadedLibraryItem: MutableStateFlow<ILibraryItem?> = MutableStateFlow(null)
    val lastDownloadedLibraryItem: StateFlow<ILibraryItem?>
        get() = _lastDownloadedLibraryItem
    internal val _failedLibraryItemDownloads = MutableStateFlow<List<ILibraryItem>>(listOf())
    val failedLibraryItemDownloads: StateFlow<List<ILibraryItem>>
        get() = _failedLibraryItemDownloads

    /**
     * Remaining number of times the restore tutorial may show; onShowRestoreResourceTutorialShown
     * counts it down to 0.
     */
    private val _restoreResourceTutorialsToShow = mutableStateOf(LibraryPreferences.LIBRARY_SHOW_RESTORE_RESOURCE_TUTORIAL.getInt(getApplication()))
    val restoreResourceTutorialsToShow: State<Int>
        get() = _restoreResourceTutorialsToShow

    /**
     * Each storage and settings screen has its own loading flag, set on the caller's thread before
     * its IO work starts and cleared on Main.
     */
    internal val _storageOverviewLoading = mutableStateOf(false)
    val storageOverviewLoading: State<Boolean>
        get() = _storageOverviewLoading
    internal val _offloadStorageDataLoading = mutableStateOf(false)
    val offloadStorageDataLoading: State<Boolean>
        get() = _offloadStorageDataLoading
    internal val _unhideScreenLoading = mutableStateOf(false)
    val unhideScreenLoading: State<Boolean>
        get() = _unhideScreenLoading
    internal val _manageAudioStorageLoading = mutableStateOf(false)
    val manageAudioStorageLoading: State<Boolean>
        get() = _manageAudioStorageLoading

    /**
     * Both are snapshots of LibrarySubscriptionTutorial at construction; only
     * _shouldShowSubscriptionTutorial is read again, in onSubscriptionResourcePopupShown.
     */
    private val _subscriptionTutorialEvent = mutableStateOf(LibrarySubscriptionTutorial.event)
    val subscriptionTutorialEvent: State<EventPostPurchaseEvent?>
        get() = _subscriptionTutorialEvent

    private val _shouldShowSubscriptionTutorial = mutableStateOf(LibrarySubscriptionTutorial.showSubscriptionTutorial)
    val shouldShowSubscriptionTutorial: State<Boolean>
        get() = _shouldShowSubscriptionTutorial

    /**
     * Routes core download, install and library-change notifications to the handlers below through
     * method references. It receives viewModelScope and Dispatchers.IO, is registered in init and
     * is unregistered in onCleared.
     */
    private val libraryCoreNotificationListener = LibraryCoreNotificationListener(
        downloadFinished = ::downloadFinished,
        downloadFailed = ::downloadFailed,
        bookSetComponentChange = ::bookSetComponentChange,
        updateDownloadProgress = ::updateDownloadProgress,
        libraryChangeEvent = ::libraryChangeEvent,
        downloadStarted = ::downloadStarted,
        downloadFilesCountChanged = ::downloadFilesCountChanged,
        updateBookSetDownloadProgress = ::updateCollectionDownloadProgress,
        installFinished = ::installFinished,
        scope = viewModelScope,
        dispatcher = Dispatchers.IO,
    )

    /**
     * Delivers audio download events to the AudioProgressListener.Callback overrides at the end of
     * this class.
     */
    private var audioProgressListener = AudioProgressListener(this)

    /**
     * Runs refreshData on each ON_RESUME of the lifecycle this observer is added to, clearing both
     * caches and rebuilding the display.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        refreshData()
    }

    /**
     * The two collectors run for the lifetime of viewModelScope. The analytics call reads the
     * filter, grid mode and sort values restored from preferences during property initialization.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            onSearchTextChanged()
        }
        viewModelScope.launch(Dispatchers.IO) {
            onBookSetSearchTextChanged()
        }

        libraryCoreNotificationListener.registerForNotifications()
        audioProgressListener.register()
        EventBusIap.getDefault().register(this)
        AnalyticsDelegate.logEvent(
            "library",
            "open",
            AnalyticsParam("filter_type", curFilter.value.title),
            AnalyticsParam("display_mode", if (isGridView.value) "grid" else "list"),
            AnalyticsParam("sort", availableSorts.value[curSort.value].toString()),
        )
    }

    /*
LIBRARY MAIN SCREEN
 */

    private suspend fun onSearchTextChanged() {
        // collectLatest cancels a search still running for older text when new text arrives, so
        // only results for the newest text are published. Library ids not yet in the cache are
        // created and cached, and ids for which creation returns null are dropped by mapNotNull.
        searchStringFlow.collectLatest { searchText ->
            if (searchText.isNotBlank()) {
                // Store results are requested only when the store search preference is on.
                val results = LibrarySearch.getSearchResults(searchText, _storeSearchEnabled.value)
                val libraryItems = results.librarySearchContent.mapNotNull {
                    LibraryItemsCache.getLibraryItem(it) ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(it)
                }
                _librarySearchContent.value = libraryItems
                _storeSearchContent.value = results.storeSearchContent
            } else {
                // Blank or whitespace-only text clears both result lists.
                _librarySearchContent.value = listOf()
                _storeSearchContent.value = listOf()
            }
        }
    }

    private suspend fun onBookSetSearchTextChanged() {
        // Searches only inside the book set currently displayed. While none is displayed,
        // non-blank text leaves the previous results in place.
        bookSetSearchStringFlow.collectLatest { searchText ->
            if (!searchText.isBlank()) {
                val bookSet = currentDisplayBookSet.value
                if (bookSet != null) {
                    val searchResults = LibrarySearch.getBookSetSearchResults(searchText, bookSet)
                    // A new data object is built for each search, and every result row is added
                    // under its component_order.
                    val data = LibraryBookSetVolumesData(bookSet.productId, null, false)
                    for (result in searchResults) {
                        val resource = LibraryItemsCache.getLibraryItemAsResource(result.getInt64AtColumnNamed("component_product_id"))
                            ?: LibraryItemsCache.createResourceFromProductIdAndAddToCache(result.getInt64AtColumnNamed("component_product_id"))
                        if (resource != null) {
                            data.addResource(result.getInt64AtColumnNamed("component_order"), resource)
                            continue
                        }
                        // volumes without a resource are shown as products
                        val product = BookSetVolumeProduct(
                            result.getInt64AtColumnNamed("component_product_id"),
                            result.getStringAtColumnNamed("volume_name").ToPlatformString(),
                        )
                        data.addProduct(result.getInt64AtColumnNamed("component_order"), product)
                    }
                    _bookSetSearchContent.value = data
                }
            } else {
                // Blank text resets the results to the empty -1L value, the same as the initial
                // state.
                _bookSetSearchContent.value = LibraryBookSetVolumesData(-1L, null, false)
            }
        }
    }

    /**
     * args.offset carries the collection product id whose downloaded components are recounted.
     */
    internal fun bookSetComponentChange(args: CollectionComponentChangeArgs) {
        recountCollectionComponentsDownloaded(args.offset)
    }

    /**
     * event.position holds the change code and event.items the affected product ids. The first
     * code group rebuilds the whole display from the stored filter type and object id, the second
     * refreshes each cached item's document, and 24 refreshes cover images; any other code is
     * ignored. Ids not in the cache are skipped by both per-id updates.
     */
    internal fun libraryChangeEvent(event: LibraryChangeArgs) {
        val changeType = event.position
        // The cast expects every entry to be a Long; any other type throws ClassCastException.
        val ids = event.items.items.map { it as Long }
        when (changeType) {
            9, 10, 12, 13, 28, 29, 31 -> {
                updateDisplayDocumentsWorkerThreadWrapper(
                    LibraryRepo.getFilterByFilterType(getApplication(), _curFilterType, _curFilterObjId),
                    _curSort.value,
                )
            }
            16, 17, 22, 25, 26 -> {
                for (id in ids) {
                    updateDocumentForLibraryItem(id)
                }
            }
            24 -> {
                for (id in ids) {
                    updateCoverImageForLibraryItem(id)
                }
            }
            else -> {}
        }
    }

    /**
     * Creates the item in the cache if needed, resets it to not downloaded with zero progress,
     * then refreshes the download counters.
     */
    internal fun downloadFailed(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
        libraryItem?.setDownloadProgress(0f)
        libraryItem?.setDownloaded(false)
        libraryItem?.setCurrentlyDownloading(false)
        updateDownloadsNotifications()
    }

    internal fun downloadFilesCountChanged() {
        updateDownloadsNotifications()
    }

    /**
     * Also clears the update flag. Progress is left unchanged here, while installFinished sets it
     * to 1.
     */
    internal fun downloadFinished(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
        libraryItem?.setHasAvailableUpdate(false)
        libraryItem?.setCurrentlyDownloading(false)
        libraryItem?.setDownloaded(true)
        updateDownloadsNotifications()
    }

    /**
     * The product is removed from the previously seen updates first, and every collection holding
     * it is recounted. On the Device tab the display is reloaded so that the installed item
     * appears.
     */
    internal fun installFinished(productId: Long) {
        UpdatesCacheManager.libraryItemUpdatedRemoveFromPreviouslySeen(productId)
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
        ifResourceHasParentCollectionRecountTheCollection(productId)
        libraryItem?.setHasAvailableUpdate(false)
        libraryItem?.setDownloadProgress(1f)
        libraryItem?.setDownloaded(true)
        libraryItem?.setCurrentlyDownloading(false)
        updateDownloadsNotifications()
        if (currentLibraryTab.value.tabIndex == LibraryMainScreenRoutes.DeviceScreen.tabIndex) {
            updateDisplayDocumentsWorkerThreadWrapper(_curFilter.value, _curSort.value)
        }
    }

    /**
     * Converts the core's whole percent to a fraction: 45 becomes 0.45f. The item also becomes
     * currentlyDownloadingLibraryItem.
     */
    internal fun updateDownloadProgress(productId: Long, progressPercent: Int) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
        libraryItem?.setCurrentlyDownloading(true)
        libraryItem?.setDownloadProgress(progressPercent / 100.0f)
        _currentlyDownloadingLibraryItem.value = libraryItem
    }

    /**
     * Only items already in the cache are updated. Progress arrives as a fraction; at 1.0 or more
     * the item stops downloading, its progress resets to 0 and its downloaded components are
     * recounted.
     */
    internal fun updateCollectionDownloadProgress(productId: Long, progress: Double) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
        libraryItem?.setCurrentlyDownloading(true)
        libraryItem?.setDownloadProgress(progress.toFloat())
        if (progress >= 1.0) {
            libraryItem?.setCurrentlyDownloading(false)
            libraryItem?.setDownloadProgress(0f)
            recountCollectionComponentsDownloaded(libraryItem)
        }
    }

    /**
     * Creates the item if needed, marks it downloading and publishes it as the current download
     * before the counters refresh.
     */
    fun downloadStarted(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
        libraryItem?.setCurrentlyDownloading(true)
        _currentlyDownloadingLibraryItem.value = libraryItem
        updateDownloadsNotifications()
    }

    /**
     * Reads the download manager's state on IO, taking its lock for each queue read, then
     * publishes all four values in one Main block so the UI sees them together. The last
     * downloaded item is looked up in the cache only, while ids from downloadingIds that are
     * missing from the cache are created.
     */
    private fun updateDownloadsNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentDownloadIndex = DownloadManager2.getInstance().currentIndex
            val queueManager = DownloadManager2.getInstance()
            val downloadCount = synchronized(queueManager.lock) {
                queueManager.pendingQueue.items.size
            }
            val lastManager = DownloadManager2.getInstance()
            val lastCompletedProductId = synchronized(lastManager.lock) {
                lastManager.lastDocumentId
            }
            val failedManager = DownloadManager2.getInstance()
            val failedProductIds = synchronized(failedManager.lock) {
                failedManager.downloadingIds.items.map { it as Long }
            }
            val failedLibraryItems = arrayListOf<ILibraryItem>()
            for (productId in failedProductIds.toList()) {
                val libraryItem = LibraryItemsCache.getLibraryItem(productId)
                if (libraryItem != null) {
                    failedLibraryItems.add(libraryItem)
                    continue
                }
                LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)?.let {
                    failedLibraryItems.add(it)
                }
            }
            withContext(Dispatchers.Main) {
                _currentSessionDownloadIndex.value = currentDownloadIndex
                _currentSessionDownloadCount.value = downloadCount
                _lastDownloadedLibraryItem.value = LibraryItemsCache.getLibraryItem(lastCompletedProductId)
                _failedLibraryItemDownloads.value = failedLibraryItems
            }
        }
    }

    /**
     * Returns false when the access state is 2 and no active license exists, and true otherwise.
     * In the false case the first license drives the screen that opens: the in-app subscription
     * overview when SubscriptionMarketingToggle is active, else the subscription management page.
     * With no licenses at all it still returns false but opens nothing.
     */
    private fun canOpenOrDownload(document: DocumentProduct): Boolean {
        val subscriptionStatus = DocumentSubscriptionStatus(document)
        // an expired subscription without an active one sends the user to the subscription screens
        if (subscriptionStatus.getAccessState() == 2 && subscriptionStatus.findActiveLicense() == null) {
            val subscriptions = subscriptionStatus.getLicenses()
            if (subscriptions.items.size > 0) {
                // Its subscription_id and billing_id preselect the plan on the overview screen,
                // and the document's object id is passed as the desired product.
                val subscription = subscriptions[0L] as Subscription
                if (SubscriptionMarketingToggle.isActive) {
                    SubscriptionLauncher.launchSubscriptionActivity(
                        getApplication(),
                        SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                            prefSubscriptionId = subscription.getInt64AtColumnNamed("subscription_id"),
                            prefBasePlanId = subscription.getInt64AtColumnNamed("billing_id"),
                            fromLocationEnum = SubscriptionLocationsEnum.EXPIRATION_WARNING,
                            desiredProductId = document.GetObjectId(),
                        ),
                    )
                } else {
                    SubscriptionUrlUtil.determineSubscriptionManagementPage(
                        context,
                        subscription,
                        SubscriptionLocationsEnum.EXPIRATION_WARNING,
                    )
                }
            }
            return false
        }
        return true
    }

    /**
     * Cancels the product's queued downloads; for document type 2 the product download is also
     * cancelled through DownloadProductUtils.
     */
    private fun cancelDownload(resource: Resource2) {
        DownloadManager2.getInstance().cancelDownloads(resource.productId)
        if (resource.otDocumentType == 2) {
            DownloadProductUtils.cancelDownloadProduct(context, resource.productId)
        }
    }

    /**
     * Multi-part audio books open the per-part download screen instead of downloading. A
     * single-part book is queued only when installed file 6 is missing or the document is not
     * downloaded.
     */
    private fun downloadAudioProduct(document: DocumentProduct) {
        val audioBook = AudioUtil.GetAudioBook(document.GetObjectId())
        if (audioBook != null) {
            if (audioBook.IsMultiPart()) {
                LibraryUtil.launchAudioDownloadFragment(context, document.GetObjectId())
                return
            }
            if (document.getFileOfType(6) == null || !LibraryRepo.isDownloaded(document)) {
                DownloadProductUtils.downloadProduct(context, document.GetObjectId())
                AnalyticsDelegate.logEvent(
                    "library",
                    "download_audio_book",
                    AnalyticsParam("product_id", document.GetObjectId()),
                )
            }
        }
    }

    /**
     * Acts only when the document exists, passes canOpenOrDownload and is either not downloaded or
     * has an update. Type 2 also needs AudioUtil.allowedToDownloadAudio, while other types queue a
     * text download. The callback gets true when a download was requested and false otherwise. The
     * counters refresh whenever the outer check passes, including when audio is not allowed.
     */
    private fun downloadProduct(document: DocumentProduct?, callback: (Boolean) -> Unit) {
        // A null document counts as having no update.
        val hasUpdate = document?.let { UpdatesCacheManager.hasUpdate(it.GetObjectId()) } ?: false
        if (document != null && canOpenOrDownload(document) && (!LibraryRepo.isDownloaded(document) || hasUpdate)) {
            if (document.getDocumentType() == 2) {
                if (AudioUtil.allowedToDownloadAudio(context)) {
                    downloadAudioProduct(document)
                    callback(true)
                } else {
                    callback(false)
                }
            } else {
                downloadTextProduct(document)
                callback(true)
            }
            updateDownloadsNotifications()
            return
        }
        callback(false)
    }

    private fun downloadProduct(resource: Resource2, callback: (Boolean) -> Unit) {
        downloadProduct(resource.otDocument, callback)
    }

    /**
     * Runs on IO so the download manager call stays off the calling thread.
     */
    private fun downloadTextProduct(document: DocumentProduct) {
        viewModelScope.launch(Dispatchers.IO) {
            DownloadManager2.getInstance().downloadProduct(document.GetObjectId(), true)
        }
    }

    /**
     * Maps the filter to its analytics name, and both favorites types report favorites. A category
     * reports its name only if the category object still exists in the managed data context;
     * otherwise it reports unknown.
     */
    private fun getFilterNameForAnalytics(filter: LibraryFilter): String {
        return when (filter.filterType) {
            LibraryFilterType.FilterTypeAllBooks -> "all"
            LibraryFilterType.FilterTypeSubscription -> "subscription"
            LibraryFilterType.FilterTypeEditFavorites, LibraryFilterType.FilterTypeFavorites -> "favorites"
            LibraryFilterType.FilterTypeAudio -> "audio"
            LibraryFilterType.FilterTypeCategory -> {
                val objectId = filter.objectId
                val library = otLibrary.Instance()
                val dataContext = library?.GetManagedDataContext()
                val category = if (library != null && dataContext != null &&
                    dataContext.objectExists(objectId, Category.TableName(), false)
                ) {
                    Category(objectId, library)
                } else {
                    null
                }
                category?.GetName()?.ToPlatformString() ?: "unknown"
            }
            else -> "unknown"
        }
    }

    /**
     * Returns null for sort ids not listed, and onLibraryItemClicked then leaves out the sort_by
     * parameter.
     */
    private fun getSortNameForAnalytics(sortType: Int): String? {
        return when (sortType) {
            0 -> "title"
            1 -> "author"
            3 -> "recent"
            else -> null
        }
    }

    /**
     * Builds display items by document type and skips documents whose status is 3.
     * showOnlyDownloaded filters each type differently: study bibles by downloaded, book sets by
     * at least one downloaded volume, and text and audio by isAvailable, while videos and product
     * sets are always kept. Items whose factory returns null are left out.
     */
    private fun processDisplayDocuments(documents: Iterable<DocumentProduct>): List<ILibraryItem> {
        val newLibraryItems = arrayListOf<ILibraryItem>()

        documents.forEach { doc ->
            if (doc.GetStatus() == 3) {
                return@forEach
            }
            when (doc.getDocumentType()) {
                5 -> { // studybible
                    val newStudyBible = StudyBible.createStudyBibleFromProductId(doc.GetObjectId())
                    if (!showOnlyDownloaded || newStudyBible == null || newStudyBible.downloaded) {
                        newStudyBible?.let { newLibraryItems.add(it) }
                    }
                }
                7 -> { // video
                    val video = Video.createVideoFromDocument(doc)
                    newLibraryItems.add(video)
                }
                8 -> { // product sets
                    val bookSetId = doc.GetObjectId()
                    Subscription(bookSetId, otLibrary.Instance())
                    SubscriptionLibraryItem.createSubscriptionVolumesFromOtDocument(doc)?.let {
                        newLibraryItems.add(it)
                    }
                }
                3, 4 -> { // book sets
                    val newBookSet = BookSet.createBookSetFromProductId(doc.GetObjectId())
                    if (!showOnlyDownloaded || newBookSet == null || newBookSet.totalVolumesDownloaded.value != 0) {
                        newBookSet?.let { newLibraryItems.add(it) }
                    }
                }
                else -> { // text and audio
                    if (!showOnlyDownloaded || doc.isAvailable()) {
                        val newResource = Resource2.createResourceFromDocument(
                            doc,
                            LibraryRepo.isCurrentlyOpen(doc),
                        )
                        newLibraryItems.add(newResource)
                    }
                }
            }
        }
        return newLibraryItems
    }

    /**
     * Gives the string the scrubber indexes: the title for sort 0 and the first author for sort 1.
     * Any other sort, or an author list with no entries, gives null.
     */
    private fun scrubberSortStringToUse(
        document: DocumentProduct,
        curSort: Int,
    ): String? {
        return when (curSort) {
            0 -> document.GetTitle()
            1 -> {
                document.getAuthorNames().let { authorList ->
                    if (authorList.items.size > 0) {
                        (authorList.get(0L) as TextString).ToPlatformString()
                    } else {
                        null
                    }
                }
            }
            else -> null
        }
    }

    fun getLibraryItemCompletionProgress(libraryItem: ILibraryItem): Double {
        // A document with no reading position counts as 0 percent, as the item templates show it.
        return LibraryRepo.getCompletionProgressForDocument(libraryItem.otDocument) ?: 0.0
    }

    fun getLibraryItemDescription(libraryItem: ILibraryItem): String {
        // An item with nothing to show under the title gets an empty subtitle.
        return when (_curSort.value) {
            // Author sort shows the authors line or an empty string, recent sort the last-opened
            // text, and every other sort the progress line or the publisher/author line.
            1 -> {
                return resolveDescriptionForAuthorSort(libraryItem) ?: ""
            }
            3 -> {
                return resolveDescriptionForRecentsSort(libraryItem)
            }
            else -> {
                return resolveDescriptionForTitleSort(libraryItem) ?: ""
            }
        }
    }

    /**
     * Shows progress when the document has any: type 2 uses the listening progress string, and
     * other types use the reading progress label followed by ": N%" with %.0f rounding, so 41.6
     * shows 42%. Without progress it falls back to the publisher or author line.
     */
    private fun resolveDescriptionForTitleSort(libraryItem: ILibraryItem): String? {
        return LibraryRepo.getCompletionProgressForDocument(libraryItem.otDocument)?.let { progressPercent ->
            getApplication<Application>().let { application ->
                if (libraryItem.otDocument.getDocumentType() == 2) {
                    application.getString(R.string.library_listening_progress_percent).format(
                        progressPercent,
                    )
                } else {
                    String.format(
                        "%s: %.0f%%",
                        application.getString(R.string.reading_progress),
                        progressPercent,
                    )
                }
            }
        } ?: getPublisherOrAuthorLibraryItemDescription(libraryItem)
    }

    /**
     * last_opened is stored in seconds, so it is multiplied by 1000 for Date; a value of 0 or less
     * means never opened. The date uses the default locale's short date and short time format.
     */
    private fun resolveDescriptionForRecentsSort(libraryItem: ILibraryItem): String {
        val application = getApplication<Application>()
        val lastOpenedTimeStamp = libraryItem.otDocument.getInt64AtColumnNamed("last_opened")
        return if (lastOpenedTimeStamp > 0) {
            val formattedDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(lastOpenedTimeStamp * 1000)) // converts seconds to milliseconds
            application.getString(R.string.library_last_opened_date).format(
                formattedDate,
            )
        } else {
            application.getString(R.string.library_never_opened)
        }
    }

    private fun resolveDescriptionForAuthorSort(libraryItem: ILibraryItem): String? {
        return libraryItem.otDocument.getAuthorsDisplay()
    }

    /**
     * Versified items prefer the publisher name and fall back to authors; other items prefer
     * authors and fall back to the publisher. A blank first choice is skipped, but the fallback is
     * returned as it is, even when blank or null.
     */
    fun getPublisherOrAuthorLibraryItemDescription(libraryItem: ILibraryItem): String? {
        libraryItem.otDocument.let { doc ->
            if (libraryItem.isVersified) {
                doc?.getPublisherName()?.ToPlatformString()?.let {
                    if (!it.isBlank()) {
                        return it
                    }
                }
                return doc?.getAuthorsDisplay()
            } else {
                doc?.getAuthorsDisplay()?.let {
                    if (!it.isBlank()) {
                        return it
                    }
                }
                return doc?.getPublisherName()?.ToPlatformString()
            }
        }
    }

    /**
     * Saves the type ordinal and the object id so the next ViewModel restores the same filter,
     * then publishes the filter and reloads with the current sort.
     */
    fun onFilterChange(filter: LibraryFilter) {
        _curFilterType = filter.filterType
        _curFilterObjId = filter.objectId

        LibraryPreferences.LIBRARY_FILTER.setInt(
            getApplication(),
            _curFilterType.ordinal,
        )
        LibraryPreferences.LIBRARY_FILTER_CATEGORY.setLong(
            getApplication(),
            _curFilterObjId,
        )
        _curFilter.value = filter
        updateDisplayDocumentsWorkerThreadWrapper(
            filter,
            _curSort.value,
        )
        AnalyticsDelegate.logEvent("library", "switch_type_filter")
    }

    /**
     * The sort is saved and applied at once, although favorites filters still load with sort 0
     * inside updateDisplayDocuments.
     */
    fun onSortChange(sort: Int) {
        _curSort.value = sort
        LibraryPreferences.LIBRARY_SORT.setInt(getApplication(), _curSort.value)
        updateDisplayDocumentsWorkerThreadWrapper(
            _curFilter.value,
            sort,
        )
    }

    fun onCloseLibrary() {
        closeLibraryCallback()
    }

    fun onDownloadResource(resource: Resource2) {
        downloadProduct(resource) { downloadStarted ->
            resource.setCurrentlyDownloading(downloadStarted)
        }
    }

    /**
     * Videos go straight to the download manager, without canOpenOrDownload or the downloaded
     * check.
     */
    fun onDownloadVideo(video: Video) {
        DownloadManager2.getInstance().downloadProduct(video.productId, true)
        video.setCurrentlyDownloading(true)
    }

    private fun onDownloadStudyBible(studyBible: StudyBible) {
        studyBible.setCurrentlyDownloading(true)
        DownloadManager2.getInstance().downloadProduct(studyBible.productId, true)
    }

    /**
     * The set itself is marked downloading, and the downloading flag of each cached volume is
     * cleared. Volumes not in the cache are skipped.
     */
    fun onDownloadAllVolumes(bookSet: BookSet) {
        DownloadManager2.getInstance().downloadProduct(bookSet.productId, true)
        bookSet.setCurrentlyDownloading(true)
        for (component in bookSet.bookSetComponents) {
            val resource = LibraryItemsCache.getLibraryItemAsResource(component)
            resource?.setCurrentlyDownloading(false)
        }
    }

    fun onCancelDownload(resource: Resource2) {
        cancelDownload(resource)
        resource.setCurrentlyDownloading(false)
    }

    fun onCancelVideoDownload(video: Video) {
        DownloadManager2.getInstance().cancelDownloads(video.productId)
        video.setCurrentlyDownloading(false)
    }

    fun onCancelStudyBibleDownload(studyBible: StudyBible) {
        DownloadManager2.getInstance().cancelDownloads(studyBible.productId)
        studyBible.setCurrentlyDownloading(false)
    }

    fun onCancelDownloadAllVolumes(bookSet: BookSet) {
        DownloadManager2.getInstance().cancelDownloads(bookSet.productId)
        bookSet.setCurrentlyDownloading(false)
    }

    /**
     * Files are removed first, then the video is reset to not downloaded with no progress.
     */
    fun onOffloadVideo(video: Video) {
        offloadDocument(video.otDocument)
        video.setDownloadProgress(0f)
        video.setCurrentlyDownloading(false)
        video.setDownloaded(false)
    }

    /**
     * Instead of setting downloaded directly, calls recheckDownloadedComponents after the files
     * are removed.
     */
    fun onOffloadStudyBible(studyBible: StudyBible) {
        offloadDocument(studyBible.otDocument)
        studyBible.setDownloadProgress(0f)
        studyBible.setCurrentlyDownloading(false)
        studyBible.recheckDownloadedComponents()
    }

    /**
     * Offloads the whole set document, marks each cached volume not downloaded and then recounts
     * the set's volumes.
     */
    fun onOffloadAllVolumes(bookSet: BookSet) {
        offloadDocument(bookSet.otDocument)
        for (component in bookSet.bookSetComponents) {
            LibraryItemsCache.getLibraryItemAsResource(component).let {
                it?.setDownloaded(false)
            }
        }
        bookSet.setDownloadProgress(0f)
        bookSet.setCurrentlyDownloading(false)
        bookSet.recountVolumes()
    }

    /**
     * Null is ignored. For type 2 the AudioCache entry keyed by the product id string is deleted
     * and the product download is cancelled; every other type removes its files.
     */
    private fun offloadDocument(document: DocumentProduct?) {
        if (document == null) {
            return
        }
        if (document.getDocumentType() == 2) {
            val productId = document.GetObjectId()
            AudioCache.getInstance().delete(productId.toString())
            DownloadProductUtils.cancelDownloadProduct(getApplication(), productId)
            return
        }
        document.removeFiles()
    }

    /**
     * Resolves the book set from the cache, creating it if absent, and returns without doing
     * anything when the id does not yield a BookSet.
     */
    fun onBookSetScreenTabSwitched(
        bookSetId: Long,
        bookSetScreenRoute: BookSetMainScreenRoutes,
    ) {
        val bookSet = LibraryItemsCache.getLibraryItemAsBookSet(bookSetId)
            ?: (LibraryItemsCache.createCollectionFromProductIdAndAddToCache(bookSetId) as? BookSet) ?: return
        onBookSetScreenTabSwitched(bookSet, bookSetScreenRoute)
    }

    /**
     * The Upgrades tab is never saved as the last tab, so a later visit falls back to an earlier
     * tab. Each switch reloads the book set data.
     */
    fun onBookSetScreenTabSwitched(
        bookSet: BookSet,
        bookSetScreenRoute: BookSetMainScreenRoutes,
    ) {
        if (bookSetScreenRoute.tabIndex != BookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
            _bookSetLastTabs[bookSet.productId] = bookSetScreenRoute.tabIndex
        }
        _currentBookSetTab.value = bookSetScreenRoute
        refreshBookSetScreenDisplayData(bookSet)
    }

    /**
     * The item is marked not downloaded even when the document is not available. Only available
     * documents are offloaded, have their parent collections recounted and are logged.
     */
    fun onOffloadResource(resource: Resource2) {
        resource.setDownloaded(false)
        if (resource.otDocument.isAvailable()) {
            offloadDocument(resource.otDocument)
            ifResourceHasParentCollectionRecountTheCollection(resource.productId)
            AnalyticsDelegate.logEvent(
                "library_offload",
                "offload_product",
                AnalyticsParam("product_id", resource.productId),
            )
        }
    }

    /**
     * Removes the files, sets the hidden flag in the core, drops every product id in
     * allProductIdsToBeHidden from the cache and reloads the display with the current filter and
     * sort.
     */
    fun onOffloadAndHideLibraryItem(libraryItem: ILibraryItem) {
        libraryItem.otDocument.removeFiles()
        libraryItem.otDocument.setHidden(true)
        libraryItem.allProductIdsToBeHidden.forEach {
            LibraryItemsCache.removeLibraryItem(it)
        }
        updateDisplayDocumentsWorkerThreadWrapper(
            _curFilter.value,
            _curSort.value,
        )
    }

    /**
     * Only clears the core hidden flag; no list is reloaded here.
     */
    fun onUnhideLibraryItem(libraryItem: ILibraryItem) {
        otLibrary.Instance().GetDocumentFromProductId(libraryItem.productId).setHidden(false)
    }

    /**
     * Non-audio items open in the main engine when available and otherwise start a download, whose
     * result sets the cached item's downloading flag. Type 2 items always try to open; if the
     * document is not available, openProductInEngine reports false and the library stays open.
     */
    private fun onOpenOrDownloadResource(resource: Resource2) {
        if (resource.otDocumentType != 2) {
            if (resource.otDocument.isAvailable()) {
                openProductInEngine(resource.otDocument, mainTextEngine) { opened ->
                    if (opened) {
                        closeLibraryCallback()
                    }
                }
                return
            }
            downloadProduct(resource) { downloadStarted ->
                LibraryItemsCache.getLibraryItemAsResource(resource.productId)?.setCurrentlyDownloading(downloadStarted)
            }
            return
        }
        openProductInEngine(resource.otDocument, mainTextEngine) { opened ->
            if (opened) {
                closeLibraryCallback()
            }
        }
    }

    /**
     * A downloaded study bible opens with the Bible in the main view and the notes in the split
     * view; otherwise its download starts.
     */
    private fun onOpenOrDownloadStudyBible(studyBible: StudyBible) {
        if (studyBible.downloaded) {
            onOpenStudyBible(studyBible, OpenStudyBibleViewModeEnum.BIBLE_IN_MAIN_NOTES_IN_SPLIT)
            return
        }
        onDownloadStudyBible(studyBible)
    }

    /**
     * Looks up the documents of the Bible and notes components; a missing component leaves its
     * document null. In the paths shown, each openProductInEngine callback runs before the call
     * returns, so the shared flag is final by the time the toast check runs, and any failed open
     * shows the error toast.
     */
    fun onOpenStudyBible(studyBible: StudyBible, mode: OpenStudyBibleViewModeEnum) {
        var bibleDocument =
            studyBible.bibleComponent?.getInt64AtColumnNamed("component_product_id")
                ?.let { otLibrary.Instance().GetDocumentFromProductId(it) }
        var notesDocument =
            studyBible.notesComponent?.getInt64AtColumnNamed("component_product_id")
                ?.let { otLibrary.Instance().GetDocumentFromProductId(it) }
        // Ref.BooleanRef lets the callbacks and the helper methods below write one shared error
        // flag.
        val errorOpeningProduct = Ref.BooleanRef()
        when (mode) {
            OpenStudyBibleViewModeEnum.BIBLE_IN_MAIN_NOTES_IN_SPLIT -> {
                // Both documents have to exist before the Bible opens; the notes then open in the
                // split engine only if the Bible opened.
                errorOpeningProduct.element = bibleDocument == null || notesDocument == null

                if (!errorOpeningProduct.element) {
                    openProductInEngine(bibleDocument, mainTextEngine) { bibleOpened ->
                        openStudyBibleInSplit(errorOpeningProduct, notesDocument, studyBible, bibleOpened)
                    }
                }
            }
            OpenStudyBibleViewModeEnum.NOTES_IN_MAIN -> {
                errorOpeningProduct.element = notesDocument == null

                if (!errorOpeningProduct.element) {
                    openProductInEngine(notesDocument, mainTextEngine) { opened ->
                        setRefAndCloseLibrary(errorOpeningProduct, opened)
                    }
                }
            }
            OpenStudyBibleViewModeEnum.NOTES_IN_SPLIT -> {
                errorOpeningProduct.element = notesDocument == null

                if (!errorOpeningProduct.element) {
                    openProductInEngine(notesDocument, splitTextEngine) { opened ->
                        setRefAndCloseLibrary(errorOpeningProduct, opened)
                    }
                }
            }
        }
        if (errorOpeningProduct.element) {
            Toast.makeText(
                getApplication(),
                R.string.an_error_occured,
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    // The study Bible's open steps: each records whether its product failed to open in the shared
    // flag and closes the library once the last product is open.
    fun openStudyBibleInSplit(errorOpeningProduct: Ref.BooleanRef, notesDocument: DocumentProduct?, studyBible: StudyBible, bibleOpened: Boolean) {
        errorOpeningProduct.element = !bibleOpened
        if (bibleOpened) {
            openProductInEngine(notesDocument, splitTextEngine) { notesOpened ->
                launchStudyBibleAndClose(errorOpeningProduct, studyBible, notesOpened)
            }
        }
    }

    /**
     * The window linking runs in a coroutine, and closeLibraryCallback is called without waiting
     * for it to finish.
     */
    fun launchStudyBibleAndClose(errorOpeningProduct: Ref.BooleanRef, studyBible: StudyBible, notesOpened: Boolean) {
        errorOpeningProduct.element = !notesOpened
        if (notesOpened) {
            viewModelScope.launch {
                BibleWebViewRepo.linkStudyBibleWindows(studyBible)
            }
            closeLibraryCallback()
        }
    }

    fun setRefAndCloseLibrary(errorOpeningProduct: Ref.BooleanRef, opened: Boolean) {
        errorOpeningProduct.element = !opened
        if (opened) {
            closeLibraryCallback()
        }
    }

    /**
     * Closes the library only when the product has opened.
     */
    fun onOpenLibraryItemInEngine(
        libraryItem: ILibraryItem,
        engine: Int,
    ) {
        openProductInEngine(libraryItem.otDocument, engine) { opened ->
            if (opened) {
                onCloseLibrary()
            }
        }
    }

    /**
     * Marks the document opened and posts LibraryReloadEvent before launching the audio player
     * fragment on the main activity with source library; the callback always gets true.
     */
    private fun openAudioProduct(document: DocumentProduct, engine: Int, callback: (Boolean) -> Unit) {
        val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
        val productId = document.GetObjectId()
        otLibrary.Instance().markOpened(document)
        EventBusLibrary.getDefault().post(LibraryReloadEvent())
        AudioPlayerFragment.launchProduct(activity!!, productId, source = "library")
        callback(true)
    }

    /**
     * The one gate for opening: the document has to exist, be available and pass
     * canOpenOrDownload, which may itself open a subscription screen. Type 2 goes to the audio
     * player and every other type to a web view; a failed gate reports false.
     */
    private fun openProductInEngine(document: DocumentProduct?, engine: Int, callback: (Boolean) -> Unit) {
        if (document != null && document.isAvailable() && canOpenOrDownload(document)) {
            if (document.getDocumentType() != 2) {
                openTextProduct(document, engine, callback)
                return
            }
            openAudioProduct(document, engine, callback)
            return
        }
        callback(false)
    }

    /**
     * Availability is checked again here. splitTextEngine uses the split web view and any other
     * engine the main one; both open without a starting location.
     */
    private fun openTextProduct(document: DocumentProduct, engine: Int, callback: (Boolean) -> Unit) {
        if (document.isAvailable()) {
            if (engine == splitTextEngine) {
                BibleWebViewRepo.openDocumentInSplitWebView(document, null)
            } else {
                BibleWebViewRepo.openDocumentInMainWebView(document, null)
            }
            callback(true)
            return
        }
        callback(false)
    }

    /**
     * Queues the product directly, without the downloaded and update checks of downloadProduct.
     */
    private fun onUpdateAudioItem(libraryItem: ILibraryItem) {
        DownloadManager2.getInstance().downloadProduct(libraryItem.productId, true)
    }

    /**
     * The Upgrades tab is included only with a network connection and at least one valid upsell.
     * The method then publishes the book set, recounts its volumes and picks the start tab.
     * Example: a requested tab that is not available, with 3 downloaded volumes and saved tab
     * index 1, uses getValidSavedTabFromTabIndex(1); with 0 downloaded volumes or no saved tab, it
     * uses the Cloud screen.
     */
    fun initializeBookSetScreenDisplayData(
        bookSetId: Long,
        optStartTabIndex: Int,
    ) {
        val bookSet = LibraryItemsCache.getLibraryItemAsBookSet(bookSetId)
            ?: (LibraryItemsCache.createCollectionFromProductIdAndAddToCache(bookSetId) as? BookSet) ?: return

        if (QuabeVioApplication.getInstance().networkConnected() && bookSet.validUpsells.value.isNotEmpty()) {
            _bookSetTabsAvailable.value = BookSetMainScreenRoutes.getTabScreensWithUpgradesTab()
        } else {
            _bookSetTabsAvailable.value = BookSetMainScreenRoutes.getTabScreensWithoutUpgradesTab()
        }

        _currentDisplayBookSet.value = bookSet
        bookSet.recountVolumes()

        val lastSavedTab = _bookSetLastTabs[bookSetId]

        var startTabToUse = BookSetMainScreenRoutes.getTabFromTabIndex(optStartTabIndex)

        // when the requested tab isn't available, fall back to the saved tab or the cloud screen
        if (startTabToUse == null || !_bookSetTabsAvailable.value.contains(startTabToUse)) {
            if (bookSet.totalVolumesDownloaded.value == 0 || lastSavedTab == null) {
                startTabToUse = BookSetMainScreenRoutes.CloudScreen
            } else {
                // A saved Upgrades index also falls back to the Cloud screen.
                startTabToUse = if (lastSavedTab == BookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
                    BookSetMainScreenRoutes.CloudScreen
                } else {
                    BookSetMainScreenRoutes.getValidSavedTabFromTabIndex(lastSavedTab)
                }
            }
        }
        onBookSetScreenTabSwitched(bookSet, startTabToUse)
    }

    /**
     * Resets all book set screen state to its initial values.
     */
    fun cleanupBookSetScreenDisplayData() {
        _currentDisplayBookSet.value = null
        _currentBookSetTab.value = null
        _bookSetVolumesData.value = LibraryBookSetVolumesData(-1L, null, false)
        _bookSetTabsAvailable.value = listOf()
    }

    /**
     * Sets the loading flag on the caller's thread, then runs the refresh helper with this
     * ViewModel on IO.
     */
    fun refreshBookSetScreenDisplayData(bookSet: BookSet) {
        _loadingBookSetVolumeData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            LibraryViewModelRefreshBookSetScreenDisplayData(this@LibraryViewModel, bookSet)()
        }
    }

    /**
     * Called from onCleared so that the next launch knows which updates were already shown.
     */
    private fun saveAlreadyShownUpdatesPreferencesForNextLaunch() {
        LibraryPreferences.ALREADY_SHOWN_UPDATES.setString(getApplication(), UpdatesCacheManager.previouslySeenUpdatesAsStringList)
    }

    private fun saveBookSetLastTabsForNextLaunch() {
        LibraryPreferences.LIBRARY_BOOK_SET_LAST_TAB_MAP.setMap(getApplication(), _bookSetLastTabs)
    }

    /**
     * Favorites filters always load with sort 0, whatever sort is selected.
     */
    private fun updateDisplayDocuments(
        curFilter: LibraryFilter,
        curSort: Int = 0,
    ) {
        val curSortToUse = if (LibraryFilterType.isFavoritesFilterType(curFilter.filterType)) {
            0
        } else {
            curSort
        }
        val display = processDisplayDocuments(
            LibraryRepo.fetchFilteredDocuments(
                curFilter,
                curSortToUse,
            ),
        )
        // The display keys are cleared and refilled in result order before syncAll publishes them.
        // The scrubber is then rebuilt from the stored filter type and sort, not from the
        // arguments.
        LibraryItemsCache.clearDisplayLibraryItemsKeys()

        for (item in display) {
            LibraryItemsCache.addDisplayLibraryItem(item)
        }
        LibraryItemsCache.syncAll()

        updateScrubberData(
            display,
            _curFilterType,
            _curSort.value,
        )
    }

    /**
     * Sets loading before switching threads so the UI shows it at once. After the reload clears it
     * on Main, the filter counts are recomputed in a separate coroutine.
     */
    private fun updateDisplayDocumentsWorkerThreadWrapper(
        curFilter: LibraryFilter,
        curSort: Int = 0,
    ) {
        _loadingLibraryData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            updateDisplayDocuments(curFilter, curSort)
            withContext(Dispatchers.Main) {
                _loadingLibraryData.value = false
            }
            updateFilterCounts()
        }
    }

    /**
     * Items not in the cache are ignored; cached items get a fresh document from the core for the
     * same product id.
     */
    private fun updateDocumentForLibraryItem(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
        if (libraryItem != null) {
            libraryItem.otDocument = otLibrary.Instance().GetDocumentFromProductId(libraryItem.productId)
        }
    }

    /**
     * When no cover file is found, the image path is set to null.
     */
    private fun updateCoverImageForLibraryItem(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItem(productId)
        if (libraryItem != null) {
            libraryItem.setImageFilePath(BookCoverImage.findCoverFile(libraryItem.otDocument)?.file?.absolutePath)
        }
    }

    /**
     * Counts each available filter's documents fetched with sort 0, counting only available ones
     * on the Device tab. The map is keyed by the filter objectId, so two filters sharing an
     * objectId keep only the later count.
     */
    internal fun updateFilterCounts() {
        viewModelScope.launch(Dispatchers.IO) {
            val newMap = mutableMapOf<Long, Int>()
            for (filter in _availableFilters.value) {
                val count = filter.fetchDocuments(0).count {
                    if (showOnlyDownloaded) it.isAvailable() else true
                }
                newMap[filter.objectId] = count
            }
            _filterCounts.value = newMap
        }
    }

    /**
     * Favorites filters and the recent sort get an empty scrubber. Otherwise each item's sort
     * string is offered to addStringAndPositionIfAbsent together with its index in the displayed
     * list, in list order.
     */
    private fun updateScrubberData(
        filteredDocs: List<ILibraryItem>,
        curFilterType: LibraryFilterType,
        curSort: Int,
    ) {
        val scrubberData = LibraryScrubberData()
        if (LibraryFilterType.isFavoritesFilterType(curFilterType) ||
            curSort == 3
        ) {
            _scrubberData.value = scrubberData
        } else {
            for ((i, libraryItem) in filteredDocs.withIndex()) {
                scrubberData.addStringAndPositionIfAbsent(
                    scrubberSortStringToUse(
                        libraryItem.otDocument,
                        curSort,
                    ),
                    i,
                )
            }
            _scrubberData.value = scrubberData
        }
    }

    /**
     * The seen check and the insert share the feed's lock, so only the first view of a product
     * appends it to the stored setting and posts RecommendedItemsAvailableNotification. The
     * element is marked seen and the store page opens in every case.
     */
    fun onViewDetailsForRecommendedItem(
        productId: Long,
        productFormEnum: ProductFormEnum,
    ) {
        val recommendedItems = RecommendedFeedLoader.SCHEMA.get() as RecommendedFeedLoader
        val alreadySeen = synchronized(recommendedItems.lock) {
            if (recommendedItems.ContainsSeenProductId(productId)) {
                true
            } else {
                recommendedItems.seenProductIds.add(productId)
                false
            }
        }
        if (!alreadySeen) {
            // appends the product id to the comma separated list kept in setting 1360
            val seenIds = (SettingsManager.getInstance().getString(1360, TextString(""))?.value ?: "")
                .split(',').filter { it.isNotEmpty() }.toMutableList()
            // Blank entries were dropped above, so a stored 12,34 plus product 56 gives 12,34,56.
            seenIds.add(productId.toString())
            val joinedIds = seenIds.joinToString(",")
            SettingsManager.getInstance().setString(1360, TextString(joinedIds), true)
            otNotificationCenter.Instance().PostNotification(recommendedItems, "RecommendedItemsAvailableNotification")
        }
        val recommendedElement = _recommendedElements.value[productId]
        recommendedElement?.updateAlreadySeen(true)
        openStoreProductPage(
            productId,
            productFormEnum,
            "libraryRecommended",
            ProductDetailSourceEnum.LIBRARY_RECOMMENDED_LIST.analyticName,
            null,
        )
    }

    /**
     * Forwards to UpsellsManager with the application context.
     */
    fun onBookSetUpgradesTabShown(bookSetProductId: Long) {
        UpsellsManager.upgradesTabUpsellsSeen(getApplication(), bookSetProductId)
    }

    /**
     * Clears the badge at once and tells UpsellsManager that the notification badges were seen.
     */
    fun onNotificationsScreenDismissed() {
        _updatesBadged.value = false
        UpsellsManager.notificationItemsBadgesSeen(getApplication())
    }

    /**
     * Stores the filter control's size and position for the first-run tutorial.
     */
    fun onFilterGlobalPositionFound(filterSize: Size, filterOffset: Offset) {
        _libraryFirstRunTutorialFilterSize.value = filterSize
        _libraryFirstRunTutorialFilterOffset.value = filterOffset
    }

    /**
     * Available documents open in the main engine; other items start a download chosen by item
     * type.
     */
    fun onLastOpenedAndCurrentlyReadingClicked(libraryItem: ILibraryItem) {
        if (libraryItem.otDocument.isAvailable()) {
            onOpenLibraryItemInEngine(libraryItem, mainTextEngine)
        } else {
            onDownloadLibraryItem(libraryItem)
        }
    }

    /**
     * Logs the selection with product id, type, filter, display mode and, for known sorts,
     * sort_by. Only Resource2 and StudyBible items are then opened or downloaded; other item types
     * are only logged.
     */
    fun onLibraryItemClicked(libraryItem: ILibraryItem) {
        AnalyticsDelegate.logEvent(
            "library",
            "select_product",
            *
                buildList {
                    add(AnalyticsParam("product_id", libraryItem.productId))
                    add(
                        AnalyticsParam(
                            "product_type",
                            if (libraryItem.otDocumentType == 2) "audio" else "text",
                        ),
                    )
                    add(
                        AnalyticsParam(
                            "filter",
                            getFilterNameForAnalytics(_curFilter.value),
                        ),
                    )
                    add(
                        AnalyticsParam(
                            "display_mode",
                            if (isGridView.value) "grid" else "list",
                        ),
                    )
                    getSortNameForAnalytics(_curSort.value)?.let {
                        add(AnalyticsParam("sort_by", it))
                    }
                }.toTypedArray(),
        )
        if (libraryItem is Resource2) {
            onOpenOrDownloadResource(libraryItem)
        } else if (libraryItem is StudyBible) {
            onOpenOrDownloadStudyBible(libraryItem)
        }
    }

    /**
     * Opens LibraryFragment2 in a dialog activity, targeting the dialog container and starting at
     * the manage-audio screen in its download layout for this product.
     */
    fun onManageAudioDownload(resource: Resource2) {
        AnalyticsDelegate.logEvent(
            "library",
            "open_audio_downloads",
            AnalyticsParam("product_id", resource.productId),
        )
        val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
        val bundle = Bundle()
        bundle.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
        bundle.putString(
            "STARTING_ROUTE",
            LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
                resource.productId,
                ManageAudioLayoutVariantEnum.DOWNLOAD_DATA,
            ),
        )
        DialogActivity.launch(activity, LibraryFragment2::class.java, bundle)
    }

    /**
     * Sort 2 and any other unlisted id get the unknown label.
     */
    fun sortValueToString(sort: Int): String {
        val resources = getApplication<Application>().resources
        return when (sort) {
            0 -> resources.getString(R.string.title)
            1 -> resources.getString(R.string.library_author)
            3 -> resources.getString(R.string.library_recents)
            else -> resources.getString(R.string.unknown)
        }
    }

    fun onRedirectToNetworkConnection() {
        LibraryEventBus.getDefault()?.post(ShowNetworkSettings())
    }

    /**
     * Each item goes through onUpdateLibraryItem on its own.
     */
    fun onUpdateAllLibraryItems(libraryItems: List<ILibraryItem>) {
        for (lib in libraryItems) {
            onUpdateLibraryItem(lib)
        }
    }

    /**
     * Dispatches by document type and casts to the matching item class: 1 goes through
     * onDownloadResource's checks, 2 straight to the download manager, 3 and 4 as book sets, 5 as
     * a study bible. Other types do nothing, and an item whose class does not match its type
     * throws ClassCastException.
     */
    fun onUpdateLibraryItem(libraryItem: ILibraryItem) {
        when (libraryItem.otDocument.getDocumentType()) {
            1 -> {
                onDownloadResource(libraryItem as Resource2)
            }
            2 -> {
                onUpdateAudioItem(libraryItem as Resource2)
            }
            3, 4 -> {
                onDownloadAllVolumes(libraryItem as BookSet)
            }
            5 -> {
                onDownloadStudyBible(libraryItem as StudyBible)
            }
        }
    }

    /**
     * Posts to LibraryEventBus; when getDefault returns null, nothing is posted.
     */
    fun openStoreProductPage(
        productId: Long,
        productFormEnum: ProductFormEnum,
        otStoreButtonSource: String,
        otStoreDetailSource: String,
        otStoreDetailSourceId: String?,
    ) {
        LibraryEventBus.getDefault()?.post(
            OpenProductPage(
                productId,
                productFormEnum,
                otStoreButtonSource,
                otStoreDetailSource,
                otStoreDetailSourceId,
            ),
        )
    }

    fun onOpenStore() {
        LibraryEventBus.getDefault()?.post(OpenStore())
    }

    /**
     * Writing the flow triggers the collector started in init.
     */
    fun updateSearchText(searchText: String) {
        searchStringFlow.value = searchText
    }

    fun updateBookSetSearchText(searchText: String) {
        bookSetSearchStringFlow.value = searchText
    }

    /**
     * Scans every collection in the core map, so a product held by several collections recounts
     * each of them.
     */
    private fun ifResourceHasParentCollectionRecountTheCollection(resourceProductId: Long) {
        val collectionLibrary = otLibrary.Instance().getCollectionMap()
        collectionLibrary.keySet().elements.map { it as Long }.forEach { collectionProductId ->
            (collectionLibrary.getValue(collectionProductId) as ProductComponentList).let { collection ->
                if (collection.containsComponent(resourceProductId)) {
                    recountCollectionComponentsDownloaded(collectionProductId)
                }
            }
        }
    }

    /**
     * Only collections already in the cache are recounted.
     */
    private fun recountCollectionComponentsDownloaded(collectionProductId: Long?) {
        if (collectionProductId != null) {
            val libraryItem = LibraryItemsCache.getLibraryItem(collectionProductId)
            if (libraryItem != null) {
                recountCollectionComponentsDownloaded(libraryItem)
            }
        }
    }

    /**
     * A book set recounts its volumes and reloads its screen data only while its Device tab is
     * showing. A study bible rechecks its components, and other items are ignored.
     */
    private fun recountCollectionComponentsDownloaded(collectionItem: ILibraryItem?) {
        when (collectionItem) {
            is BookSet -> {
                collectionItem.recountVolumes()
                if (_currentBookSetTab.value == BookSetMainScreenRoutes.DeviceScreen) {
                    refreshBookSetScreenDisplayData(collectionItem)
                }
            }
            is StudyBible -> {
                collectionItem.recheckDownloadedComponents()
            }
            else -> {}
        }
    }

    /**
     * First pass: cached expired items go through onOffloadLibraryItem, and uncached ones are
     * checked by subscription state and have their files removed. Second pass, once per id:
     * collection types 3, 4 and 5 recount themselves, and other products recount their parent
     * collections. Ids not in the cache are skipped in the second pass.
     */
    fun offloadAllExpiredResources() {
        val offloadedProductIds = arrayListOf<Long>()
        for (productId in LibraryRepo.fetchAllInstalledProductIds()) {
            val libraryItem = LibraryItemsCache.getLibraryItem(productId)
            if (libraryItem != null) {
                if (libraryItem.expirationState == ExpirationStateEnum2.Expired) {
                    onOffloadLibraryItem(libraryItem)
                    offloadedProductIds.add(libraryItem.productId)
                }
                continue
            }
            val document = otLibrary.Instance().GetDocumentFromProductId(productId)
            // document!! throws if the core returns no document for an installed id.
            if (LibraryRepo.fetchSubscriptionState(document!!) == ExpirationStateEnum2.Expired) {
                document.removeFiles()
                offloadedProductIds.add(document.GetObjectId())
            }
        }
        // recount each affected collection only once
        val recountedProductIds = linkedSetOf<Long>()
        for (productId in offloadedProductIds) {
            if (recountedProductIds.contains(productId)) {
                continue
            }
            val libraryItem = LibraryItemsCache.getLibraryItem(productId) ?: continue
            val documentType = libraryItem.otDocument.getDocumentType()
            val isCollection = documentType == 3 || documentType == 5 || documentType == 4
            if (!recountedProductIds.contains(libraryItem.productId) && isCollection) {
                recountCollectionComponentsDownloaded(libraryItem)
                recountedProductIds.add(libraryItem.productId)
                continue
            }
            ifResourceHasParentCollectionRecountTheCollection(productId)
            recountedProductIds.add(libraryItem.productId)
        }
    }

    /**
     * Saves the tab. Cloud then shows all items and Device only downloaded ones, each followed by
     * a reload, while Recommended only hides the controls and leaves the list as it is.
     * showOnlyDownloaded changes before the reload because processDisplayDocuments reads it.
     */
    fun mainScreenTabSwitched(tab: LibraryMainScreenRoutes) {
        _currentLibraryTab.value = tab
        LibraryPreferences.LIBRARY_TAB.setInt(getApplication(), _currentLibraryTab.value.tabIndex)

        if (tab.route == LibraryMainScreenRoutes.CloudScreen.route) {
            _showFilterSortAndSearch.value = true
            showOnlyDownloaded = false
            updateDisplayDocumentsWorkerThreadWrapper(
                curFilter = _curFilter.value,
                curSort = _curSort.value,
            )
        } else if (tab.route == LibraryMainScreenRoutes.DeviceScreen.route) {
            _showFilterSortAndSearch.value = true
            showOnlyDownloaded = true
            updateDisplayDocumentsWorkerThreadWrapper(
                curFilter = _curFilter.value,
                curSort = _curSort.value,
            )
        } else if (tab.route == LibraryMainScreenRoutes.RecommendedScreen.route) {
            _showFilterSortAndSearch.value = false
        }
        AnalyticsDelegate.logEvent("library", "switch_tab")
    }

    /**
     * Flips the item's flag and hands it to FavoritesEditCacheManager. The change is committed at
     * once unless favorites editing is on, in which case toggleEditFavorites commits it on exit.
     */
    fun toggleItemAsFavorite(libraryItem: ILibraryItem) {
        libraryItem.setIsFavorite(!libraryItem.isFavorite)

        FavoritesEditCacheManager.changeDocumentFavoriteStatus(libraryItem.otDocument, libraryItem.isFavorite)
        if (!_isEditingFavorites.value) {
            FavoritesEditCacheManager.commitFavoritesEditChanges()
        }
    }

    fun reorderFavoritesItem(libraryItem: ILibraryItem, newIndex: Long) {
        FavoritesEditCacheManager.reorderDocumentFavoriteIndex(libraryItem.otDocument, newIndex)
    }

    /**
     * Leaving edit mode commits pending changes, reloads with the favorites filter and posts
     * FavoritesEdited; entering it reloads with the edit-favorites filter. Both reloads use the
     * default sort 0 and leave _curFilter unchanged.
     */
    fun toggleEditFavorites() {
        _isEditingFavorites.value = !_isEditingFavorites.value

        if (!_isEditingFavorites.value) {
            FavoritesEditCacheManager.commitFavoritesEditChanges()
            updateDisplayDocumentsWorkerThreadWrapper(
                curFilter = LibraryFilter.withFavorites(getApplication()),
            )
            LibraryEventBus.getDefault()?.post(FavoritesEdited())
        } else {
            updateDisplayDocumentsWorkerThreadWrapper(
                LibraryFilter.withEditFavorites(getApplication()),
            )
        }
    }

    fun setFilterExpanded(expand: Boolean) {
        _filterExpanded.value = expand
    }

    fun setSortExpanded(expand: Boolean) {
        _sortExpanded.value = expand
    }

    /**
     * The loading flag is set inside the IO coroutine. Elements are collected into a LinkedHashMap
     * keyed by product id, so a repeated id keeps its first position but holds the later element.
     */
    fun refreshRecommendedData() {
        viewModelScope.launch(Dispatchers.IO) {
            _loadingRecommendedElements.value = true
            RecommendedRepo.loadRecommendedElements2(viewModelScope) {
                val recommendedElementMap = linkedMapOf<Long, RecommendedElement2>()
                it.forEach { recommendedElement ->
                    recommendedElementMap.put(recommendedElement.productId, recommendedElement)
                }
                _loadingRecommendedElements.value = false
                _recommendedElements.value = recommendedElementMap
            }
        }
    }

    /**
     * Both caches are cleared before the reload so that every item is rebuilt from current core
     * data.
     */
    private fun refreshData() {
        LibraryRepo.clearCoreLibraryCache()
        LibraryItemsCache.clearCache()
        initializeLibraryData()
        updateDownloadsNotifications()
    }

    /**
     * Loads the filters, the current filter, the sorts and the display list on IO, then publishes
     * them together on Main and starts the filter count, which needs the new filter list.
     */
    private fun initializeLibraryData() {
        _loadingLibraryData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            if (!alreadyCheckedForUpdates) {
                initializeUpdatesData()
            }

            UpsellsManager.initializeUpsellItemData(getApplication())

            val allAvailableFilters = LibraryRepo.getAllFilters(getApplication())
            val curFilter = LibraryRepo.getFilterByFilterType(
                context = getApplication(),
                filterType = _curFilterType,
                objectId = _curFilterObjId,
            )
            val allAvailableSorts = LibraryRepo.getAllSortsAsMap(getApplication())
            updateDisplayDocuments(
                curFilter = curFilter,
                curSort = _curSort.value,
            )

            withContext(Dispatchers.Main) {
                _availableFilters.value = allAvailableFilters
                _curFilter.value = curFilter
                _availableSorts.value = allAvailableSorts

                _loadingLibraryData.value = false
                updateFilterCounts()
            }
        }
    }

    /**
     * Previously seen updates are restored from preferences before the check, so the badge
     * reflects only updates not yet seen. A null result changes nothing; otherwise each product is
     * created and cached again, nulls are skipped and the update list is replaced.
     */
    private fun initializeUpdatesData() {
        UpdatesCacheManager.clearCache()
        UpdatesCacheManager.parseStringAndAddToPreviouslySeenUpdates(LibraryPreferences.ALREADY_SHOWN_UPDATES.getString(getApplication()))
        ProductUpdateChecker.Instance().CheckForUpdates(true) { updatesNeeded ->
            if (updatesNeeded != null) {
                UpdatesCacheManager.addUpdatesNeeded(updatesNeeded)
                _updatesBadged.value = UpdatesCacheManager.isThereAnyNewUpdates()
                val libraryItems = updatesNeeded.map { productId ->
                    LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(productId)
                }
                LibraryItemsCache.clearUpdateLibraryItemsKeys()
                for (item in libraryItems) {
                    if (item != null) {
                        LibraryItemsCache.addUpdateLibraryItem(item)
                    }
                }
                LibraryItemsCache.syncUpdateLibraryItems()
            }
        }
    }

    /**
     * Launches the player in the background for this product with autoPlay on.
     */
    fun onPlayAudioInBackground(resource: Resource2) {
        AudioPlayerFragment.launchPlayerInBackground(
            context,
            resource.productId,
            autoPlay = true,
        )
    }

    /**
     * Dispatches by item class, and classes not listed are ignored; the cancel and offload methods
     * below follow the same pattern.
     */
    fun onDownloadLibraryItem(libraryItem: ILibraryItem) {
        when (libraryItem) {
            is Resource2 -> {
                this@LibraryViewModel.onDownloadResource(libraryItem)
            }
            is BookSet -> {
                onDownloadAllVolumes(libraryItem)
            }
            is StudyBible -> {
                onDownloadStudyBible(libraryItem)
            }
            is Video -> {
                onDownloadVideo(libraryItem)
            }
        }
    }

    fun onCancelLibraryItemDownload(libraryItem: ILibraryItem) {
        when (libraryItem) {
            is Resource2 -> {
                this@LibraryViewModel.onCancelDownload(libraryItem)
            }
            is BookSet -> {
                onCancelDownloadAllVolumes(libraryItem)
            }
            is StudyBible -> {
                onCancelStudyBibleDownload(libraryItem)
            }
            is Video -> {
                onCancelVideoDownload(libraryItem)
            }
        }
    }

    fun onOffloadLibraryItem(libraryItem: ILibraryItem) {
        when (libraryItem) {
            is Resource2 -> {
                this@LibraryViewModel.onOffloadResource(libraryItem)
            }
            is BookSet -> {
                onOffloadAllVolumes(libraryItem)
            }
            is StudyBible -> {
                onOffloadStudyBible(libraryItem)
            }
            is Video -> {
                onOffloadVideo(libraryItem)
            }
        }
    }

    /**
     * Only logs the analytics event.
     */
    fun openManageStorage() {
        AnalyticsDelegate.logEvent("library", "manage_storage")
    }

    /**
     * Nothing happens when there is no pending event. With a subscription, the event's product
     * list downloads. Otherwise the plan is looked up by base plan id; if it is missing, invisible
     * products are restored first and the lookup is retried once in that callback.
     */
    fun onSubscriptionResourcePopupAccepted() {
        subscriptionTutorialEvent.value?.let { event ->
            if (event.subscription != null) {
                DownloadManager2.getInstance().downloadProducts(event.productsToDownload, true)
            } else {
                val plan = Subscription.FindByBasePlanId(event.basePlanId)
                if (plan != null) {
                    DownloadManager2.getInstance().downloadProducts(plan.GetDocumentProductIds(), true)
                } else {
                    otLibrary.Instance().RestoreInvisibleProducts(true) { _ ->
                        Subscription.FindByBasePlanId(event.basePlanId)?.let {
                            DownloadManager2.getInstance().downloadProducts(it.GetDocumentProductIds(), true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the showing, then reads again whether the tutorial should still show.
     */
    fun onSubscriptionResourcePopupShown() {
        LibrarySubscriptionTutorial.tutorialShown()
        _shouldShowSubscriptionTutorial.value = LibrarySubscriptionTutorial.showSubscriptionTutorial
    }

    /**
     * Flips the grid flag and persists it before logging.
     */
    fun toggleGridView() {
        _isGridView.value = _isGridView.value.not()
        LibraryPreferences.LIBRARY_IS_GRID.setBoolean(
            getApplication(),
            isGridView.value,
        )
        AnalyticsDelegate.logEvent("library", "switch_display_mode")
    }

    /**
     * Only POPUP and FULLSCREEN swap, and any other mode stays the same but is still saved. The
     * library then closes, and onCleared posts the mode read back from preferences.
     */
    fun toggleTabletViewMode() {
        val newViewMode = when (_libraryViewMode.value) {
            LibraryViewModeEnum.POPUP -> {
                LibraryViewModeEnum.FULLSCREEN
            }
            LibraryViewModeEnum.FULLSCREEN -> {
                LibraryViewModeEnum.POPUP
            }
            else -> {
                _libraryViewMode.value
            }
        }

        if (_libraryViewMode.value != newViewMode) {
            AnalyticsDelegate.logEvent("library", "toggle_fullscreen")
        }

        LibraryPreferences.LIBRARY_VIEW_MODE.setInt(getApplication(), newViewMode.ordinal)
        sendToggleTabletViewModeEvent = true
        closeLibraryCallback()
    }

    fun toggleUseCellForAudioDownloadsPreference() {
        _useCellForAudioDownloads.value = _useCellForAudioDownloads.value.not()
        LibraryPreferences.USE_CELL_FOR_AUDIO_DOWNLOADS.setBoolean(getApplication(), _useCellForAudioDownloads.value)
    }

    fun toggleStoreSearchPreference() {
        _storeSearchEnabled.value = _storeSearchEnabled.value.not()
        LibraryPreferences.SHOW_STORE_SEARCH_RESULTS.setBoolean(getApplication(), _storeSearchEnabled.value)
    }

    fun toggleShowExpiredSubscriptionDocsPreference(newValue: Boolean) {
        SettingsManager.getInstance().setBoolean(1365, newValue, true)
        AnalyticsDelegate.logEvent("library_settings", "toggle_show_expired_content", AnalyticsParam("enabled", newValue))
    }

    fun toggleAutoDownloadOverCellDataPreference(newValue: Boolean) {
        SettingsManager.getInstance().setBoolean(1286, newValue, true)
    }

    /**
     * The preference is written first; the coroutine then deletes user doc id keys according to
     * newValue.
     */
    fun toggleAutoDownloadDocsPreference(newValue: Boolean) {
        SettingsManager.getInstance().setBoolean(1279, newValue, true)
        viewModelScope.launch { LibraryRepo.deleteUserDocIdKeysIfShouldntBeVisible(newValue) }
    }

    fun toggleFurthestLocationPopupEnabledPreference(newValue: Boolean) {
        SettingsManager.getInstance().setBoolean(1316, newValue, true)
    }

    /**
     * Bus handler for purchases: clears both caches, reloads the recommendations and redisplays
     * with the current filter and sort.
     */
    @Subscribe
    fun onPostProductPurchasedRecommended(event: EventPostPurchaseEvent) {
        LibraryRepo.clearCoreLibraryCache()
        LibraryItemsCache.clearCache()
        refreshRecommendedData()
        updateDisplayDocumentsWorkerThreadWrapper(_curFilter.value, _curSort.value)
    }

    /**
     * Hides the tutorial and persists false so that it does not start again.
     */
    fun onLibraryFirstRunTutorialShown() {
        _showLibraryFirstRunTutorial.value = false
        LibraryPreferences.LIBRARY_SHOW_FIRST_RUN_TUTORIAL.setBoolean(getApplication(), false)
    }

    /**
     * Decrements and saves but never goes below 0: 2 becomes 1, then 0, after which calls change
     * nothing.
     */
    fun onShowRestoreResourceTutorialShown() {
        if (_restoreResourceTutorialsToShow.value > 0) {
            _restoreResourceTutorialsToShow.value = _restoreResourceTutorialsToShow.value - 1
            LibraryPreferences.LIBRARY_SHOW_RESTORE_RESOURCE_TUTORIAL.setInt(getApplication(), _restoreResourceTutorialsToShow.value)
        }
    }

    /**
     * Wraps each raw document in a cached or newly created item, drops those that cannot be
     * created, and publishes them with their sizes on Main.
     */
    fun refreshOffloadResourcesData() {
        _offloadStorageDataLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val rawData = LibraryRepo.fetchRawLibraryOffloadStorageData(getApplication())

            val libraryItemsToReturn = arrayListOf<ILibraryItem>()
            rawData.documents.forEach { doc ->
                val newLibraryItem = LibraryItemsCache.getLibraryItem(doc.GetObjectId()) ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(doc.GetObjectId())
                if (newLibraryItem != null) {
                    libraryItemsToReturn.add(newLibraryItem)
                }
            }
            val data = LibraryOffloadStorageData(libraryItemsToReturn, rawData.resourceSizeMap, rawData.expiredResourcesSize)
            withContext(Dispatchers.Main) {
                _offloadStorageData.value = data
                _offloadStorageDataLoading.value = false
            }
        }
    }

    /**
     * Device and library storage are published in the same Main block.
     */
    fun refreshStorageOverviewData() {
        _storageOverviewLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val data = LibraryRepo.fetchLibraryStorageData(getApplication())
            withContext(Dispatchers.Main) {
                _deviceStorage.value = data.deviceStorage
                _libraryStorage.value = data.libraryStorage
                _storageOverviewLoading.value = false
            }
        }
    }

    fun refreshSettingsScreenData() {
        refreshStorageOverviewData()
        refreshUnhideScreenData()
    }

    /**
     * The hidden list is assigned inside the IO coroutine; only the loading flag is reset on Main.
     */
    fun refreshUnhideScreenData() {
        _unhideScreenLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val data = LibraryHiddenItemsRepo.getAllHiddenLibraryItems(getApplication())
            _hiddenLibraryItems.value = data
            withContext(Dispatchers.Main) {
                _unhideScreenLoading.value = false
            }
        }
    }

    fun refreshLibraryMainScreenDisplay() {
        updateDisplayDocumentsWorkerThreadWrapper(_curFilter.value, _curSort.value)
    }

    /**
     * Same pattern as refreshBookSetScreenDisplayData: the loading flag is set here and the helper
     * runs on IO.
     */
    fun refreshManageAudioStorageData(productId: Long) {
        _manageAudioStorageLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            LibraryViewModelRefreshManageAudioStorageData(this@LibraryViewModel, productId)()
        }
    }

    /**
     * Requests a single book or track and marks it downloading and not canceled; only Bible books
     * are logged.
     */
    fun manageAudioDownloadItem(audioDownloadItem: AudioBookDownloadItem) {
        DownloadProductUtils.downloadBook(getApplication<Application>(), audioDownloadItem.productId, audioDownloadItem.isBible, audioDownloadItem.bookOrTrack.toInt(), audioDownloadItem.index)
        audioDownloadItem.downloading.value = true
        audioDownloadItem.canceled.value = false

        if (audioDownloadItem.isBible) {
            AnalyticsDelegate.logEvent("audio", "download_book_of_audio_bible", AnalyticsParam("product_id", audioDownloadItem.productId), AnalyticsParam("book_num", audioDownloadItem.bookOrTrack.toInt()))
        }
    }

    /**
     * Cancels the download and resets the item's size to 0.
     */
    fun manageAudioCancelDownload(audioDownloadItem: AudioBookDownloadItem) {
        DownloadProductUtils.cancelDownloadBook(getApplication<Application>(), audioDownloadItem.productId, audioDownloadItem.isBible, audioDownloadItem.bookOrTrack.toInt(), audioDownloadItem.index)
        audioDownloadItem.downloading.value = false
        audioDownloadItem.canceled.value = true
        audioDownloadItem.currentSize.value = 0f
    }

    /**
     * Only Bible books are logged, under an event name chosen by the layout variant.
     */
    fun manageAudioOffloadItem(audioDownloadItem: AudioBookDownloadItem, variant: ManageAudioLayoutVariantEnum) {
        DownloadProductUtils.removeBook(getApplication<Application>(), audioDownloadItem.productId, audioDownloadItem.isBible, audioDownloadItem.bookOrTrack.toInt(), audioDownloadItem.index)
        audioDownloadItem.downloaded.value = false
        audioDownloadItem.currentSize.value = 0f

        if (audioDownloadItem.isBible) {
            when (variant) {
                ManageAudioLayoutVariantEnum.OFFLOAD_DATA -> AnalyticsDelegate.logEvent("library_offload", "offload_audio_bible_book", AnalyticsParam("product_id", audioDownloadItem.productId), AnalyticsParam("book_num", audioDownloadItem.bookOrTrack))
                ManageAudioLayoutVariantEnum.DOWNLOAD_DATA -> AnalyticsDelegate.logEvent("audio", "delete_downloaded_bible_book", AnalyticsParam("product_id", audioDownloadItem.productId), AnalyticsParam("book_num", audioDownloadItem.bookOrTrack))
            }
        }
    }

    /**
     * Nothing happens without loaded data. Each index reported by downloadAll marks its item, and
     * indexes past the end of the item list are ignored; with 10 items, index 10 is skipped.
     */
    fun manageAudioDownloadAll() {
        _manageAudioStorageData.value?.let { manageAudioData ->
            DownloadProductUtils.downloadAll(getApplication(), manageAudioData.resource.productId) { index ->
                if (index < manageAudioData.audioBookItems.size) {
                    val audioBookItem = manageAudioData.audioBookItems[index]
                    audioBookItem.downloading.value = true
                    audioBookItem.canceled.value = false
                }
            }
            if (manageAudioData.resource.isVersified) {
                AnalyticsDelegate.logEvent("audio", "download_whole_bible", AnalyticsParam("product_id", manageAudioData.resource.productId))
            } else {
                AnalyticsDelegate.logEvent("audio", "download_audio_book", AnalyticsParam("product_id", manageAudioData.resource.productId))
            }
        }
    }

    fun manageAudioCancelAllDownload() {
        _manageAudioStorageData.value?.let { manageAudioData ->
            DownloadProductUtils.cancelDownloadProduct(getApplication(), manageAudioData.resource.productId)

            manageAudioData.audioBookItems.forEach { audioBookItem ->
                audioBookItem.downloading.value = false
                audioBookItem.canceled.value = true
            }
        }
    }

    /**
     * Clears the badge and marks all current updates seen; onCleared then saves them for the next
     * launch.
     */
    fun onUpdatesScreenDismmissed() {
        _updatesBadged.value = false
        UpdatesCacheManager.markAllUpdatesAsPreviouslySeen()
    }

    fun onUpsellNotificationItemClickedOrDeleted(bookSetProductId: Long) {
        UpsellsManager.notificationItemSeenOrDeleted(getApplication(), bookSetProductId)
    }

    /**
     * Preferences are saved before the listeners are removed, and the tablet view event is posted
     * last, after everything has been unregistered.
     */
    override fun onCleared() {
        saveAlreadyShownUpdatesPreferencesForNextLaunch()
        saveBookSetLastTabsForNextLaunch()
        libraryCoreNotificationListener.unregisterAndClearBridge()
        audioProgressListener.unregister()
        EventBusIap.getDefault().unregister(this)

        if (sendToggleTabletViewModeEvent) {
            LibraryEventBus.getDefault()?.post(LibraryToggleTabletViewMode(LibraryViewModeEnum.getFromId(LibraryPreferences.LIBRARY_VIEW_MODE.getInt(getApplication()))))
        }
    }

    /**
     * Applies only when the manage-audio data belongs to this product and bookIndex is within the
     * item list.
     */
    override fun audioBookDownloadItemStatusUpdate(productId: Long, bookIndex: Int, currentSize: Float, downloaded: Boolean, downloading: Boolean) {
        _manageAudioStorageData.value?.let { manageAudioData ->
            if (manageAudioData.resource.productId == productId && bookIndex < manageAudioData.audioBookItems.size) {
                val audioBookItem = manageAudioData.audioBookItems[bookIndex]

                audioBookItem.currentSize.value = currentSize
                audioBookItem.downloaded.value = downloaded
                audioBookItem.downloading.value = downloading
            }
        }
    }

    /**
     * The audio callbacks look up only cached Resource2 items and never create them.
     */
    override fun audioDownloadCancelled(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItemAsResource(productId)
        libraryItem?.setDownloadProgress(0f)
        libraryItem?.setDownloaded(false)
        libraryItem?.setCurrentlyDownloading(false)
    }

    override fun audioDownloadFailed(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItemAsResource(productId)
        libraryItem?.setDownloadProgress(0f)
        libraryItem?.setDownloaded(false)
        libraryItem?.setCurrentlyDownloading(false)
        updateDownloadsNotifications()
    }

    override fun audioDownloadFinished(productId: Long) {
        val libraryItem = LibraryItemsCache.getLibraryItemAsResource(productId)
        libraryItem?.setDownloadProgress(1f)
        libraryItem?.setDownloaded(true)
        libraryItem?.setCurrentlyDownloading(false)
        libraryItem?.setHasAvailableUpdate(false)
    }

    /**
     * Progress arrives as whole percent, so 30 becomes 0.3f; a canceled update turns the
     * downloading flag off.
     */
    override fun updateDownloadProgress(productId: Long, percentProgress: Int, isCanceled: Boolean) {
        val libraryItem = LibraryItemsCache.getLibraryItemAsResource(productId)
        libraryItem?.setCurrentlyDownloading(!isCanceled)
        libraryItem?.setDownloadProgress(percentProgress / 100.0f)
    }
}
