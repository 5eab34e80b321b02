/*
 * Links core notifications to a Kotlin callback. The bridge wraps this listener,
 * registerForNotifications subscribes it to each listed name, and HandleNotification filters what
 * arrives. Callers register before expecting callbacks and finish with unregisterAndClearBridge.
 * Once the bridge is null, registering and unregistering do nothing.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import unnamed.AnnotationRecord
import unnamed.OTBaseObject

/**
 * Forwards the core's "AddedAnnotationData" notification (an annotation added, for example by the
 * annotation updater) with the added annotation to the callback; other payloads are ignored.
 */
class AnnotationCoreNotificationListener(
    private val onAnnotationAdded: (AnnotationRecord) -> Unit = {},
) : OTBridgeableObject {

    private val mNotifications = arrayListOf(
        "AddedAnnotationData"
    )
    private var mBridge: OTBridgeObject? = OTBridgeObject(this)

    override fun getCoreBridge(): OTBridgeObject? = mBridge

    override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
        // Both the name and the payload type must match, so a matching name with a null or other
        // payload is dropped.
        if (name == "AddedAnnotationData" && data is AnnotationRecord) {
            onAnnotationAdded(data)
        }
    }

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

    fun unregisterAndClearBridge() {
        unregisterForNotifications()
        // Unregistering must come first, because once the bridge is null the loops can no longer
        // reach it to unsubscribe.
        mBridge = null
    }
}
