/*
 * Collects product ids and, when run, starts their downloads. The ids come either from a single id
 * or from a list of DocumentProduct objects. run() logs two analytics events for each id and then
 * passes the whole list to DownloadManager2 in one call, so the downloads start only after all
 * events are logged.
 */
package quabevio.melvovio.store.util;

import quabevio.melvovio.consent.flurry.FlurryDelegate;

import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadManager2;
import unnamed.DocumentProduct;
import unnamed.ItemList;
import unnamed.ObjectList;

public class ProductDownloadRunnable implements Runnable {
    ItemList ids;

    public ProductDownloadRunnable(long productId) {
        ids = new ItemList(Long.class);
        ids.add(productId);
    }

    public ProductDownloadRunnable(ObjectList products) {
        ids = new ItemList(Long.class);
        for (Object pr : products) {
            // Each element must be a DocumentProduct; any other type throws ClassCastException
            // while the runnable is being built.
            long productId = ((DocumentProduct) pr).GetObjectId();
            ids.add(productId);
        }
    }

    @Override
    public void run() {
        FlurryDelegate.Companion flurry = FlurryDelegate.Companion;

        for (int i = 0; i < ids.Length(); i++) {
            long id = (Long) ids.get(i);

            Map<String, String> params = new HashMap<>();
            params.put("product", String.valueOf(id));
            flurry.logEvent("Store - Download Product", params);

            // A fresh map is used because this event names its key "productId" instead of
            // "product".
            params = new HashMap<>();
            params.put("productId", String.valueOf(id));
            flurry.logEvent("Store - Open Store to Download Product", params);
        }

        DownloadManager2.getInstance().downloadProducts(ids, false);
    }
}
