/*
 * Passes core notifications to a Kotlin callback. setCoreBridge must come before
 * registerForNotifications, and unregisterForNotifications also drops the bridge, so registering
 * again needs a new setCoreBridge.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.OTBaseObject

class EnhancedNotesCoreNotificationListener(
    private val onPaidFeaturesUpdatedNotification: () -> Unit = {}
): OTBridgeableObject {
    private var mBridge: OTBridgeObject? = null
    private val mNotifications = arrayListOf<String>(
        "PaidFeaturesUpdated"
    )

    override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
        // Each notification launches on the main thread, and only PaidFeaturesUpdated runs the
        // callback.
        MainScope().launch(context = Dispatchers.Main) {
            if (name == "PaidFeaturesUpdated") {
                onPaidFeaturesUpdatedNotification()
            }
        }
    }

    override fun getCoreBridge(): OTBridgeObject? {
        return mBridge
    }

    fun registerForNotifications() {
        for (name in mNotifications) {
            // With a null bridge nothing is registered and no error is raised.
            mBridge?.RegisterForNotification(name)
        }
    }

    fun setCoreBridge(bridge: OTBridgeObject?) {
        mBridge = bridge
    }

    fun unregisterForNotifications() {
        for (name in mNotifications) {
            mBridge?.UnregisterForNotification(name)
        }

        mBridge = null
    }
}
