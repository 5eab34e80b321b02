/*
 * Keeps one window's grouped reading history and selected tab in a StateFlow, and reloads it when
 * the core posts HistoryEventsChanged. Reloads run on the IO dispatcher under a mutex. Each reload
 * replaces only the history. Picking a tab stores a sort flag, shows the tab and reloads. The
 * state carries lambdas for switching tabs, opening an item, clearing the window's history and
 * downloading missing products. When cleared, it asks the drawer to re-query history and stops
 * listening.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.ReadingHistoryStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.ReadingHistoryRepo
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.drawer.events.DrawerSubListQuerySet
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.DownloadManager2
import unnamed.HistoryCursorCache
import unnamed.HistoryEventManager
import unnamed.OTBaseObject

/**
 * windowId keys both the cursor cache and the deletion in releaseWindow, so each instance stands
 * for one window's history.
 */
class ReadingHistoryViewModel(val windowId: Int) : ViewModel(), OTBridgeableObject {
    private val bridge: OTBridgeObject = OTBridgeObject(this)

    override fun getCoreBridge(): OTBridgeObject = bridge
    /**
     * Registered in init and unregistered in onCleared. HandleNotification needs a branch for any
     * name added here.
     */
    private val coreNotifications: List<String> = listOf(
        "HistoryEventsChanged"
    )
    /**
     * Passed to groupHistory on every reload, so all reloads of this model share one cache.
     */
    private val fetchController = HistoryCursorCache(windowId.toLong(), HistoryEventManager.getInstance())
    /**
     * Keeps a tab switch and a change notification from running groupHistory at the same time.
     */
    private val reloadMutex = Mutex()

    /**
     * This is declared before init, so it exists before the first reload writes to it. History
     * starts empty until that reload finishes, and the first tab comes from the stored sort flag.
     */
    private val _readingHistoryStateModel: MutableStateFlow<ReadingHistoryStateModel> =
        MutableStateFlow(
            ReadingHistoryStateModel(
                readingHistory = mapOf(),
                currentTab = ReadingHistoryTabsEnum.getAnnotationOverviewTabForHistoryFetchSort(ReadingHistoryRepo.getHistorySortFlag()),
                updateCurrentTab = { newTab -> onHistoryTabSelected(this, newTab) },
                onGoToReadingHistoryEvent = { openHistoryItem(it) },
                clearReadingHistory = { releaseWindow(this) },
                onDownloadDoc = { downloadMissingProducts(it) }
            )
        )
    val readingHistoryStateModel: StateFlow<ReadingHistoryStateModel> =
        _readingHistoryStateModel.asStateFlow()

    /**
     * Loading starts before registration, so an early notification only queues a second reload
     * behind the mutex.
     */
    init {
        reloadData()

        registerForCoreNotifications()
    }

    private fun registerForCoreNotifications() {
        coreNotifications.forEach {
            bridge.RegisterForNotification(it)
        }
    }

    private fun reloadData() {
        viewModelScope.launch(Dispatchers.IO) {
            reloadMutex.withLock {
                val newData = ReadingHistoryRepo.groupHistory(fetchController)
                // The write happens inside the lock. Each reload replaces the whole history map.
                updateHistoryStateModel(readingHistory = newData)
            }
        }
    }

    private fun unregisterForCoreNotifications() {
        coreNotifications.forEach {
            bridge.UnregisterForNotification(it)
        }
    }

    /**
     * A null argument keeps the current value. For example, updateHistoryStateModel(currentTab =
     * tab) leaves the loaded history as it was.
     */
    private fun updateHistoryStateModel(
        readingHistory: Map<String, List<ReadingHistoryItem>>? = null,
        currentTab: ReadingHistoryTabsEnum? = null,
    ) {
        _readingHistoryStateModel.update { it ->
            it.copy(
                readingHistory = readingHistory ?: it.readingHistory,
                currentTab = currentTab ?: it.currentTab
            )
        }
    }

    override fun HandleNotification(
        sender: OTBaseObject?,
        notificationName: String?,
        notificationData: OTBaseObject?
    ) {
        // Only HistoryEventsChanged triggers a reload. Other names, the sender and the data are
        // ignored.
        when (notificationName) {
            "HistoryEventsChanged" -> reloadData()
        }
    }

    companion object {
        /**
         * The new tab shows at once while the old history stays until the reload finishes. The
         * flag is stored first, so onCleared and later models read it.
         */
        private fun onHistoryTabSelected(model: ReadingHistoryViewModel, newTab: ReadingHistoryTabsEnum) {
            ReadingHistoryRepo.setHistorySortFlag(newTab.historyFetchSort.toInt())
            model.updateHistoryStateModel(currentTab = newTab)
            model.reloadData()
        }

        private fun openHistoryItem(readingHistory: ReadingHistoryItem) {
            // Items without an associated document do nothing.
            if (readingHistory.associatedDoc != null) {
                BibleWebViewRepo.openDocumentInMainWebView(
                    readingHistory.associatedDoc,
                    readingHistory.otHistory.GetLocation()
                )
                //Close drawer
                UXEventBus.getDefault().post(CloseDrawerEvent())
                // If getDefault returns null, the annotations panel is not asked to close.
                AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
            }
        }

        /**
         * Only deletes history in the manager. The state model changes only through reloadData.
         */
        internal fun releaseWindow(model: ReadingHistoryViewModel) {
            HistoryEventManager.getInstance().deleteHistory(model.windowId.toLong())
        }

        private fun downloadMissingProducts(readingHistory: ReadingHistoryItem) {
            // Requests only the products reported as not downloaded for the item's document.
            if (readingHistory.associatedDoc != null) {
                val missingProductIds =
                    AnnotationsRepo.getUndownloadedProductIds(readingHistory.associatedDoc)
                DownloadManager2.getInstance().downloadProducts(missingProductIds, true)
            }
        }
    }

    /**
     * Uses the sort flag as last stored by onHistoryTabSelected.
     */
    public override fun onCleared() {
        // Re-query the drawer's history list with the current sort order
        UXEventBus.getDefault().post(
            DrawerSubListQuerySet(
                drawerType = DrawerItemsEnum.HISTORY,
                sortBy = ReadingHistoryRepo.getHistorySortFlag()
            )
        )

        unregisterForCoreNotifications()
    }
}
