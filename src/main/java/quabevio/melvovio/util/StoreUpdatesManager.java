/*
 * Keeps one shared list of library products that have updates. The list is rebuilt from the daily
 * task manager's book store ids each time the core reports that updates are available or that a
 * product download finished. Notifications arrive through a bridge object registered in init and
 * are moved onto the main thread. Each rebuild is followed by a StoreUpdatesChanged event, so
 * listeners can then read the refreshed list.
 */
package quabevio.melvovio.util;

import android.os.Handler;
import android.os.Looper;

import quabevio.melvovio.events.StoreUpdatesChanged;

import core.otBook.library.otLibrary;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.DocumentProduct;
import unnamed.DailyTaskManager;
import unnamed.DownloadManager2;
import unnamed.OTBaseObject;
import unnamed.ObjectArray;

public class StoreUpdatesManager implements OTBridgeableObject
{
    /*
     * single instance, singleton class
     */
    private static StoreUpdatesManager  mInstance = null;
    private boolean isRunning;
    private OTBridgeObject mBridge;
    private Handler mHandler;

    private ArrayList<DocumentProduct> mUpdateableProducts;

    public static StoreUpdatesManager Instance()
    {
        if (mInstance == null) {
            mInstance = new StoreUpdatesManager();
            // init runs right after construction, so the bridge and handler exist before the first
            // notification is registered for.
            mInstance.init();

        }
        return mInstance;
    }

    private StoreUpdatesManager()
    {
    }

    private void init() {

        mBridge = new OTBridgeObject(this);
        mBridge.RegisterForNotification("LibraryUpdatesAvailable");
        mBridge.RegisterForNotification("ProductDownloadFinished");

        mHandler = new Handler(Looper.getMainLooper());
    }

    /*
     * handle core notifications on the main thread
     */
    @Override
    public void HandleNotification(OTBaseObject sender, final String notificationName, OTBaseObject cookie)
    {
        // The core may call in on any thread; posting to the main looper makes the rebuild and
        // then the event happen there, in that order.
        mHandler.post(() -> {
            if (notificationName.compareTo("LibraryUpdatesAvailable") == 0 ||
                    notificationName.compareTo("ProductDownloadFinished") == 0) {

                updateUpdateableProducts();

                EventBus.getDefault().post(new StoreUpdatesChanged());
            }
        });
    }

    public  ArrayList<DocumentProduct> updateUpdateableProducts()
    {
        ObjectArray productIds;
        DailyTaskManager dailyTaskManager = DailyTaskManager.getInstance();
        // The ids are copied into a new array while holding the owner lock; the library lookups
        // below then work on that copy outside the lock.
        synchronized (dailyTaskManager.owner) {
            productIds = new ObjectArray(Long.class, dailyTaskManager.bookStore.items.toArray());
        }

        // Each rebuild assigns a new list rather than clearing the old one, so a list handed out
        // earlier keeps its old contents.
        mUpdateableProducts = new ArrayList<DocumentProduct>();

        for(int i = 0; i < productIds.Length(); ++i) {

            DocumentProduct product = otLibrary.getInstance().getDocument(((Long) productIds.get(i)).longValue());

            mUpdateableProducts.add(product);
        }

        return mUpdateableProducts;
    }

    public ArrayList<DocumentProduct> getUpdateableProducts() {

        // Returns null until the first rebuild has run.
        return mUpdateableProducts;
    }

    public void downloadUpdate(long productId) {

        // The single id is wrapped in a one-element array because the download manager takes a
        // list of ids.
        ObjectArray productIds = new ObjectArray(Long.class, new Long[] {productId} );
        DownloadManager2.getInstance().downloadProducts(productIds, true);
    }

    @Override
    public OTBridgeObject getCoreBridge()
    {
        return mBridge;
    }
}
