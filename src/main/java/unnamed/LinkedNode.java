package unnamed;

/**
 * Key/value entry with prev and next links for a doubly linked chain.
 */
public final class LinkedNode extends LibraryItemAccess {
    public LinkedNode prev;
    public LinkedNode next;

    public LinkedNode(OTBaseObject key, OTBaseObject value) {
        super(key, value);
    }
}
