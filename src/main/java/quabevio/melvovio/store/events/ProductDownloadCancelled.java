package quabevio.melvovio.store.events;

/**
 * The product's download was cancelled. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class ProductDownloadCancelled {
    private final long productId;

    public ProductDownloadCancelled(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
