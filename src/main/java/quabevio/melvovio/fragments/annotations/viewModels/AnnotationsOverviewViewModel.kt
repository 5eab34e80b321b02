/*
 * Backs an annotations overview screen: it loads annotation items, or ribbon groups when the type
 * is ribbons, through the repos and publishes them in two StateFlows whose models carry callbacks
 * back into this view model. Resume, sync and annotation notifications, search, sort changes and
 * deletes all lead to a reload. Reloads and scroll-driven loading share justInTimeLoadingMutex and
 * the cursor startIndexToLoad, so only one of them moves the cursor at a time. Edit-mode selection
 * lives in annotationItemsToEdit under editMutex. On clear, the current sort and filters are
 * posted to the drawer's sub list.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.events.DismissSoftKeyboardEvent
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStatesEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationCoreNotificationListener
import quabevio.melvovio.fragments.annotations.repo.AnnotationPreferences
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.drawer.events.DrawerSubListQuerySet
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.sync.repos.SyncCoreNotificationListener

import com.google.common.primitives.Ints

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.greenrobot.eventbus.EventBus

import unnamed.AnnotationRecord
import unnamed.DownloadManager2

/**
 * The constructor values are fixed for the screen's lifetime; every reload and category query
 * reuses them, and a categoryId of -1 is turned into a null category filter.
 */
class AnnotationsOverviewViewModel(val filterByTag: Long?, val filterByHighlighterId: Long?, val annotationTypeId: Long, val categoryId: Long): ViewModel(), DefaultLifecycleObserver {
    private val _annotationTypeEnum = AnnotationTypeEnum.getAnnotationTypeEnumFromCoreEnum(annotationTypeId)

    //region Loading/Scrolling
    private val justInTimeLoadingMutex = Mutex()
    /**
     * Index of the first item not yet loaded, shared by the annotation and ribbon lists; items
     * below it have had loadAnnotationItem called, and each reload resets it.
     */
    private var startIndexToLoad = 0
    private val bufferLoadSize = 5//how many items past the requested index get loaded
    /**
     * Size of the first batch a reload loads at once, before any scrolling.
     */
    private val maxInitialBatchLoad = 50
    /**
     * The latest reload coroutine, which the next reload cancels and waits for.
     */
    private var reloadJob: Job? = null

    /**
     * The flat ribbon item list that loadMoreRibbons walks; the ribbon map published in state is
     * grouped separately.
     */
    private var allRibbonItems = mutableListOf<AnnotationItemLazy>()
    //endregion

    //region Edit
    private val annotationItemsToEdit = mutableMapOf<Long, AnnotationItem>()
    /**
     * Guards annotationItemsToEdit and the editSelected flags, since toggles and edit-mode changes
     * run on IO threads.
     */
    private val editMutex = Mutex(false)
    //endregion

    //region State Flows
    private val _annotationOverviewStateModel: MutableStateFlow<AnnotationOverviewStateModel> = MutableStateFlow(
        AnnotationOverviewStateModel(
            _annotationTypeEnum,
            categoryId,
            true,
            emptyList(),
            emptyList(),
            emptyMap(),
            AnnotationPreferences.getAnnotationOverviewTabsEnum(),
            "",
            false,
            filterByTag,
            filterByHighlighterId,
            AnnotationPreferences.getSortAscending(),
            0,
            { index -> updateOverviewModel(lastItemIndex = index) },
            this::loadMoreAnnotations,
            this::loadMoreRibbons,
            this::updateCurrentSortTab,
            this::updateSearchText,
            this::onDeleteCategory,
            { annotation ->
                if(annotation.associatedDoc != null){
                    // Opens the annotation's document at its start location only when a document
                    // is attached; the drawer and the annotations screen are closed either way.
                    BibleWebViewRepo.openDocumentInMainWebView(doc = annotation.associatedDoc, location = annotation.otAnnotation.getStartLocation())
                }

                UXEventBus.getDefault().post(CloseDrawerEvent())
                AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
            },
            { annotation ->
                if(annotation.associatedDoc != null){
                    // Asks the download manager for only the products of the document that are not
                    // downloaded yet.
                    val undownloaded = AnnotationsRepo.getUndownloadedProductIds(doc = annotation.associatedDoc)
                    DownloadManager2.getInstance().downloadProducts(undownloaded, true)
                }
            },
            this::onDeleteAnnotations,
            this::onEditModeToggled,
            this::onAnnotationItemEditSelected,
            { annotationItemsToEdit.values }
        ))
    /**
     * Read-only view for the UI; all writes go through updateOverviewModel.
     */
    val annotationOverviewModel = _annotationOverviewStateModel.asStateFlow()

