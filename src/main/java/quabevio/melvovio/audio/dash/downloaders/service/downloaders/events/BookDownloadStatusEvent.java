package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

/**
 * Download progress of one Bible book of an audio product: the book, its position in the
 * product, bytes downloaded against the book's size, the current track and whether the book's
 * download succeeded, finished or was cancelled.
 */
public class BookDownloadStatusEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "BookDownloadStatusEvent";

    private final long product;
    private final int book;
    private final int index;
    private final long downloaded;
    private final long size;
    private final int track;
    private final int tracks;
    private final boolean success;
    private final boolean finished;
    private final boolean canceled;

    public BookDownloadStatusEvent(long product, int book, int index, long downloaded, long size, int track, int tracks,
                                   boolean success, boolean finished, boolean canceled) {
        this.product = product;
        this.book = book;
        this.index = index;
        this.downloaded = downloaded;
        this.size = size;
        this.track = track;
        this.tracks = tracks;
        this.success = success;
        this.finished = finished;
        this.canceled = canceled;
    }

    public long getProduct() {
        return product;
    }

    public int getBook() {
        return book;
    }

    public int getIndex() {
        return index;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long size() {
        return size;
    }

    public int getTrack() {
        return track;
    }

    public int getTracks() {
        return tracks;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
