/*
 * Holds the state behind a split-screen library: a filtered, sorted list of library items and, for
 * one opened book set, the volumes shown on each tab plus in-set search results. A lifecycle
 * ON_RESUME calls refreshData, which reloads filters, sorts, the visible list and the filter
 * counts on an IO coroutine, and rebuilds the open book set screen. Download and install
 * notifications from the core listener update the Resource2 objects kept in bookSetResourcesCache,
 * but only for components of the displayed book set. User actions go through private helpers that
 * run canOpenOrDownload before opening or downloading a document. Refreshes and preference saving
 * only happen while the object is registered as a lifecycle observer, and onCleared undoes the
 * listener and event bus registrations made in init.
 */
package quabevio.melvovio.fragments.library.viewModels

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.scrolling.ScrollPositionStateModel
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.events.FavoritesEdited
import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.libraryRepo.FavoritesEditCacheManager
import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.LibrarySearch
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.BookSetVolumeProduct
import quabevio.melvovio.fragments.library.models.LibraryBookSetVolumesData
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingToggle
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import core.otReader.webTextView.otWebTextView
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import unnamed.BookComponent
import unnamed.BookCoverImage
import unnamed.DocumentProduct
import unnamed.DownloadManager2
import unnamed.RecentTextLocation
import unnamed.LibraryItemAccess
import unnamed.Subscription2
import unnamed.TimedRange

/**
 * onNavigate is only invoked when a text document is opened with engine 2.
 */
class LibrarySplitViewModel(val onNavigate: (NavKey) -> Unit) : ViewModel(), LifecycleEventObserver {
	/**
	 * The application instance outlives this view model and serves preference access and string
	 * lookups.
	 */
	private val context = QuabeVioApplication.getInstance()

	private val textEngine = 2

	/**
	 * Read once at construction and never reassigned here, so isCurrentlyOpen compares against the
	 * document that was open when the view model was created.
	 */
	private var currentlyOpenedDocument: DocumentProduct? =
		LibraryRepo.currentlyOpenedDocument(
			textEngine
		)

	/**
	 * Every item kept by processDocuments and every book set resolved by id, keyed by product id;
	 * refreshData clears it before reloading. It is written both from IO coroutines and from
	 * direct calls.
	 */
	private var allLibraryItems: MutableMap<Long, ILibraryItem> = ConcurrentHashMap()

	// when looking at the contents of a book set, the items in the collection will be cached here
	// so that i only have to fetch each item once when opening the book set
	internal val bookSetResourcesCache: MutableMap<Long, Resource2> = ConcurrentHashMap()

	/**
	 * This will be the primary data that's displayed in Library. Each time a new doc filter is
	 * selected, the details of this data will be reset
	 */
	private val _libraryItemsToDisplay = MutableStateFlow(listOf<ILibraryItem>())
	val libraryItemsToDisplay = _libraryItemsToDisplay.asStateFlow()
	/**
	 * Per book set product id, the tab index last chosen; the upgrades tab is never stored here,
	 * so reopening a book set falls back to another tab.
	 */
	private val _bookSetLastTabs =
		LibraryPreferences.LIBRARY_BOOK_SET_LAST_TAB_MAP.getMap(context)


	/**
	 * The (-1, null, false) value is the empty state that cleanupBookSetScreenDisplayData also
	 * resets to.
	 */
	internal val _bookSetVolumesData = MutableStateFlow(
		LibraryBookSetVolumesData(
			-1,
			null,
			false
		)
	)
	val bookSetVolumesData: StateFlow<LibraryBookSetVolumesData> = _bookSetVolumesData.asStateFlow()

	/**
	 * Non-null while a book set screen is shown; every download callback first checks the product
	 * against this set's components.
	 */
	internal val _currentDisplayBookSet = MutableStateFlow<BookSet?>(null)
	val currentDisplayBookSet: StateFlow<BookSet?> = _currentDisplayBookSet.asStateFlow()

	/**
	 * Collected with collectLatest in onBookSetSearchTextChanged, so a new value cancels a search
	 * that is still being built.
	 */
	val bookSetSearchStringFlow = MutableStateFlow("")
	/**
	 * Holds the same empty (-1, null, false) value whenever the search text is blank.
	 */
	private val _bookSetSearchContent =
		MutableStateFlow(
			LibraryBookSetVolumesData(
				-1,
				null,
				false
			)
		)
	val bookSetSearchContent: StateFlow<LibraryBookSetVolumesData> =
		_bookSetSearchContent.asStateFlow()

	/**
	 * Set true before, and false after, each full library load and each book set refresh.
	 */
	internal val _loadingData = MutableStateFlow(false)
	val loadingData = _loadingData.asStateFlow()

	/**
	 * Null whenever no book set is displayed.
	 */
	internal val _currentBookSetTab =
		MutableStateFlow<SplitLibraryBookSetMainScreenRoutes?>(null)
	val currentBookSetTab = _currentBookSetTab.asStateFlow()

	private val _availableFilters = MutableStateFlow(listOf<LibraryFilter>())
	val availableFilters = _availableFilters.asStateFlow()

	/**
	 * Filter objectId mapped to its number of available documents; updateFilterCounts rebuilds it.
	 */
	private val _filterCounts = MutableStateFlow<Map<Long, Int>>(emptyMap())
	val filterCounts = _filterCounts.asStateFlow()

	/**
	 * Sort id mapped to its label; empty until initializeLibraryData fills it.
	 */
	private val _availableSorts = MutableStateFlow<Map<Int, String>>(LinkedHashMap())
	val availableSorts = _availableSorts.asStateFlow()

