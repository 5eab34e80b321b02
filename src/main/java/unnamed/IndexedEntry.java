/*
 * Pairs an int index with text, and loading the class constructs one PositionComparator2.
 */
package unnamed;

public final class IndexedEntry extends OTBaseObject {
    public int index;
    public TextString text;

    static {
        new PositionComparator2();
    }
}
