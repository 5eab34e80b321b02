package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

/**
 * Download progress of a whole audio product: bytes downloaded so far against the total, sent
 * by the audio download service (on the event bus and, as JSON, in its broadcasts).
 */
public class AudioPubDownloadStatusEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "AudioPubDownloadStatusEvent";

    private final boolean canceled;
    private final long product;
    private final long downloaded;
    private final long size;

    public AudioPubDownloadStatusEvent(boolean canceled, long product, long downloaded, long size) {
        this.canceled = canceled;
        this.product = product;
        this.downloaded = downloaded;
        this.size = size;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public long getProduct() {
        return product;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long size() {
        return size;
    }

    /** Whole percent downloaded; 0 while the total is unknown. */
    public int getPercent() {
        if (size <= 0) return 0;
        return (int) (downloaded * 100L / size);
    }
}
