package quabevio.melvovio.fragments.nrp.util

import core.otFoundation.application.otNotificationCenter
import unnamed.OTBaseObject
import unnamed.TimestampId

/**
 * Tells its callback when the reading template templateId has been installed after a download, or
 * when its download failed. It hears nothing until register() and stops at unregister().
 */
class TemplateDownloadListener(private val templateId: Long, private val callback: Callback) : OTBaseObject() {

    interface Callback {
        fun onDownloadSuccess()
        fun onDownloadFailure()
    }

    fun register() {
        otNotificationCenter.Instance().RegisterObjectForNotification(this, INSTALL_COMPLETE)
        otNotificationCenter.Instance().RegisterObjectForNotification(this, DOWNLOAD_FAILED)
    }

    fun unregister() {
        otNotificationCenter.Instance().UnregisterObjectForNotification(this, INSTALL_COMPLETE)
        otNotificationCenter.Instance().UnregisterObjectForNotification(this, DOWNLOAD_FAILED)
    }

    override fun HandleNotification(sender: OTBaseObject, notificationName: String, notificationData: OTBaseObject?) {
        // Both notifications carry the template id; other templates' downloads are ignored.
        val id = (notificationData as? TimestampId)?.value ?: return
        if (id != templateId) return
        when (notificationName) {
            INSTALL_COMPLETE -> callback.onDownloadSuccess()
            DOWNLOAD_FAILED -> callback.onDownloadFailure()
        }
    }

    private companion object {
        const val INSTALL_COMPLETE = "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION"
        const val DOWNLOAD_FAILED = "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION"
    }
}
