package quabevio.melvovio.util;

import core.otFoundation.application.otNotificationCenter;

import unnamed.OTBaseObject;

/**
 * Stands for an app object in the core's notification center: registers for notifications by
 * name and hands each one posted to the object. The center keeps only weak tokens, so the object
 * holds its bridge for as long as it wants the notifications.
 */
public class OTBridgeObject extends OTBaseObject {

    private final OTBridgeableObject mObject;

    public OTBridgeObject(OTBridgeableObject object) {
        mObject = object;
    }

    public void RegisterForNotification(String notificationName) {
        otNotificationCenter.Instance().RegisterObjectForNotification(this, notificationName);
    }

    public void UnregisterForNotification(String notificationName) {
        otNotificationCenter.Instance().UnregisterObjectForNotification(this, notificationName);
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData) {
        mObject.HandleNotification(sender, notificationName, notificationData);
    }
}
