/*
 * Listens for named notifications through a bridge object and turns them into Callback calls for
 * download, install and library changes. The caller sets the bridge with setCoreBridge, calls
 * registerForNotifications to subscribe each name in the list, and later calls
 * unregisterForNotifications to drop them along with the bridge. Each notification is re-posted to
 * the main thread and then routed by name to a handler that checks the payload type and reports
 * product ids. Progress is looked up in the download manager's remaining items rather than read
 * from the payload.
 */
package quabevio.melvovio.fragments.library.util

import android.os.Handler
import android.os.Looper
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import core.otBook.library.otLibrary
import unnamed.DownloadFinishedEvent
import unnamed.DownloadManager2
import unnamed.LibraryDownload
import unnamed.OTBaseObject
import unnamed.StringListHolder
import unnamed.TimestampId

class DownloadProgressListener(private val mCallback: DownloadProgressListener.Callback) : OTBridgeableObject {

    interface Callback {
        fun updateDownloadProgress(productId: Long, progressPercent: Int)

        fun readyToPlay(productId: Long)
        fun downloadFinished(productId: Long)
        fun downloadFailed(productId: Long)
        fun installFinished(productId: Long)
        fun downloadStarted(productId: Long)
        fun downloadFilesCountChanged()
        fun removeItem(productId: Long)
        fun updateItem(productId: Long)
    }

    /**
     * This is null until setCoreBridge is called, and with no bridge, registering or unregistering
     * does nothing because each call goes through a safe call.
     */
    private var mBridge: OTBridgeObject? = null
    private val mNotifications = arrayListOf(
        "DocumentDownloadStarted", "ProductDownloadFinished", "ProductDownloadFailed",
        "LoginSuccess", "FileDownloadProgress", "LibraryChangedEvent", "ProductInstallComplete",
        "FileDownloadStarted", "FileDownloadComplete", "CloseDownloadScreen", "DownloadFilesCountChanged"
    )

    override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
        // Handle the notification on the main thread.
        Handler(Looper.getMainLooper()).post {
            // This name is checked apart from the when, which has no branch for it, and all other
            // names fall through to the when.
            if (name?.compareTo("LibraryChangedEvent") == 0) {
                handleLibraryChangedEvent(data)
            }
            when (name) {
                "ProductDownloadFinished" -> {
                    handleProductDownloadFinished(data)
                }

                "DocumentDownloadStarted" -> handleProductDownloadStarted(data)
                "ProductDownloadFailed" -> {
                    // This branch expects a DownloadFinishedEvent payload and wraps its product id
                    // in a TimestampId so that handleDownloadFailed accepts it.
                    val id = (data as DownloadFinishedEvent).productId
                    handleDownloadFailed(
                        TimestampId(id)
                    )
                }

                "FileDownloadProgress" -> handleUpdateDownloadProgress(
                    data
                )
                "FileDownloadStarted" -> handleUpdateDownloadProgress(data)
                "FileDownloadComplete" -> {
                    handleUpdateDownloadProgress(data)
                }

                "CloseDownloadScreen" -> handleUpdateDownloadProgress(
                    data
                )

                "ProductInstallComplete" -> handleProductInstallComplete(
                    data
                )

                "DownloadFilesCountChanged" -> handleDownloadFilesCountChanged()
                "DocumentDefinitionDownloadFailed"-> handleDownloadFailed(data)
            }
        }
    }

    private fun handleLibraryChangedEvent(data: OTBaseObject?) {
        if (data is StringListHolder) {
            val productIds = data.items
            val libraryChangedReason = data.position
            // Reason 24 refreshes each listed product and reason 10 removes each one, while any
            // other reason, or a payload that is not a StringListHolder, is ignored.
            if (libraryChangedReason == 24) {
                for (element in productIds.items) {
                    val productId = element as Long
                    mCallback.updateItem(productId)
                }
            } else if (libraryChangedReason == 10) {
                for (element in productIds.items) {
                    val productId = element as Long
                    mCallback.removeItem(productId)
                }
            }
        }
    }

    private fun handleProductInstallComplete(data: OTBaseObject?) {
        if (data is TimestampId)
            mCallback.installFinished(data.value)
    }

    private fun handleProductDownloadFinished(data: OTBaseObject?) {
        if (data is DownloadFinishedEvent) {
            val product = otLibrary.getInstance().getDocument(data.productId)
            // readyToPlay is sent only for products of document type 2, and it always comes before
            // the progress update and downloadFinished.
            if (product != null && product.getDocumentType() == 2) {
                mCallback.readyToPlay(data.productId)
            }
            handleUpdateDownloadProgress(data)
            mCallback.downloadFinished(data.productId)
        }
    }

    private fun handleProductDownloadStarted(data: OTBaseObject?) {
        if (data is TimestampId)
            mCallback.downloadStarted(data.value)
    }

    private fun handleDownloadFailed(data: OTBaseObject?) {
        if (data is TimestampId)
            mCallback.downloadFailed(data.value)
    }

    /**
     * Scans every remaining download-manager entry and each of its library downloads, and every
     * one that matches the payload reports its own product id with the entry's overall percent, so
     * one notification can produce several updates or none.
     */
    private fun handleUpdateDownloadProgress(data: OTBaseObject?) {
        val collection = DownloadManager2.getInstance().getRemainingItems()

        for (element in collection.items) {
            var finishedEvent = element as DownloadFinishedEvent?
            if (finishedEvent != null) {
                for (innerElement in finishedEvent.libraryDownloads.items) {
                    var asLibraryDownload = innerElement as LibraryDownload
                    if (asLibraryDownload.IsEqual(data)) {
                        var percentage = finishedEvent.downloadPercent
                        mCallback.updateDownloadProgress(asLibraryDownload.GetProductId(), percentage)
                    }
                }
            }
        }
    }

    private fun handleDownloadFilesCountChanged() {
        mCallback.downloadFilesCountChanged()
    }

    override fun getCoreBridge(): OTBridgeObject? = mBridge

    /**
     * setCoreBridge must be called first, or no name is registered.
     */
    fun registerForNotifications() {
        for (notification in mNotifications) {
            mBridge?.RegisterForNotification(notification)
        }
    }

    fun setCoreBridge(bridge: OTBridgeObject?) {
        mBridge = bridge
    }

    fun unregisterForNotifications() {
        for (notification in mNotifications) {
            mBridge?.UnregisterForNotification(notification)
        }
        // Because the bridge is dropped, setCoreBridge must be called again before registering
        // anew.
        mBridge = null
    }
}
