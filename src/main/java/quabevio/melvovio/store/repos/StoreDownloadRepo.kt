/*
 * Keeps a map from download id to its state code and percent, and exposes it as a read-only
 * StateFlow fed by core notifications. On first use the object registers its bridge for each name
 * in mNotifications. HandleNotification sorts each name into start, finish, failure or progress,
 * takes an id from the info object and replaces that id's entry. cancelDownload and
 * downloadProduct only hand the id to DownloadManager2, and the map changes when its notifications
 * come back. storeActivityFinishingCleanUpListener empties the map.
 */
package quabevio.melvovio.store.repos

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.DownloadFinishedEvent
import unnamed.DownloadManager2
import unnamed.LibraryDownload
import unnamed.OTBaseObject
import unnamed.TimestampId

object StoreDownloadRepo : OTBridgeableObject {

    /**
     * A name has an effect only if a branch of HandleNotification matches it. All fourteen names
     * here have a branch.
     */
    private val mNotifications = arrayListOf(
        "DocumentDownloadStarted",
        "DocumentDefinitionDownloadStarted",
        "DocumentDefinitionDownloadCancelled",
        "DocumentDefinitionDownloadFailed",
        "DocumentDownloadQueued",
        "DocumentDownloadFinished",
        "DocumentDownloadCancelled",
        "ProductDownloadFinished",
        "ProductDownloadFailed",
        "ProductInstallComplete",
        "FileDownloadProgress",
        "FileDownloadStarted",
        "FileDownloadComplete",
        "FileDownloadFailed",
    )

    /**
     * update builds a new map with one id's entry replaced and leaves the other ids untouched.
     */
    private val _downloads = MutableStateFlow<Map<Long, StoreDownloadStateData>>(emptyMap())
    val downloads: StateFlow<Map<Long, StoreDownloadStateData>> = _downloads.asStateFlow()

    private var progressBridge: OTBridgeObject? = OTBridgeObject(this)

    /**
     * Failures and cancellations both store state 1 at 0 percent.
     */
    private fun downloadFailed(id: Long) {
        _downloads.update { downloads ->
            downloads + (id to StoreDownloadStateData(1, 0))
        }
    }

    /**
     * Any finish or install-complete notification stores state 8 at 100 percent.
     */
    private fun downloadFinished(id: Long) {
        _downloads.update { downloads ->
            downloads + (id to StoreDownloadStateData(8, 100))
        }
    }

    /**
     * Started and queued both store state 7 at 0 percent, so a queued download cannot be told
     * apart from a started one.
     */
    private fun downloadStarted(id: Long) {
        _downloads.update { downloads ->
            downloads + (id to
                    StoreDownloadStateData(7, 0)
                    )
        }
    }

    /**
     * Runs on first access to the object, so notifications sent before then are not received.
     */
    init {
        registerForNotifications()
    }

    private fun registerForNotifications() {
        for (i in mNotifications) {
            val bridge = progressBridge
            if (bridge != null) {
                bridge.RegisterForNotification(i)
            }
        }
    }

    override fun HandleNotification(
        sender: OTBaseObject?,
        notification: String?,
        info: OTBaseObject?
    ) {
        // A null name, or any name not matched below, returns without touching the map.
        if (notification == null) return
        when (notification) {
            "DocumentDownloadStarted",
            "DocumentDefinitionDownloadStarted",
            "DocumentDownloadQueued",
            "FileDownloadStarted" -> {
                // The id comes from a TimestampId's value or a LibraryDownload's product id. Any
                // other info, null included, drops the notification.
                val id: Long? = when (info) {
                    is TimestampId -> {
                        info.value
                    }
                    is LibraryDownload -> {
                        info.GetProductId()
                    }
                    else -> null
                }
                if (id != null) {
                    downloadStarted(id)
                }
            }
            "ProductDownloadFinished",
            "DocumentDownloadFinished",
            "ProductInstallComplete",
            "FileDownloadComplete" -> {
                // Finish notifications also accept a DownloadFinishedEvent's productId.
                val id: Long? = when (info) {
                    is TimestampId -> {
                        info.value
                    }
                    is DownloadFinishedEvent -> {
                        info.productId
                    }
                    is LibraryDownload -> {
                        info.GetProductId()
                    }
                    else -> null
                }
                if (id != null) {
                    downloadFinished(id)
                }
            }
            "ProductDownloadFailed",
            "DocumentDownloadCancelled",
            "DocumentDefinitionDownloadCancelled",
            "DocumentDefinitionDownloadFailed",
            "FileDownloadFailed" -> {
                val id: Long? = when (info) {
                    is TimestampId -> {
                        info.value
                    }
                    is DownloadFinishedEvent -> {
                        info.productId
                    }
                    is LibraryDownload -> {
                        info.GetProductId()
                    }
                    else -> null
                }
                if (id != null) {
                    downloadFailed(id)
                }
            }
            "FileDownloadProgress" -> {
                // Only a LibraryDownload gives progress. For example, id 5 at 42 percent becomes
                // the entry (7, 42).
                val downloadNotification = info as? LibraryDownload
                val id = downloadNotification?.GetProductId()
                val percent = downloadNotification?.getProgressPercent()
                if (id != null && percent != null) {
                    updateDownloadProgress(id, percent)
                }
            }
            else -> return
        }
    }

    /**
     * Uses the same state as a start, so each progress notification replaces whatever entry the id
     * had before.
     */
    private fun updateDownloadProgress(id: Long, percent: Int) {
        _downloads.update { downloads ->
            downloads + (id to StoreDownloadStateData(7, percent))
        }
    }

    fun cancelDownload(id: Long) {
        DownloadManager2.getInstance().cancelDownloads(id)
    }

    /**
     * The map does not change here. An entry appears only when a start or queued notification
     * follows.
     */
    fun downloadProduct(id: Long) {
        DownloadManager2.getInstance().downloadProduct(id, true)
    }

    /**
     * Clears all entries, but the bridge stays registered, so later notifications fill the map
     * again.
     */
    fun storeActivityFinishingCleanUpListener() {
        _downloads.update { emptyMap() }
    }

    override fun getCoreBridge(): OTBridgeObject? {
        return progressBridge
    }
}
