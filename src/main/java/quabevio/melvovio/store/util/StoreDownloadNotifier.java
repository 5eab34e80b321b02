/*
 * Subscribes one bridge object to six core download notifications and reposts each one as a typed
 * event on EventBusStore, carrying the product's id. The private constructor does the registering,
 * so nothing is relayed until Instance() has been called once. The instance stays in a static
 * field and is never unregistered. HandleNotification first extracts a product id from the
 * notification data according to its type and drops anything without a positive id. It then maps
 * the notification name to its event; the core's "DocumentDownloadCancelled" is posted as
 * ProductDownloadCancelled.
 */
package quabevio.melvovio.store.util;

import quabevio.melvovio.store.events.EventBusStore;
import quabevio.melvovio.store.events.FileDownloadComplete;
import quabevio.melvovio.store.events.FileDownloadFailed;
import quabevio.melvovio.store.events.FileDownloadProgress;
import quabevio.melvovio.store.events.FileDownloadStarted;
import quabevio.melvovio.store.events.ProductDownloadCancelled;
import quabevio.melvovio.store.events.ProductDownloadFinished;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import unnamed.DownloadFinishedEvent;
import unnamed.LibraryDownload;
import unnamed.OTBaseObject;
import unnamed.TimestampId;

/**
 * Passes the core's download notifications on to the store screens as EventBusStore events, each
 * naming the product: file download started, progress, complete and failed, product finished and
 * product cancelled. It registers once, when first asked for, and stays registered.
 */
public class StoreDownloadNotifier implements OTBridgeableObject {
    private static StoreDownloadNotifier sInstance;

    /**
     * Built around this object; getCoreBridge hands back this same bridge.
     */
    private final OTBridgeObject mBridge = new OTBridgeObject(this);

    /**
     * synchronized so two threads can't each create an instance, which would register twice and
     * post every event twice.
     */
    public static synchronized StoreDownloadNotifier Instance() {
        if (sInstance == null) {
            sInstance = new StoreDownloadNotifier();
        }
        return sInstance;
    }

    private StoreDownloadNotifier() {
        // These names must match the switch cases in HandleNotification exactly. A registered name
        // with no case is dropped by the default branch.
        mBridge.RegisterForNotification("FileDownloadStarted");
        mBridge.RegisterForNotification("FileDownloadProgress");
        mBridge.RegisterForNotification("FileDownloadComplete");
        mBridge.RegisterForNotification("FileDownloadFailed");
        mBridge.RegisterForNotification("ProductDownloadFinished");
        mBridge.RegisterForNotification("DocumentDownloadCancelled");
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return mBridge;
    }

    /** The product a notification's data names; 0 when it names none. */
    private static long productIdOf(OTBaseObject data) {
        if (data instanceof LibraryDownload) {
            return ((LibraryDownload) data).GetProductId();
        }
        if (data instanceof DownloadFinishedEvent) {
            DownloadFinishedEvent item = (DownloadFinishedEvent) data;
            // The product id is used when it is positive; otherwise the item's id is used. For
            // example, productId 0 and id 42 give 42.
            return item.productId > 0 ? item.productId : item.id;
        }
        if (data instanceof TimestampId) {
            return ((TimestampId) data).value;
        }
        // Any other kind of data, including null, gives 0, which HandleNotification then discards.
        return 0L;
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData) {
        long productId = productIdOf(notificationData);
        // Ids of 0 or below are dropped before any event is built, so every posted event names a
        // product.
        if (productId <= 0) {
            return;
        }
        Object event;
        switch (notificationName) {
            case "FileDownloadStarted":
                event = new FileDownloadStarted(productId);
                break;
            case "FileDownloadProgress":
                event = new FileDownloadProgress(productId);
                break;
            case "FileDownloadComplete":
                event = new FileDownloadComplete(productId);
                break;
            case "FileDownloadFailed":
                event = new FileDownloadFailed(productId);
                break;
            case "ProductDownloadFinished":
                event = new ProductDownloadFinished(productId);
                break;
            case "DocumentDownloadCancelled":
                event = new ProductDownloadCancelled(productId);
                break;
            default:
                // An unknown notification name posts nothing.
                return;
        }
        EventBusStore.getDefault().post(event);
    }
}
