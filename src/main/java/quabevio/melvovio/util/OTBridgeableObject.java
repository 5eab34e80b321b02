package quabevio.melvovio.util;

import core.otFoundation.object.otObject;

import unnamed.OTBaseObject;

/**
 * An app object that receives core notifications through the OTBridgeObject it holds.
 */
public interface OTBridgeableObject {

    /** The bridge this object registers its notifications with. */
    OTBridgeObject getCoreBridge();

    /**
     * Objects written against the core's older form (otObject, char[] name) get the notification
     * in that form.
     */
    default void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData) {
        HandleNotification(sender instanceof otObject ? (otObject) sender : null,
                notificationName == null ? null : notificationName.toCharArray(),
                notificationData instanceof otObject ? (otObject) notificationData : null);
    }

    default void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
    }
}
