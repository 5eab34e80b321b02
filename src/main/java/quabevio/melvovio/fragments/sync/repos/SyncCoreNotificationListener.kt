/*
 * Turns core notifications into a Kotlin callback by subscribing its bridge to a fixed list of
 * notification names and running onSyncFinished when the finished-sync name arrives. Call
 * registerForNotifications after construction; unregisterAndClearBridge unsubscribes first, then
 * drops the bridge, so later register calls do nothing.
 */
package quabevio.melvovio.fragments.sync.repos

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import unnamed.OTBaseObject

class SyncCoreNotificationListener(
	private val onSyncFinished: () -> Unit = {},
) : OTBridgeableObject {

	private val mNotifications = arrayListOf (
		"ManagedDataSyncClientFinishedSync"
	)
	private var mBridge: OTBridgeObject? = OTBridgeObject(this)

	override fun getCoreBridge(): OTBridgeObject? = mBridge

	override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
		// Any other name reaching this handler is ignored.
		if (name == "ManagedDataSyncClientFinishedSync") {
			onSyncFinished()
		}
	}

	fun registerForNotifications() {
		//register all notifications
		for (notification in mNotifications) {
			mBridge?.RegisterForNotification(notification)
		}
	}

	fun unregisterForNotifications() {
		//Unregister all the notifications
		for (notification in mNotifications) {
			mBridge?.UnregisterForNotification(notification)
		}
	}

	fun unregisterAndClearBridge() {
		unregisterForNotifications()
		// getCoreBridge returns null from here on.
		mBridge = null
	}
}
