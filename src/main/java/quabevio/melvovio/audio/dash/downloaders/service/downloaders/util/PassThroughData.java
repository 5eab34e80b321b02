package quabevio.melvovio.audio.dash.downloaders.service.downloaders.util;

/**
 * What a track download carries to its progress events: the track, where it stands in its
 * product (track number of tracks) or Bible book (book -1 for a product download), the bytes of
 * the book's tracks already done (sum), the total size and the track's percent done.
 */
public class PassThroughData {
    private final Object iAudioTrack;
    private final int book;
    private final int index;
    private final long track;
    private final long tracks;
    private final long size;
    private final long sum;
    private volatile float percent;
    private volatile boolean canceled;

    public PassThroughData(Object iAudioTrack, int book, int index, long track, long tracks, long size, long sum) {
        this.iAudioTrack = iAudioTrack;
        this.book = book;
        this.index = index;
        this.track = track;
        this.tracks = tracks;
        this.size = size;
        this.sum = sum;
    }

    public Object getiAudioTrack() {
        return iAudioTrack;
    }

    public int getBook() {
        return book;
    }

    public int getIndex() {
        return index;
    }

    public long getTrack() {
        return track;
    }

    public long getTracks() {
        return tracks;
    }

    public long getSize() {
        return size;
    }

    public long getSum() {
        return sum;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
