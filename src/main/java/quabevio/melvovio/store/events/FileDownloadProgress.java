package quabevio.melvovio.store.events;

/**
 * A file of the product made download progress. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class FileDownloadProgress {
    private final long productId;

    public FileDownloadProgress(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
