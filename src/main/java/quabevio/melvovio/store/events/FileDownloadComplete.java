package quabevio.melvovio.store.events;

/**
 * A file of the product finished downloading. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class FileDownloadComplete {
    private final long productId;

    public FileDownloadComplete(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
