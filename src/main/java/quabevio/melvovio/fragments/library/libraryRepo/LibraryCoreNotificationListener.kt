/*
 * Receives named notifications from a core bridge and sends each to the matching callback passed
 * to the constructor, once the payload has the type that callback expects. HandleNotification
 * launches each delivery on the given dispatcher within the given scope, so callbacks run there
 * and not on the caller's thread. One name list drives both registerForNotifications and
 * unregisterForNotifications. unregisterAndClearBridge should come last, because once the bridge
 * is null every later register or unregister call does nothing. Callbacks default to no-ops, so
 * callers pass only the ones they need.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.DownloadFinishedEvent
import unnamed.DownloadManager2
import unnamed.LibraryDownload
import unnamed.NumberValue
import unnamed.OTBaseObject
import unnamed.StringListHolder
import unnamed.TimedRange
import unnamed.TimestampId

/**
 * Registers for core library notifications and forwards them to the given handlers,
 * running them on [dispatcher] within [scope].
 */
class LibraryCoreNotificationListener(
    private val libraryChangeEvent: (StringListHolder)->Unit = {},
    private val downloadFilesCountChanged: ()->Unit = {},
    private val updateDownloadProgress: (Long, Int)->Unit = { _, _ -> },
    private val downloadStarted: (Long)->Unit = {},
    private val downloadFinished: (Long)->Unit = {},
    private val downloadFailed: (Long)->Unit = {},
    private val installFinished: (Long)->Unit = {},
    private val updateBookSetDownloadProgress: (Long, Double)->Unit = { _, _ -> },
    private val bookSetComponentChange: (TimedRange)->Unit = {},
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
) : OTBridgeableObject {
    // Names registered and unregistered with the bridge, in this order; a name reaches a callback
    // only if HandleNotification has a branch for it, otherwise it falls to the empty else.
    private val mNotifications = arrayListOf(
        "DocumentDownloadStarted",
        "ProductDownloadFinished",
        "ProductDownloadFailed",
        "LoginSuccess",
        "FileDownloadProgress",
        "LibraryChangedEvent",
        "ProductInstallComplete",
        "FileDownloadStarted",
        "FileDownloadComplete",
        "CloseDownloadScreen",
        "DownloadFilesCountChanged",
        "book_set_download_progress",
        "book_set_component_changed"
    )

    // Owned by this listener; set to null by unregisterAndClearBridge, after which the safe calls
    // in the register loops skip every name.
    private var mBridge: OTBridgeObject? = OTBridgeObject(this)

    private fun handleBookSetComponentChange(data: OTBaseObject?) {
        if (data is TimedRange) {
            bookSetComponentChange(data)
        }
    }

    private fun handleBookSetUpdateDownloadProgress(data: OTBaseObject?) {
        if (data != null && data is NumberValue) {
            // One NumberValue supplies both arguments: its long reading as the id and its double
            // reading as the progress.
            updateBookSetDownloadProgress(data.longValue, data.doubleValue)
        }
    }

    private fun handleDownloadFailed(data: OTBaseObject?) {
        // Two payload shapes carry the failed id, a DownloadFinishedEvent's productId or a
        // TimestampId's value; any other payload, null included, returns without calling
        // downloadFailed.
        val id = if (data is DownloadFinishedEvent) {
            data.productId
        } else if (data is TimestampId) {
            data.value
        } else {
            return
        }

        downloadFailed(id)
    }

    private fun handleDownloadFilesCountChanged() {
        downloadFilesCountChanged()
    }

    private fun handleLibraryChangedEvent(data: OTBaseObject?) {
        if (data is StringListHolder) {
            libraryChangeEvent(data)
        }
    }

    private fun handleProductDownloadFinished(data: OTBaseObject?) {
        if (data is DownloadFinishedEvent) {
            // Progress is reported before downloadFinished, so listeners get a last progress
            // update for the product first.
            handleUpdateDownloadProgress(data)
            downloadFinished(data.productId)
        }
    }

    private fun handleProductDownloadStarted(data: OTBaseObject?) {
        if (data is TimestampId) {
            downloadStarted(data.value)
        }
    }

    private fun handleProductInstallComplete(data: OTBaseObject?) {
        if (data is TimestampId) {
            installFinished(data.value)
        }
    }

    private fun handleUpdateDownloadProgress(data: OTBaseObject?) {
        // Walks every remaining group from the download manager; each LibraryDownload that IsEqual
        // to the payload is reported with its group's progressPercent, e.g. a group at 40 holding
        // a matching download with productId 7 gives updateDownloadProgress(7, 40).
        val downloading = DownloadManager2.getInstance().getRemainingItems()
        for (document in downloading.items) {
            // A null entry casts to null and is skipped by the check below.
            val dmList: DownloadFinishedEvent? = document as DownloadFinishedEvent?
            if (dmList != null) {
                for (item in dmList.downloads.items) {
                    val download = item as LibraryDownload
                    if (download.IsEqual(data)) {
                        val i = dmList.progressPercent
                        updateDownloadProgress(download.productId, i)
                    }
                }
            }
        }
    }

    override fun HandleNotification(
        sender: OTBaseObject?,
        name: String?,
        data: OTBaseObject?
    ) {
        // Every call, even one with an unknown name, launches a coroutine; this method returns at
        // once and the routing runs later on dispatcher.
        scope.launch(dispatcher) {
            // LibraryChangedEvent is handled here because the when below has no branch for it; a
            // null name skips this check and reaches the else.
            if (name != null && name.compareTo("LibraryChangedEvent") == 0) {
                handleLibraryChangedEvent(data)
            }
            when (name) {
                "ProductDownloadFailed" -> {
                    handleDownloadFailed(data)
                }
                "DocumentDefinitionDownloadFailed" -> {
                    handleDownloadFailed(data)
                }
                "book_set_component_changed" -> {
                    handleBookSetComponentChange(data)
                }
                "CloseDownloadScreen" -> {
                    // Four file-level notifications share the progress walk, passing their payload
                    // for the IsEqual matching.
                    handleUpdateDownloadProgress(data)
                }
                "DocumentDownloadStarted" -> {
                    handleProductDownloadStarted(data)
                }
                "FileDownloadComplete" -> {
                    handleUpdateDownloadProgress(data)
                }
                "FileDownloadProgress" -> {
                    handleUpdateDownloadProgress(data)
                }
                "DownloadFilesCountChanged" -> {
                    handleDownloadFilesCountChanged()
                }
                "ProductInstallComplete" -> {
                    handleProductInstallComplete(data)
                }
                "FileDownloadStarted" -> {
                    handleUpdateDownloadProgress(data)
                }
                "book_set_download_progress" -> {
                    handleBookSetUpdateDownloadProgress(data)
                }
                "ProductDownloadFinished" -> {
                    handleProductDownloadFinished(data)
                }
                else -> {
                    // intentionally nothing.
                }
            }
        }
    }

    // Returns null once unregisterAndClearBridge has run.
    override fun getCoreBridge(): OTBridgeObject? = mBridge

    fun registerForNotifications() {
        for (notification in mNotifications) {
            mBridge?.RegisterForNotification(notification)
        }
    }

    fun unregisterForNotifications() {
        for (notification in mNotifications) {
            mBridge?.UnregisterForNotification(notification)
        }
    }


    // Unregisters while the bridge is still set; clearing it first would turn every unregister
    // call into a no-op.
    fun unregisterAndClearBridge() {
        unregisterForNotifications()
        mBridge = null
    }
}