	/**
	 * The saved filter type and object id let initializeLibraryData resolve the filter chosen last
	 * time; ON_STOP writes them back.
	 */
	private var _curFilterType = LibraryFilterType.getEnumFromOrdinal(LibraryPreferences.LIBRARY_SPLIT_FILTER.getInt(context))
	private var _curFilterObjId = LibraryPreferences.LIBRARY_SPLIT_FILTER_CATEGORY.getLong(context)
	/**
	 * All books is only the value until the first load replaces it with the filter resolved from
	 * the saved type and id.
	 */
	private val _curFilter = MutableStateFlow(LibraryFilter.withAllBooks(context))
	val curFilter = _curFilter.asStateFlow()

	/**
	 * The sort id also picks the item subtitle: 1 author, 2 publisher, 3 recents, anything else
	 * title progress.
	 */
	private val _curSort = MutableStateFlow(LibraryPreferences.LIBRARY_SPLIT_SORT.getInt(context))
	val curSort = _curSort.asStateFlow()

	// The split library does not follow library changes, file counts or book set download
	// progress; those notifications get no-op handlers.
	private val libraryCoreNotificationListener = LibraryCoreNotificationListener(
		{}, {},
		::updateDownloadProgress,
		::downloadStarted,
		::downloadFinished,
		::downloadFailed,
		::installFinished,
		{ _, _ -> },
		::bookSetComponentChange,
		viewModelScope,
		Dispatchers.IO
	)

	/**
	 * The callback lets the UI report its last visible index; a null report keeps the previous
	 * one.
	 */
	private val _scrollStateModel =
		MutableStateFlow(
			ScrollPositionStateModel(
				0,
				{ lastItemIndex -> updateScrollPositionStateModel(lastItemIndex) }
			)
		)
	val scrollStateModel = _scrollStateModel.asStateFlow()

	/**
	 * The search collector runs until viewModelScope is cancelled, since collectLatest on a
	 * StateFlow never completes.
	 */
	init {
		viewModelScope.launch(Dispatchers.IO) {
			onBookSetSearchTextChanged()
		}
		libraryCoreNotificationListener.registerForNotifications()
		LibraryEventBus.getDefault()?.register(this)

	}

	/**
	 * The notification carries the changed book set's product id in args.offset; other book sets
	 * are ignored.
	 */
	internal fun bookSetComponentChange(args: TimedRange) {
		_currentDisplayBookSet.value?.let { curBookSet ->
			if (curBookSet.productId == args.offset) {
				//if a book set is being displayed and its contents have changed, recount its volumes
				curBookSet.recountVolumes()
				//if the device tab is active, refresh the data it's showing
				if (_currentBookSetTab.value == SplitLibraryBookSetMainScreenRoutes.DeviceScreen) {
					refreshBookSetScreenDisplayData(curBookSet)
				}
			}
		}
	}

