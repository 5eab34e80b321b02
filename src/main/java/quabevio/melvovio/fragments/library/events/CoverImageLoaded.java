package quabevio.melvovio.fragments.library.events;

/**
 * Posted once a product's cover image file is in the cover cache.
 */
public class CoverImageLoaded {
    private final long productId;

    public CoverImageLoaded(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
