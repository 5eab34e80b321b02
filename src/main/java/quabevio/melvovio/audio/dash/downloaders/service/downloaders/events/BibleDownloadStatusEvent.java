package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

/**
 * Posted when a whole audio Bible's download state changed (all its books done or cancelled).
 */
public class BibleDownloadStatusEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "BibleDownloadStatusEvent";

    private final long product;
    private final boolean finished;

    public BibleDownloadStatusEvent(long product, boolean finished) {
        this.product = product;
        this.finished = finished;
    }

    public long getProduct() {
        return product;
    }

    public boolean isFinished() {
        return finished;
    }
}
