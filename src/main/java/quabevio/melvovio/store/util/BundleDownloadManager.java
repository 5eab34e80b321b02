package quabevio.melvovio.store.util;

import quabevio.melvovio.store.data.ProductDetail;

import java.util.HashSet;
import java.util.Set;

/**
 * The products whose download the store started from a product page (a bundle counts as one)
 * and that have not been installed yet, so the page keeps showing their progress.
 */
public class BundleDownloadManager {
    private static BundleDownloadManager sInstance;

    private final Set<Long> mDownloading = new HashSet<Long>();

    public static synchronized BundleDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new BundleDownloadManager();
        }
        return sInstance;
    }

    public synchronized void addDownload(ProductDetail product) {
        mDownloading.add(product.getProductId());
    }

    public synchronized boolean isDownloading(ProductDetail product) {
        return product != null && mDownloading.contains(product.getProductId());
    }

    public synchronized void removeDownload(ProductDetail product) {
        mDownloading.remove(product.getProductId());
    }
}
