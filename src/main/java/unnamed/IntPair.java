/*
 * Immutable pair of ints. The no-argument constructor gives (0, 0).
 */
package unnamed;

public class IntPair extends OTBaseObject {
    public final int first;
    public final int second;

    public IntPair() {
        this.first = 0;
        this.second = 0;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
