/*
 * Fixed start and length pair; the long start is cast down to int.
 */
package unnamed;

public final class PositionPair extends OTBaseObject {
    public final int start;
    public final int length;

    public PositionPair(long start, int length) {
        this.start = (int) start;
        this.length = length;
    }
}
