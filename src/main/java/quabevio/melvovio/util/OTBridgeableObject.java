package quabevio.melvovio.util;

import unnamed.OTBaseObject;

/**
 * An app object that receives core notifications through the OTBridgeObject it holds.
 */
public interface OTBridgeableObject {

    /** The bridge this object registers its notifications with. */
    OTBridgeObject getCoreBridge();

    void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData);
}
