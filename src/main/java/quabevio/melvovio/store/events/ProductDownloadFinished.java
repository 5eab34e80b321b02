package quabevio.melvovio.store.events;

/**
 * The product finished downloading and installing. Posted on EventBusStore by StoreDownloadNotifier.
 */
public class ProductDownloadFinished {
    private final long productId;

    public ProductDownloadFinished(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
