/*
 * HashEntry plus prev and next links for chaining entries in both directions.
 */
package unnamed;

public final class LinkedNode extends HashEntry {
    public LinkedNode prev;
    public LinkedNode next;

    public LinkedNode(OTBaseObject key, OTBaseObject value) {
        super(key, value);
    }
}
