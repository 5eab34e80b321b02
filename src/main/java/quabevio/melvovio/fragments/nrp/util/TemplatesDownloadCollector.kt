/*
 * Waits until every product id in a template's pending set is reported finished, then calls
 * Callback.allProductsInstalled once. HandleNotification posts each event to the main looper, and
 * dispatchNotification shrinks the shared productIds set. Unregistering also drops the callback,
 * so no later report is made.
 */
package quabevio.melvovio.fragments.nrp.util

import android.os.Handler
import android.os.Looper

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject

import unnamed.SwitchRunnable
import unnamed.OTBaseObject
import unnamed.TimestampId

class TemplatesDownloadCollector(
    private val templateTitle: String,
    private val productIds: MutableSet<Long>,
    callback: TemplatesDownloadCollector.Callback?
): OTBridgeObject(callback) {

    interface Callback: OTBridgeableObject {
        fun allProductsInstalled(templateTitle: String)
    }

    val notifications = listOf(
        "DocumentDownloadFinished",
        "ProductInstallComplete"
    )

    val handler = Handler(Looper.getMainLooper())
    /**
     * Separate nullable copy of the callback. dispatchNotification reads this one, and
     * unregistration clears it.
     */
    private var callback: Callback? = callback

    override fun HandleNotification(sender: OTBaseObject?, notificationName: String?, data: OTBaseObject?) {
        handler.post(
            SwitchRunnable(data, 6, notificationName, this)
        )
    }

    fun registerForNotifications() {
        notifications.forEach {
            RegisterForNotification(it)
        }
    }

    fun unRegisterForNotifications() {
        notifications.forEach {
            UnregisterForNotification(it)
        }

        callback = null
    }

    companion object {
        // Drops the finished product from the pending set and reports once none are left.
        @JvmStatic
        fun dispatchNotification(pn: OTBaseObject?, s: String?, collector: TemplatesDownloadCollector) {
            if (pn is TimestampId && (s == "ProductInstallComplete" || s == "DocumentDownloadFinished")) {
                val productId = pn.value
                // Unknown or repeated ids are ignored, so with ids {1, 2} the events 1, 1, 2
                // report only once, after 2. A set that starts empty never reports.
                if (collector.productIds.contains(productId)) {
                    collector.productIds.remove(productId)

                    if (collector.productIds.isEmpty()) {
                        collector.callback?.allProductsInstalled(collector.templateTitle)
                    }
                }
            }
        }
    }
}