	/**
	 * Returns false only when access state 2 comes with no active license, and in that case may
	 * also launch UI. If any license exists, the user is sent to the subscription overview when
	 * the marketing toggle is active, or else to the management page chosen by
	 * SubscriptionUrlUtil.
	 */
	private fun canOpenOrDownload(doc: DocumentProduct): Boolean {
		val ri = LibraryItemAccess(
			doc
		)

		// With no license entries at all, this still returns false without showing anything.
		if (ri.accessState == 2 && ri.findActiveLicense() == null) {
			val ph = ri.licenses
			if (ph.items.size > 0) {
				// Only the entry at key 0L is used, read as a Subscription2.
				val jm = ph[0L] as Subscription2
				if (SubscriptionMarketingToggle.isActive) {
					SubscriptionLauncher.launchSubscriptionActivity(
						context,
						SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
							prefSubscriptionId = jm.getInt64AtColumnNamed(
								"subscription_id"
							),
							prefBasePlanId = jm.getInt64AtColumnNamed("billing_id"),
							fromLocationEnum = SubscriptionLocationsEnum.EXPIRATION_WARNING,
							desiredProductId = doc.GetObjectId()
						)
					)
				} else {
					SubscriptionUrlUtil.determineSubscriptionManagementPage(
						context,
						jm,
						SubscriptionLocationsEnum.EXPIRATION_WARNING
					)
				}
			}
			return false
		}
		return true
	}

	private fun cancelDownload(resource: Resource2) {
		DownloadManager2.getInstance().cancelDownloads(resource.productId)
	}

	/**
	 * Only documents of type 1 become a cached Resource2; any other type or a missing document
	 * gives null and caches nothing, so later calls for that id query the library again.
	 */
	internal fun createBookSetComponentFromComponentIdAndAddToCache(componentId: Long): Resource2? {
		val document = otLibrary.getInstance().getDocument(componentId)
		if (document != null && document.getDocumentType() == 1) {
			val resource = Resource2.createResourceFromDocument(
				document, isCurrentlyOpen(document)
			)
			bookSetResourcesCache[componentId] = resource
			return resource
		}
		return null
	}

	/**
	 * Resets progress to 0, downloaded to false and the downloading flag, so the volume shows as
	 * not started.
	 */
	internal fun downloadFailed(productId: Long) {
		_currentDisplayBookSet.value?.let {
			if (it.hasComponentId(productId)) {
				val resource =
					bookSetResourcesCache[productId]
						?: createBookSetComponentFromComponentIdAndAddToCache(productId)
				resource?.setDownloadProgress(0f)
				resource?.setDownloaded(false)
				resource?.setCurrentlyDownloading(false)
			}
		}
	}

	/**
	 * Progress is left as is; installFinished sets it to 1 afterwards.
	 */
	internal fun downloadFinished(productId: Long) {
		_currentDisplayBookSet.value?.let {
			if (it.hasComponentId(productId)) {
				val resource =
					bookSetResourcesCache[productId]
						?: createBookSetComponentFromComponentIdAndAddToCache(productId)
				resource?.setCurrentlyDownloading(false)
				resource?.setDownloaded(true)
			}
		}
	}

	/**
	 * Reports false when the document is null, access is denied, or it is already downloaded and
	 * not queued; because && binds tighter than ||, a downloaded but queued document still
	 * downloads. For types other than 1 neither branch runs and the callback is not called.
	 */
	private fun downloadProduct(doc: DocumentProduct?, callback: (Boolean) -> Unit) {
		val z = doc?.isQueued() ?: false
		// canOpenOrDownload runs before the downloaded check, so a denied document can open the
		// subscription screens even if its files are present.
		if (doc == null || !canOpenOrDownload(doc) || LibraryRepo.isDownloaded(doc) && z.not()) {
			callback(
				false
			)
		} else if (doc.documentType == 1) {
			downloadTextProduct(doc)
			callback(
				true
			)
		}
	}

	private fun downloadTextProduct(doc: DocumentProduct) {
		viewModelScope.launch(Dispatchers.IO) {
			DownloadManager2.getInstance().downloadProduct(
				doc.GetObjectId(), true
			)
		}
	}

	/**
	 * For a component of the displayed book set only that volume's flags change; any other product
	 * triggers a full refreshData.
	 */
	internal fun installFinished(productId: Long) {
		val bookSet = _currentDisplayBookSet.value
		if (bookSet != null && bookSet.hasComponentId(productId)) {
			val resource =
				bookSetResourcesCache[productId]
					?: createBookSetComponentFromComponentIdAndAddToCache(productId)
			resource?.setDownloadProgress(1f)
			resource?.setDownloaded(true)
			resource?.setCurrentlyDownloading(false)
		} else {
			refreshData()
		}
	}

	/**
	 * The same type 2 check keeps openProductInEngine from opening such documents.
	 */
	private fun isAudio(document: DocumentProduct): Boolean {
		return document.documentType == 2
	}

	/**
	 * Wrapper function to identify if text document is item currently open in engine
	 */
	private fun isCurrentlyOpen(document: DocumentProduct): Boolean = !isAudio(
		document
	) && currentlyOpenedDocument?.GetObjectId() == document.GetObjectId()

	/**
	 * Only type 1 documents have their files removed; null or any other type is ignored.
	 */
	private fun offloadDocument(doc: DocumentProduct?) {
		if ((doc != null) && (doc.documentType == 1)) {
			doc.removeFiles()
		}
	}

	/**
	 * For each non-blank value, searches the displayed book set and places every result row at its
	 * component_order. A row becomes a Resource2 from LibraryItemsCache or a newly created one; if
	 * neither exists it becomes a BookSetVolumeProduct showing only the volume name. With no book
	 * set displayed, the previous results stay.
	 */
	private suspend fun onBookSetSearchTextChanged() {
		bookSetSearchStringFlow.collectLatest {
			if (it.isNotBlank()) {
				currentDisplayBookSet.value?.let { bookSet ->
					val searchResults = LibrarySearch.getBookSetSearchResults(
						it,
						bookSet
					)
					val bookSetId = bookSet.productId
					val data = LibraryBookSetVolumesData(
						bookSetId,
						null,
						false
					)

					for (result in searchResults) {
						val resource =
							LibraryItemsCache.getLibraryItemAsResource(
								result.getInt64AtColumnNamed("component_product_id")
							)
								?: createBookSetComponentFromComponentIdAndAddToCache(
									result.getInt64AtColumnNamed("component_product_id")
								)
						if (resource != null) {
							data.addResource(
								result.getInt64AtColumnNamed("component_order"), resource
							)
						} else {
							val product = BookSetVolumeProduct(
								result.getInt64AtColumnNamed("component_product_id"),
								result.getStringAtColumnNamed("volume_name").value
							)
							data.addProduct(
								result.getInt64AtColumnNamed("component_order"), product
							)
						}
					}
					_bookSetSearchContent.value = data
				}
			} else _bookSetSearchContent.value =
				LibraryBookSetVolumesData(
					-1,
					null,
					false
				)
		}
	}

	/**
	 * Prefers the cached instance so the flag change lands on the object the book set screen
	 * shows; an uncached resource is stored first.
	 */
	private fun onCancelDownload(resource: Resource2) {
		val cachedResource = bookSetResourcesCache[resource.productId] ?: resource.apply {
			bookSetResourcesCache[productId] = this
		}
		cancelDownload(cachedResource)
		cachedResource.setCurrentlyDownloading(false)
	}

	internal fun onCancelDownloadAllVolumes(bookSet: BookSet) {
		DownloadManager2.getInstance().cancelDownloads(bookSet.productId)
		bookSet.setCurrentlyDownloading(false)
	}

	/**
	 * Requests the whole book set and clears the per-volume downloading flags; later progress
	 * notifications set them again through updateDownloadProgress.
	 */
	internal fun onDownloadAllVolumes(bookSet: BookSet) {
		DownloadManager2.getInstance().downloadProduct(
			bookSet.productId, true
		)
		bookSet.setCurrentlyDownloading(true)
		for (componentId in bookSet.bookSetComponents) {
			bookSetResourcesCache[componentId]?.setCurrentlyDownloading(false)
		}
	}

	/**
	 * Uses the same cache-or-store step as onCancelDownload, so the callback finds the instance
	 * whose flag it updates.
	 */
	private fun onDownloadResource(resource: Resource2) {
		downloadProduct(
			(bookSetResourcesCache[resource.productId] ?: resource.apply {
				bookSetResourcesCache[productId] = this
			}).otDocument,
			callback = { isDownloading ->
				bookSetResourcesCache[resource.productId]?.setCurrentlyDownloading(isDownloading)
			}
		)
	}

	/**
	 * Downloaded is cleared even when the document is not available; files, volume counts and the
	 * analytics event follow only when it is.
	 */
	private fun onOffloadResource(resource: Resource2) {
		resource.setDownloaded(false)
		if (resource.otDocument.isAvailable) {
			offloadDocument(resource.otDocument)
			_currentDisplayBookSet.value?.let {
				it.recountVolumes()
			}
			AnalyticsDelegate.logEvent(
				"library_offload", "offload_product", AnalyticsParam(
					"product_id", resource.productId
				)
			)
		}
	}

	/**
	 * Only type 1 resources react: available ones open with engine 2, the rest start a download.
	 */
	private fun onOpenOrDownloadResource(resource: Resource2) {
		if (resource.otDocumentType == 1) {
			if (resource.otDocument.isAvailable) {
				openProductInEngine(
					resource.otDocument, 2, { }
				)
			} else {
				downloadProduct(
					resource.otDocument,
					{ isDownloading ->
						bookSetResourcesCache[resource.productId]?.setCurrentlyDownloading(isDownloading)
					}
				)
			}
		}
	}

	/**
	 * Reports false for a null, unavailable or access-denied document and for type 2; everything
	 * else goes to openTextProduct.
	 */
	private fun openProductInEngine(
		doc: DocumentProduct?,
		engine: Int,
		callback: (Boolean) -> Unit
	) {
		if (doc != null && doc.isAvailable && canOpenOrDownload(
				doc
			)
		) {
			if (doc.documentType != 2) {
				openTextProduct(
					doc, engine, callback
				)
			} else {
				callback(
					false
				)
			}
		} else {
			callback(
				false
			)
		}
	}

	/**
	 * Engine 1 opens the main web view and engine 2 navigates through onNavigate; any other engine
	 * opens nothing yet still reports true.
	 */
	private fun openTextProduct(doc: DocumentProduct, engine: Int, op: (Boolean) -> Unit) {
		if (doc.isAvailable) {
			when (engine) {
				1 -> {
					BibleWebViewRepo.openDocumentInMainWebView(
						doc, null
					)
				}

				2 -> onNavigate(
					BibleWebViewNavKey.BibleWebView(doc.GetObjectId(), "")
				)
			}
			op(
				true
			)
		} else {
			op(
				false
			)
		}
	}

	/**
	 * Skips product kind 3. Type 1 is kept only when available, types 3 and 4 only as book sets
	 * with at least one downloaded volume, and type 5 only as study bibles with notes downloaded;
	 * other types are dropped. Kept items keep the fetched order, which carries the repository's
	 * sort.
	 */
	private fun processDocuments(docs: Iterable<DocumentProduct>): List<ILibraryItem> {
		//this function is responsible for taking all library items from one of the filters and figuring out what java object type they need to be to be displayed
		val items = mutableListOf<ILibraryItem>()
		for (doc in docs) {
			if (doc.productKind == 3) {
				continue
			}
			when (doc.documentType) {
				1 -> {
					if (doc.isAvailable) {
						// Values are wrapped in Compose state; progress starts at 0f and the
						// open-document flag comes from isCurrentlyOpen.
						val resource = Resource2(
							doc.GetObjectId(),
							mutableStateOf(
								LibraryRepo.fetchSubscriptionState(
									doc
								)
							),
							mutableStateOf(true),
							mutableStateOf(
								LibraryRepo.isDownloading(
									doc.GetObjectId()
								)
							),
							mutableStateOf(0f),
							mutableStateOf(false),
							mutableStateOf(otLibrary.getInstance().isManaged(doc)),
							mutableStateOf(isCurrentlyOpen(doc)),
							doc.isBible,
							false,
							mutableStateOf(
								BookCoverImage.findCoverFile(
									doc
								)?.file?.absolutePath
							),
							mutableStateOf(
								false
							),
							doc
						)
						allLibraryItems.put(resource.productId, resource)
						items.add(
							resource
						)
					}
				}

				3, 4 -> {
					val bookSet =
						BookSet.createBookSetFromProductId(
							doc.GetObjectId()
						)
					if (bookSet != null && bookSet.totalVolumesDownloaded.value != 0) {
						allLibraryItems.put(bookSet.productId, bookSet)
						items.add(
							bookSet
						)
					}
				}

				5 -> {
					val studyBible =
						StudyBible.createStudyBibleFromProductId(doc.GetObjectId())

					if (studyBible != null && studyBible.notesDownloaded) {
						allLibraryItems.put(studyBible.productId, studyBible)
						items.add(
							studyBible
						)
					}
				}
			}
		}
		return items
	}

	/**
	 * The library reload runs asynchronously, while the book set screen rebuild starts right away
	 * on the calling thread.
	 */
	private fun refreshData() {
		allLibraryItems.clear()
		initializeLibraryData()
		currentDisplayBookSet.value?.let {
			initializeBookSetScreenDisplayData(
				it.productId
			)
		}
	}

	private fun resolveDescriptionForAuthorSort(libraryItem: ILibraryItem): String? {
		return libraryItem.otDocument.getAuthorsDisplay()
	}

	private fun resolveDescriptionForPublisherSort(libraryItem: ILibraryItem): String? {
		return libraryItem.otDocument.getPublisherName().value
	}

	/**
	 * last_opened is in seconds; 1_000 becomes 1_000_000 ms before formatting with the short date
	 * and time style. Zero or negative gives the never-opened text.
	 */
	private fun resolveDescriptionForRecentsSort(libraryItem: ILibraryItem): String? {
		val timestampSeconds = libraryItem.otDocument.getInt64AtColumnNamed("last_opened")
		//multiplying by 1000 to convert to milliseconds
		val timestampMillis: Long = timestampSeconds * 1000
		return if (timestampSeconds > 0) {
			val date = Date(timestampMillis)
			context.getString(R.string.library_last_opened_date).format(
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date)
			)
		} else {
			context.getString(R.string.library_never_opened)
		}
	}

	/**
	 * With progress 42.6 a text item shows the reading progress label followed by ": 43%"; type 2
	 * uses the listening template instead. With no progress the publisher or author text is used.
	 */
	private fun resolveDescriptionForTitleSort(libraryItem: ILibraryItem): String? {
		val doc = libraryItem.otDocument
		return LibraryRepo.getCompletionProgressForDocument(doc)?.let { percentComplete ->
			if (doc.getDocumentType() == 2) {
				context.getString(R.string.library_listening_progress_percent).format(
					percentComplete
				)
			} else {
				String.format(
					"%s: %.0f%%",
					context.getString(R.string.reading_progress),
					percentComplete
				)
			}
		} ?: getPublisherOrAuthorLibraryItemDescription(
			libraryItem
		)
	}

	/**
	 * Versified items prefer the publisher name and fall back to authors; others do the reverse.
	 * Both can be blank or null, which getLibraryItemDescription turns into an empty string.
	 */
	private fun getPublisherOrAuthorLibraryItemDescription(libraryItem: ILibraryItem): String? {
		val source =
			when {
				libraryItem.isVersified -> {
					val seriesNameOrAuthorName = libraryItem.otDocument.getPublisherName().value
					if (!seriesNameOrAuthorName.isNullOrBlank()) {
						seriesNameOrAuthorName
					} else {
						libraryItem.otDocument.getAuthorsDisplay()
					}
				}

				else -> {
					val authorNameOrSeriesName = libraryItem.otDocument.getAuthorsDisplay()
					if (!authorNameOrSeriesName.isNullOrBlank()) {
						authorNameOrSeriesName
					} else {
						libraryItem.otDocument.getPublisherName().value
					}
				}
			}
		return source
	}

	/**
	 * The loading flag is set on the caller's thread; the IO coroutine then resolves filters, the
	 * saved filter, sorts, the list and finally the counts, clearing the flag only after the
	 * counts.
	 */
	private fun initializeLibraryData() {
		_loadingData.value = true
		viewModelScope.launch(Dispatchers.IO) {
			_availableFilters.value = LibraryRepo.getAllSplitFilters(context).toList()
			_curFilter.value = LibraryRepo.getFilterByFilterType(
				context, _curFilterType, _curFilterObjId
			)
			_availableSorts.value = LibraryRepo.getAllSortsAsMap(context)
			updateDisplayDocuments(
				_curFilter.value, _curSort.value
			)
			updateFilterCounts()
			_loadingData.value = false
		}
	}

	/**
	 * Stores the filter type by ordinal, so reordering LibraryFilterType changes what the saved
	 * value restores to.
	 */
	private fun saveFilterAndSortPreferencesForNextLaunch() {
		LibraryPreferences.LIBRARY_SPLIT_FILTER.setInt(
			context, _curFilterType.ordinal
		)
		LibraryPreferences.LIBRARY_SPLIT_FILTER_CATEGORY.setLong(
			context, _curFilterObjId
		)
		LibraryPreferences.LIBRARY_SPLIT_SORT.setInt(context, _curSort.value)
	}

	/**
	 * Favorites filters always use sort 0, the title sort, whatever sort is passed; calls without
	 * a sort, such as onEvent, also get 0.
	 */
	private fun updateDisplayDocuments(filter: LibraryFilter, sort: Int = 0) {
		val sortValue = if (LibraryFilterType.isFavoritesFilterType(filter.filterType)) {
			0
		} else {
			sort
		}
		_libraryItemsToDisplay.value =
			processDocuments(LibraryRepo.fetchFilteredDocuments(filter, sortValue))
	}

	/**
	 * Converts a 0–100 percentage to a fraction, so 45 becomes 0.45f.
	 */
	internal fun updateDownloadProgress(productId: Long, progressPercent: Int) {
		_currentDisplayBookSet.value?.let {
			if (it.hasComponentId(productId)) {
				(bookSetResourcesCache[productId]
					?: createBookSetComponentFromComponentIdAndAddToCache(productId))?.let {
					it.setCurrentlyDownloading(true)
					it.setDownloadProgress(progressPercent / 100.0f)
				}

			}
		}
	}

	/**
	 * Fetches each filter with sort 0 and counts only available documents; filters sharing an
	 * objectId overwrite each other's count.
	 */
	private fun updateFilterCounts() {
		_filterCounts.value = mutableMapOf<Long, Int>().apply {
			_availableFilters.value.forEach { filter ->
				put(
					filter.objectId,
					filter.fetchDocuments(0).filter { it.isAvailable }.size
				)
			}
		}
	}

	private fun updateScrollPositionStateModel(lastItemIndex: Int?) {
		_scrollStateModel.update {
			it.copy(lastItemIndex = lastItemIndex ?: it.lastItemIndex)
		}
	}

	/**
	 * Runs the list reload on the calling thread, unlike the IO coroutine used by
	 * initializeLibraryData.
	 */
	fun cleanupBookSetScreenDisplayData() {
		_currentDisplayBookSet.value = null
		_currentBookSetTab.value = null
		_bookSetVolumesData.value =
			LibraryBookSetVolumesData(
				-1,
				null,
				false
			)
		updateDisplayDocuments(
			_curFilter.value, _curSort.value
		)
	}

	/**
	 * The collector sees the blank value and resets the search results.
	 */
	fun cleanupBookSetSearchScreen() {
		bookSetSearchStringFlow.value = ""
	}

	/**
	 * Only the downloading flag is set; progress arrives through updateDownloadProgress.
	 */
	fun downloadStarted(productId: Long) {
		_currentDisplayBookSet.value?.let {
			if (it.hasComponentId(productId)) {
				val resource =
					bookSetResourcesCache[productId]
						?: createBookSetComponentFromComponentIdAndAddToCache(productId)
				resource?.setCurrentlyDownloading(true)
			}
		}
	}


	fun getLibraryItemCompletionProgress(libraryItem: ILibraryItem): Double {
		// A document with no reading position counts as 0 percent, as the item templates show it.
		return LibraryRepo.getCompletionProgressForDocument(libraryItem.otDocument) ?: 0.0
	}

	fun getLibraryItemDescription(libraryItem: ILibraryItem): String {
		// An item with nothing to show under the title gets an empty subtitle.
		return when (_curSort.value) {
			1 -> resolveDescriptionForAuthorSort(
				libraryItem
			)

			2 -> resolveDescriptionForPublisherSort(
				libraryItem
			)

			3 -> resolveDescriptionForRecentsSort(
				libraryItem
			)

			else -> resolveDescriptionForTitleSort(
				libraryItem
			)
		} ?: ""
	}

	/**
	 * Opens the cloud tab when the set has no downloaded volumes, has no saved tab, or last saved
	 * the upgrades tab; otherwise restores the saved tab. For example, a saved device tab with
	 * zero downloaded volumes still opens on cloud. Unknown ids create nothing.
	 */
	fun initializeBookSetScreenDisplayData(bookSetId: Long) {
		(allLibraryItems[bookSetId] as? BookSet
			?: BookSet.createBookSetFromProductId(
				bookSetId
			))?.let {
			allLibraryItems[bookSetId] = it
			_currentDisplayBookSet.value = it
			it.recountVolumes()
			val lastTab = _bookSetLastTabs[it.productId]

			if (it.totalVolumesDownloaded.value == 0 || lastTab == null || lastTab == SplitLibraryBookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
				_bookSetLastTabs[it.productId] = SplitLibraryBookSetMainScreenRoutes.CloudScreen.tabIndex
				onBookSetScreenTabSwitched(
					it,
					SplitLibraryBookSetMainScreenRoutes.CloudScreen
				)
			} else {
				val bookSetScreenRoute =
					SplitLibraryBookSetMainScreenRoutes.getValidSavedTabFromTabIndex(
						lastTab
					)
				onBookSetScreenTabSwitched(
					it,
					bookSetScreenRoute
				)
			}
		}
	}

	/**
	 * Setting the tab before refreshing matters because refreshBookSetScreenDisplayData reads
	 * _currentBookSetTab to choose its filter.
	 */
	fun onBookSetScreenTabSwitched(bookSet: BookSet, bookSetScreenRoute: SplitLibraryBookSetMainScreenRoutes) {
		if (bookSetScreenRoute.tabIndex == SplitLibraryBookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
			// intentionally do nothing
		} else {
			_bookSetLastTabs[bookSet.productId] = bookSetScreenRoute.tabIndex
		}
		_currentBookSetTab.value = bookSetScreenRoute
		refreshBookSetScreenDisplayData(
			bookSet
		)

	}

	/**
	 * Resolves the book set by id the same way initializeBookSetScreenDisplayData does and caches
	 * it in allLibraryItems.
	 */
	fun onBookSetScreenTabSwitched(bookSetId: Long, bookSetScreenRoute: SplitLibraryBookSetMainScreenRoutes) {
		(allLibraryItems[bookSetId] as? BookSet
			?: BookSet.createBookSetFromProductId(
				bookSetId
			))?.let {
			allLibraryItems[bookSetId] = it
			onBookSetScreenTabSwitched(
				it,
				bookSetScreenRoute
			)
		}
	}

	/**
	 * Study bibles and other item types are ignored.
	 */
	fun onCancelDownloadLibraryItem(libraryItem: ILibraryItem) {
		when (libraryItem) {
			is Resource2 -> onCancelDownload(
				libraryItem
			)

			is BookSet -> onCancelDownloadAllVolumes(
				libraryItem
			)
		}
	}

	override fun onCleared() {
		libraryCoreNotificationListener.unregisterAndClearBridge()
		LibraryEventBus.getDefault()?.unregister(this)
	}

	fun onDownloadLibraryItem(libraryItem: ILibraryItem) {
		when (libraryItem) {
			is Resource2 -> onDownloadResource(
				libraryItem
			)

			is BookSet -> onDownloadAllVolumes(
				libraryItem
			)
		}
	}

	/**
	 * Reloads only when a favorites filter is active, with the default sort 0, on whatever thread
	 * the bus delivers on.
	 */
	@Subscribe
	fun onEvent(event: FavoritesEdited) {
		if (LibraryFilterType.isFavoritesFilterType(_curFilter.value.filterType)) {
			updateDisplayDocuments(
				_curFilter.value
			)
		}
	}

	/**
	 * The filter counts are not recomputed here; the new type and id are saved at ON_STOP.
	 */
	fun onFilterChange(filter: LibraryFilter) {
		_curFilterType = filter.filterType
		_curFilterObjId = filter.objectId
		_curFilter.value = filter
		updateDisplayDocuments(
			filter, _curSort.value
		)
	}

	/**
	 * Unavailable items are downloaded instead of opened.
	 */
	fun onLastOpenedAndCurrentlyReadingClicked(libraryItem: ILibraryItem) {
		if (libraryItem.otDocument.isAvailable) {
			onOpenLastOpenedAndCurrentlyReadingInEngine(
				libraryItem,
				2
			)
		} else {
			onDownloadLibraryItem(libraryItem)
		}
	}

	/**
	 * Only Resource2 items react to a click.
	 */
	fun onLibraryItemClicked(libraryItem: ILibraryItem) {
		when (libraryItem) {
			is Resource2 -> onOpenOrDownloadResource(
				libraryItem
			)
		}
	}

	fun onOffloadLibraryItem(libraryItem: ILibraryItem) {
		if (libraryItem is Resource2) {
			onOffloadResource(
				libraryItem
			)
		}
	}

	/**
	 * When the document's parent_bookset_id resolves to a cached book set, that book set is opened
	 * instead of the item itself.
	 */
	fun onOpenLastOpenedAndCurrentlyReadingInEngine(libraryItem: ILibraryItem, engine: Int) {
		val openingBookSet =
			LibraryItemsCache.getLibraryItemAsBookSet(libraryItem.otDocument.getInt64AtColumnNamed("parent_bookset_id"))
		if (openingBookSet != null) {
			onOpenLibraryItem(openingBookSet, engine)
		} else {
			onOpenLibraryItem(libraryItem, engine)
		}
	}

	/**
	 * A study bible opens its notes component, and one without notes returns early with no
	 * analytics. The type flags are checked commentary, bible, dictionary, and the last match
	 * wins, so content flagged both commentary and bible logs "bible". The textEngine parameter
	 * shadows the field of that name.
	 */
	fun onOpenLibraryItem(libraryItem: ILibraryItem, textEngine: Int) {
		val productId = when (libraryItem) {
			is StudyBible -> (libraryItem.notesComponent
				?: return).getInt64AtColumnNamed("component_product_id")
			else -> libraryItem.productId
		}
		openProductInEngine(
			productId, textEngine, { }
		)
		val document = libraryItem.otDocument

		val content = document?.content
		var param = "unknown"
		if (content != null) {
			if (content.hasFlag("commentary")) {
				param = "commentary"
			}
			if (content.hasFlag("bible")) {
				param = "bible"
			}
			if (content.hasFlag("dictionary")) {
				param = "dictionary"
			}
		}
		AnalyticsDelegate.logEvent(
			"study_center",
			"drill_in",
			AnalyticsParam("tab", "parallel"),
			AnalyticsParam("type", param),
			AnalyticsParam("item_id", libraryItem.productId),
			AnalyticsParam("level", "1")
		)
	}

	/**
	 * A product id the library cannot find arrives as null and ends in callback(false).
	 */
	private fun openProductInEngine(productId: Long, engine: Int, callback: (Boolean) -> Unit) {
		val doc = otLibrary.getInstance().getDocument(productId)
		openProductInEngine(
			doc, engine, callback
		)
	}

	/**
	 * The new sort is saved at ON_STOP and changes item subtitles through
	 * getLibraryItemDescription.
	 */
	fun onSortChange(sort: Int) {
		_curSort.value = sort
		updateDisplayDocuments(
			_curFilter.value, sort
		)
	}

	/**
	 * Each resume does a full reload and each stop saves filter and sort; other events do nothing.
	 */
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		when (event) {
			Lifecycle.Event.ON_RESUME -> refreshData()
			Lifecycle.Event.ON_PAUSE -> {}
			Lifecycle.Event.ON_STOP -> saveFilterAndSortPreferencesForNextLaunch()
			Lifecycle.Event.ON_START -> {}
			else -> {}
		}
	}

	/**
	 * The list is not reloaded here; onEvent reloads it when a FavoritesEdited event arrives while
	 * a favorites filter is active.
	 */
	fun onToggleFavorite(libraryItem: ILibraryItem) {
		libraryItem.setIsFavorite(
			!libraryItem.isFavorite
		)
		FavoritesEditCacheManager.changeDocumentFavoriteStatus(
			libraryItem.otDocument, libraryItem.isFavorite
		)
		FavoritesEditCacheManager.commitFavoritesEditChanges()
	}

	/**
	 * Does nothing when no book set is displayed; the upgrades tab is shown but not remembered.
	 */
	fun onUpgradesButtonPressed() {
		_currentDisplayBookSet.value?.let {
			onBookSetScreenTabSwitched(
				it, SplitLibraryBookSetMainScreenRoutes.UpgradesScreen
			)
		}
	}

	/**
	 * The context parameter shadows the field; the displayed book set id, or null, goes to the
	 * store page as a string.
	 */
	fun openStoreProductPage(
		context: Context,
		productId: Long,
		productFormEnum: ProductFormEnum,
		otStoreButtonSource: String
	) {
		StoreLauncher.launchStore(
			context,
			StoreScreenRoutes.StoreProductPage.withArgs(
				productId,
				productFormEnum,
				ProductPageTypeEnum.DEFAULT,
				ProductDetailSourceEnum.LIBRARY_BOOKSET_STORE_ITEM.analyticName,
				_currentDisplayBookSet.value?.productId?.toString()
			),
			storeButtonSource = otStoreButtonSource
		)
	}

	/**
	 * Runs on IO. The active volume comes from the set's recent text location. For order index 1,
	 * if the reader's current book equals the book at the set's open location, that volume becomes
	 * active and displayRecentText is set. Each component is then added by the current tab's
	 * filter.
	 */
	fun refreshBookSetScreenDisplayData(bookSet: BookSet) {
		viewModelScope.launch(Dispatchers.IO) {
			_loadingData.value = true
			_currentDisplayBookSet.value = bookSet
			var activeResource: Resource2? = null
			var displayRecentText = false
			RecentTextLocation.resolveLocation(
				bookSet.otDocument
			)?.let { identity ->
				activeResource =
					bookSetResourcesCache[identity.productId] ?: createBookSetComponentFromComponentIdAndAddToCache(
						identity.productId
					)
			}
			if (bookSet.otBookSet.orderIndex == 1) {
				val bookComponent =
					(bookSet.otDocument.content?.manager as? BookComponent)
				val readerCoreInterface =
					BibleWebViewRepo.mainWebViewData.value.readerCoreInterface
				val currentLocation =
					readerCoreInterface?.GetCurrentStartLocation()
						?.getVerseLocation2()
				val textDocumentOpenLocation =
					otWebTextView.GetInitialDocumentOpenLocation(
						bookSet.otDocument, readerCoreInterface
					)
				val wordLocation =
					bookComponent?.findWordLocation(
						textDocumentOpenLocation?.wordLocation
					)
				val verseLocation = wordLocation?.verseLocation
				val isSameBook =
					(verseLocation != null && verseLocation.book == currentLocation?.book)
				if (isSameBook && wordLocation != null) {
					activeResource = (LibraryItemsCache.getLibraryItemAsResource(
						wordLocation.productId
					)
						?: createBookSetComponentFromComponentIdAndAddToCache(
							wordLocation.productId
						))
					displayRecentText = true
				}
			}
			val volumesData = LibraryBookSetVolumesData(
				bookSet.productId, activeResource, displayRecentText
			)

			val curTab = _currentBookSetTab.value

			// decides which cached volumes are shown on the current tab
			val volumeFilter: (Resource2?) -> Boolean =
				when (curTab) {
					SplitLibraryBookSetMainScreenRoutes.CloudScreen -> { resource -> resource != null }
					SplitLibraryBookSetMainScreenRoutes.DeviceScreen -> { resource -> resource != null && resource.downloaded }
					SplitLibraryBookSetMainScreenRoutes.UpgradesScreen -> { _ -> false }
					else -> { _ -> false }
				}
			// upsell products are only listed on the upgrades tab
			val displayUpsell = curTab == SplitLibraryBookSetMainScreenRoutes.UpgradesScreen

			// On the device tab a volume that exists but is not downloaded is skipped; a component
			// with no document appears only on the upgrades tab and only if listed in
			// validUpsells.
			for (componentId in bookSet.bookSetComponents) {
				var volumeResource = bookSetResourcesCache[componentId]
				if (volumeResource == null) {
					val doc = otLibrary.getInstance().getDocument(componentId)
					if (doc != null) {
						volumeResource = createBookSetComponentFromComponentIdAndAddToCache(
							doc.GetObjectId()
						)
					} else if (displayUpsell && bookSet.validUpsells.value.contains(
							componentId
						)) {
						val componentRow = bookSet.otBookSet.getComponent(
							componentId
						)
						volumesData.addProduct(
							componentRow.getInt64AtColumnNamed("component_order"),
							BookSetVolumeProduct(
								componentRow.getInt64AtColumnNamed("component_product_id"),
								componentRow.getStringAtColumnNamed("volume_name").value
							)
						)
					}
				}
				// Volumes are placed by the book set's component order, so the display order
				// follows the set.
				if (volumeResource != null && volumeFilter(volumeResource)) {
					volumesData.addResource(
						bookSet.otBookSet.getComponentOrder(
							componentId
						).toLong(), volumeResource
					)
				}
			}

			_bookSetVolumesData.value = volumesData
			_loadingData.value = false
		}
	}

	/**
	 * Uses the same sort ids as getLibraryItemDescription; any other id gives the unknown label.
	 */
	fun sortValueToString(sort: Int): String {
		val resources = context.resources
		return when (sort) {
			0 -> resources.getString(R.string.title)
			1 -> resources.getString(R.string.library_author)
			2 -> resources.getString(R.string.library_publisher)
			3 -> resources.getString(R.string.library_recents)
			else -> resources.getString(R.string.unknown)
		}
	}

	fun updateBookSetSearchText(searchText: String) {
		bookSetSearchStringFlow.value = searchText
	}
}
