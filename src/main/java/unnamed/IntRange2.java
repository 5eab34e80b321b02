/*
 * Mutable int range given by start and length. The no-argument range has start -1 and length 0.
 * getEnd returns start + length, for example 4 for start 1 and length 3.
 */
package unnamed;

public class IntRange2 extends OTBaseObject {
    public int length;
    public int start;

    public IntRange2() {
        this.start = -1;
        this.length = 0;
    }

    public IntRange2(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public final int getEnd() {
        return this.start + this.length;
    }

    public final int getStart() {
        return this.start;
    }
}
