package quabevio.melvovio.store.events;

/**
 * A file of the product failed to download. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class FileDownloadFailed {
    private final long productId;

    public FileDownloadFailed(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
