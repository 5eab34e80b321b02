package quabevio.melvovio.store.events;

/**
 * A file of the product started downloading. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class FileDownloadStarted {
    private final long productId;

    public FileDownloadStarted(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
