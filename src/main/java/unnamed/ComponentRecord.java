package unnamed;

/** One component of a book set: its product, its place in the set, build time and volume. */
public final class ComponentRecord extends OTBaseObject {
    public final long productId;
    public final int order;
    public final long timestamp;
    public final String volumeName;
    public final boolean isDefaultVolume;

    public ComponentRecord(long productId, int order, long timestamp, String volumeName, boolean isDefaultVolume) {
        this.productId = productId;
        this.order = order;
        this.timestamp = timestamp;
        this.volumeName = volumeName;
        this.isDefaultVolume = isDefaultVolume;
    }
}
