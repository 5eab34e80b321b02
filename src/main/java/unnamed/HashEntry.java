package unnamed;

/**
 * One entry of an ObjectHashMap: a key, its value and the next entry of the same bucket.
 */
public class HashEntry extends OTBaseObject {
    public final OTBaseObject key;
    public final OTBaseObject value;
    public HashEntry next;

    public HashEntry(OTBaseObject key, OTBaseObject value) {
        this.key = key;
        this.value = value;
    }
}
