package unnamed;

/**
 * A place in an audio product: the product, the track (its row id) and the offset into that track.
 * Annotations store track and offset packed into one time value (track in the high part).
 */
public class AudioLocation extends OTBaseObject implements LexemeSource {
    public long productId;
    public long trackId;
    public long trackOffset;

    public AudioLocation(long productId, long trackId, long trackOffset) {
        this.productId = productId;
        this.trackId = trackId;
        this.trackOffset = trackOffset;
    }

    public final long getTrackNumber() {
        return this.trackId;
    }
}
