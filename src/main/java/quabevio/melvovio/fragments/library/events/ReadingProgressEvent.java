package quabevio.melvovio.fragments.library.events;

/**
 * Posted with the reading progress text worked out for a product (may be empty).
 */
public class ReadingProgressEvent {
    private final long productId;
    private final String progressText;

    public ReadingProgressEvent(long productId, String progressText) {
        this.productId = productId;
        this.progressText = progressText;
    }

    public long getProductId() {
        return productId;
    }

    public String getProgressText() {
        return progressText;
    }
}
