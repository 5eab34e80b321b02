package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

/**
 * Download status of a whole audio product: whether it succeeded or was cancelled, the percent
 * downloaded, bytes downloaded against the product's size and its number of tracks.
 */
public class ProductDownloadStatusEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "ProductDownloadStatusEvent";

    private final long product;
    private final boolean success;
    private final boolean canceled;
    private final int percentDownloaded;
    private long totalDownloaded;
    private final long size;
    private final long tracks;

    public ProductDownloadStatusEvent(long product, boolean success, boolean canceled, int percentDownloaded,
                                      long totalDownloaded, long size, long tracks) {
        this.product = product;
        this.success = success;
        this.canceled = canceled;
        this.percentDownloaded = percentDownloaded;
        this.totalDownloaded = totalDownloaded;
        this.size = size;
        this.tracks = tracks;
    }

    public long getProduct() {
        return product;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getPercentDownloaded() {
        return percentDownloaded;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public void setTotalDownloaded(long totalDownloaded) {
        this.totalDownloaded = totalDownloaded;
    }

    public long size() {
        return size;
    }

    public long getTracks() {
        return tracks;
    }
}