    /**
     * The FAB model starts Disabled, and its callback lets the UI move it to another state through
     * updateFABModel.
     */
    private val _annotationsFABStateModel: MutableStateFlow<AnnotationsFABStateModel> = MutableStateFlow(
        AnnotationsFABStateModel(
            _annotationTypeEnum,
            AnnotationsFABStatesEnum.Disabled,
            { newState -> updateFABModel(newState) })
    )

    val annotationsFABModel = _annotationsFABStateModel.asStateFlow()
    //endregion

    //region EventBus
    private val syncCoreNotificationListener = SyncCoreNotificationListener(this::reloadDataWorkerThreadWrapper)
    /**
     * Both listeners are registered in onResume and unregistered in onPause, so while paused no
     * notification triggers a reload.
     */
    private val annotationChangedListener = AnnotationCoreNotificationListener(this::onAnnotationsAddedDataNotification)
    //endregion



    //region RepoCalls
    private fun isToolbarLocked(): Boolean {
        return MainToolbarRepo.GetDeprecatedToolbarLocked(QuabeVioApplication.getInstance())
    }

    /**
     * Called as the list scrolls to indexesToLoad; it loads from the cursor up to bufferLoadSize
     * items past that index. E.g. cursor 50, index 52, last index 99: items 50 to 57 load and the
     * cursor becomes 58. For index 97, the end is min(99, 102) = 99, the cursor becomes 100, and
     * later calls return early.
     */
    fun loadMoreAnnotations(indexesToLoad: Int){
        val currentListValue = _annotationOverviewStateModel.value.annotations

        // Skips the launch when the index is already below the load cursor, the list is empty, or
        // the cursor has passed the last item. The list and cursor are checked again under the
        // lock, since a reload may publish a new list meanwhile.
        if(indexesToLoad < startIndexToLoad || currentListValue.isEmpty() || startIndexToLoad > currentListValue.lastIndex) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            justInTimeLoadingMutex.withLock {
                // Reads the list again under the lock, because a reload may have published a new
                // list and reset the cursor after the check above.
                val currentListValue = _annotationOverviewStateModel.value.annotations
                if(indexesToLoad < startIndexToLoad || currentListValue.isEmpty() || startIndexToLoad > currentListValue.lastIndex) {
                    return@withLock
                }
                val endIndex = min(currentListValue.lastIndex, indexesToLoad + bufferLoadSize)
                for(i in startIndexToLoad..endIndex){
                    currentListValue[i].loadAnnotationItem()
                }
                startIndexToLoad = endIndex+1
            }
        }
    }

    /**
     * Same cursor scheme as loadMoreAnnotations, applied to allRibbonItems instead of the
     * published annotation list.
     */
    fun loadMoreRibbons(indexesToLoad: Int){
        if(indexesToLoad < startIndexToLoad || allRibbonItems.isEmpty() || startIndexToLoad > allRibbonItems.lastIndex) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            justInTimeLoadingMutex.withLock {
                val endIndex = min(allRibbonItems.lastIndex, indexesToLoad + bufferLoadSize)
                for(i in startIndexToLoad..endIndex){
                    allRibbonItems[i].loadAnnotationItem()
                }
                startIndexToLoad = endIndex+1
            }
        }
    }

    /**
     * Toggles one item's selection; selected items are keyed by object id, so selecting the same
     * object twice keeps one entry.
     */
    fun onAnnotationItemEditSelected(annotationItem: AnnotationItem){
        viewModelScope.launch(Dispatchers.IO){
            editMutex.withLock {
                val isSelected = annotationItem.editSelected.value

                annotationItem.editSelected.value = !isSelected

                // The map follows the flag: it gains the item when the flag turns on and loses it
                // when the flag turns off.
                if(!isSelected){
                    annotationItemsToEdit.put(annotationItem.otAnnotation.GetObjectId(), annotationItem)
                }else{
                    annotationItemsToEdit.remove(annotationItem.otAnnotation.GetObjectId())
                }
            }
        }
    }

    /**
     * Only records whose type id equals 1 start a reload; other added records are ignored here.
     */
    fun onAnnotationsAddedDataNotification(addedData: AnnotationRecord){
        if(addedData.getAnnotationTypeId() == 1) {
            reloadDataWorkerThreadWrapper()
        }
    }

    /**
     * Deletes run one by one on the calling thread before a single reload is queued.
     */
    fun onDeleteAnnotations(selectedAnnotations: List<AnnotationItem>){
        selectedAnnotations.forEach { AnnotationsRepo.deleteAnnotation(it.otAnnotation) }
        reloadDataWorkerThreadWrapper()
    }

    /**
     * Refreshes only the category list with the current search text; the annotation list stays as
     * it is until the next reload.
     */
    fun onDeleteCategory(category: Category2){
        CategoryRepo.deleteCategory(category.otCategory)
        updateOverviewModel(categories = CategoryRepo.loadCategories(categoryId = categoryId, annotationTypeId = annotationTypeId.toInt(), filterByHighlighterId = filterByHighlighterId, filterByTagId = filterByTag, searchText = _annotationOverviewStateModel.value.searchText))
    }

    fun onEditModeToggled(){
        viewModelScope.launch(Dispatchers.IO) {
            editMutex.withLock {
                // Reads and flips the flag under editMutex so two quick toggles cannot both read
                // the same old value.
                val wasInEditMode = _annotationOverviewStateModel.value.inEditMode
                updateOverviewModel(inEditMode = !wasInEditMode)

                // Leaving edit mode clears every selection flag and the map, while entering it
                // leaves both as they are.
                if(wasInEditMode){
                    annotationItemsToEdit.values.forEach {
                        it.editSelected.value = false
                    }
                    annotationItemsToEdit.clear()
                }
            }
        }
    }

    /**
     * Holds justInTimeLoadingMutex for the whole reload, so scroll loading waits and cannot move
     * the cursor while the lists are being rebuilt.
     */
    private suspend fun reloadData(): Unit = justInTimeLoadingMutex.withLock {
        // Publishes loading first so the UI can show progress while the repos run.
        updateOverviewModel(loading = true)

        allRibbonItems.clear()
        var annotations = listOf<AnnotationItemLazy>()

        // The preferences are flows; firstOrNull takes the current value, falling back to DATE
        // sort and descending order if nothing is emitted.
        val _currentSortTab = AnnotationPreferences.getAnnotationOverviewTabsEnum().firstOrNull() ?: AnnotationOverviewTabsEnum.DATE
        val _sortAscending = AnnotationPreferences.getSortAscending().firstOrNull() ?: false

        if(_annotationTypeEnum != AnnotationTypeEnum.RIBBONS){
            val sort = AnnotationsRepo.getAnnotationSortFromSortChoicesAndSortAsc(sortChoice = _currentSortTab.tabIndex, sortAsc = _sortAscending)

            annotations = AnnotationsRepo.loadAnnotationItemsLazy(
                annotationTypeId.toInt(),
                sortChoice = sort,
                filterByTagId = filterByTag,
                filterByHighlighterId = filterByHighlighterId,
                categoryId = if(categoryId == -1L) null else categoryId,
                filterText = _annotationOverviewStateModel.value.searchText)

            //load the first batch right away, the rest is loaded while scrolling
            val endIndex = min(Ints.max(startIndexToLoad, maxInitialBatchLoad), annotations.size)

            for(i in 0 until endIndex){
                if(i < annotations.size) {
                    annotations[i].loadAnnotationItem()
                }
            }

            // Puts the cursor just past the loaded batch, so the next scroll load goes on from
            // there.
            startIndexToLoad = endIndex
        }

        // Only notes, highlights and bookmarks have categories; any other type gets an empty list.
        val categories: List<Category2> = when {
            _annotationTypeEnum == AnnotationTypeEnum.NOTES ||
                    _annotationTypeEnum == AnnotationTypeEnum.HIGHLIGHTS ||
                    _annotationTypeEnum == AnnotationTypeEnum.BOOKMARKS -> CategoryRepo.loadCategories(categoryId = categoryId, annotationTypeId = annotationTypeId.toInt(), filterByHighlighterId = filterByHighlighterId, filterByTagId = filterByTag, searchText = _annotationOverviewStateModel.value.searchText)
            else -> emptyList()
        }

        val ribbons = if(_annotationTypeEnum == AnnotationTypeEnum.RIBBONS){

            // Ribbons always restart from 0 rather than keeping the old cursor. E.g. 120 ribbon
            // items load items 0 to 49 and the cursor becomes 50.
            startIndexToLoad = 0
            val sort = AnnotationsRepo.getAnnotationSortFromSortChoicesAndSortAsc(sortChoice = _currentSortTab.tabIndex, sortAsc = _sortAscending)
            // The repo returns both the grouped map that is published and the flat list that
            // scroll loading walks.
            val (loadedRibbons, ribbonItems) = AnnotationsRepo.loadRibbonAnnotationItemsLazy(sortChoice = sort)

            allRibbonItems = ribbonItems
            val endIndex = min(allRibbonItems.size, maxInitialBatchLoad)

            for(i in 0 until endIndex){
                if(i < allRibbonItems.size) {
                    allRibbonItems[i].loadAnnotationItem()
                }
            }

            startIndexToLoad = endIndex

            loadedRibbons
        }else{
            mapOf<Long, List<AnnotationItemLazy>>()
        }

        // One update publishes loading=false together with the new lists; ribbon screens get an
        // empty annotation list and other types get an empty ribbon map.
        updateOverviewModel(loading = false, annotations = annotations, categories = categories, ribbons = ribbons)
    }

    /**
     * Synchronized so that reading and replacing reloadJob is one step; concurrent callers chain
     * behind each other instead of both cancelling the same job.
     */
    @Synchronized
    fun reloadDataWorkerThreadWrapper(){
        val previous = reloadJob
        reloadJob = viewModelScope.launch(Dispatchers.IO) {
            // Waits for the cancelled reload to finish, so two reloads never write the lists or
            // the cursor at once.
            previous?.cancelAndJoin()
            reloadData()
        }
    }

    /**
     * Tapping the current tab flips the sort direction, while tapping another tab switches to it
     * and keeps the direction.
     */
    fun updateCurrentSortTab(newSortTab: AnnotationOverviewTabsEnum){
        viewModelScope.launch(Dispatchers.IO) {
            val current = _annotationOverviewStateModel.value.currentSortTab.firstOrNull()
            val ascending = _annotationOverviewStateModel.value.sortAscending.firstOrNull()

            // If either preference flow yields nothing, neither preference is written, but the
            // data is still reloaded.
            if(current != null && ascending != null && newSortTab == current){
                AnnotationPreferences.setSortAscending(!ascending)
            }else if(current != null && ascending != null){
                AnnotationPreferences.setAnnotationOverviewTabsEnum(newSortTab)
            }

            reloadData()
        }
    }

    /**
     * A null state keeps the FAB's current state.
     */
    private fun updateFABModel(state: AnnotationsFABStatesEnum? = null){
        _annotationsFABStateModel.update { oldState ->
            oldState.copy(state = state ?: oldState.state)
        }
    }

    /**
     * Each null argument keeps that field's old value, so callers pass only what changed and
     * update applies the copy atomically.
     */
    private fun updateOverviewModel(loading: Boolean? = null, inEditMode: Boolean? = null, annotations: List<AnnotationItemLazy>? = null, categories: List<Category2>? = null, ribbons: Map<Long, List<AnnotationItemLazy>>? = null, searchText: String? = null, lastItemIndex: Int? = null){
        _annotationOverviewStateModel.update {  oldState ->
            oldState.copy(loading = loading ?: oldState.loading, annotations = annotations ?: oldState.annotations,  categories = categories ?: oldState.categories, ribbons = ribbons ?: oldState.ribbons, searchText = searchText ?: oldState.searchText, inEditMode = inEditMode ?: oldState.inEditMode, lastItemIndex = lastItemIndex ?: oldState.lastItemIndex)
        }
    }

    /**
     * The new text is stored before the reload starts, because reloadData reads the search text
     * from state.
     */
    fun updateSearchText(newSearchText: String){
        updateOverviewModel(searchText = newSearchText)
        reloadDataWorkerThreadWrapper()
    }
    //endregion

    //region AnnotationsOverviewFuncs
    fun notifyAnnotationDelete(){
        reloadDataWorkerThreadWrapper()
    }

    /**
     * The arguments are not read; it only triggers a reload, which reads the sort from the
     * preferences.
     */
    fun notifySortChange(sortAndFilterPref:Int, sortAsc:Boolean){
        reloadDataWorkerThreadWrapper()
    }

    override fun onPause(owner: LifecycleOwner) {
        syncCoreNotificationListener.unregisterForNotifications()
        annotationChangedListener.unregisterForNotifications()
    }

    /**
     * Reloads on every resume to pick up any changes made while the listeners were unregistered.
     */
    override fun onResume(owner: LifecycleOwner) {
        syncCoreNotificationListener.registerForNotifications()
        annotationChangedListener.registerForNotifications()
        reloadDataWorkerThreadWrapper()
    }

    /**
     * Clears the listeners' bridges for good, unlike onPause, which only unregisters them.
     */
    override fun onCleared() {
        syncCoreNotificationListener.unregisterAndClearBridge()
        annotationChangedListener.unregisterAndClearBridge()

        //hands the current sort and filter over to the drawer's sub list
        runBlocking{
            // runBlocking lets the suspending firstOrNull reads run in this non-suspending
            // callback, blocking until both flows give a value or finish.
            UXEventBus.getDefault().post(DrawerSubListQuerySet(DrawerItemsEnum.getDrawerItemFromOtAnnotationType(annotationTypeId.toInt()),
                AnnotationsRepo.getAnnotationSortFromSortChoicesAndSortAsc(
                    _annotationOverviewStateModel.value.currentSortTab.firstOrNull()?.tabIndex ?: AnnotationOverviewTabsEnum.DATE.tabIndex,
                    _annotationOverviewStateModel.value.sortAscending.firstOrNull() ?: false), filterByTag, categoryId, filterByHighlighterId))
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Stopping the screen asks for the soft keyboard to be dismissed, so the search field does
        // not keep it open.
        EventBus.getDefault().post(DismissSoftKeyboardEvent())
    }
    //endregion
}
