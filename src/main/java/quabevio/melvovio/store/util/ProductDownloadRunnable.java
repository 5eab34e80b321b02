package quabevio.melvovio.store.util;

import quabevio.melvovio.consent.flurry.FlurryDelegate;

import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadManager2;
import unnamed.ObjectList;
import unnamed.ProductRef;
import unnamed.TypedList;

/**
 * Logs two analytics events per product, then starts a single download of all ids.
 */
public class ProductDownloadRunnable implements Runnable {
    TypedList<Long> ids;

    public ProductDownloadRunnable(long productId) {
        ids = new TypedList<Long>(Long.class);
        ids.Append(productId);
    }

    /**
     * Ids keep the list order, and an empty list leads to a download call with an empty array.
     */
    public ProductDownloadRunnable(ObjectList<ProductRef> products) {
        ids = new TypedList<Long>(Long.class);
        for (ProductRef pr : products) {
            long productId = pr.productId();
            ids.Append(productId);
        }
    }

    @Override
    public void run() {
        FlurryDelegate.Companion flurry = FlurryDelegate.Companion;

        for (int i = 0; i < ids.Length(); i++) {
            long id = ids.GetAt(i);

            Map<String, String> params = new HashMap<>();
            params.put("product", String.valueOf(id));
            flurry.logEvent("Store - Download Product", params);

            params = new HashMap<>();
            params.put("productId", String.valueOf(id));
            flurry.logEvent("Store - Open Store to Download Product", params);
        }

        // One batch download is started only after every product has been logged.
        DownloadManager2.getInstance().download(ids.ToArray(), false, true);
    }
}
