package unnamed;

/**
 * The sync items collected for one push: an array that the sync client grows by hand (capacity)
 * and fills up to count.
 */
public final class ItemBuffer extends OTBaseObject {
    public AttributeSet2[] items = new AttributeSet2[0];
    public int count;
    public int capacity;
}
