/*
 * Encodes positive integers as Golomb codes in the inherited bit buffer, starting at bitPosition
 * and moving it past each code. A value v becomes (v-1)/rangeSize ones, then a zero, then the
 * remainder in truncated binary. Reader and writer must use the same parameter from setParameter.
 */
package unnamed;

import core.otFoundation.math.otMath;

public class GolombCoder extends BitBuffer {
    public int ceilBits;
    public int floorBits;
    public int rangeSize;
    public int threshold;

    public GolombCoder() {
        setParameter(100);
    }

    /**
     * Computes ceil(-log(2-d)/log(1-d)), so d = 0.1 gives ceil(6.09) = 7. The four listed values,
     * a zero result, and NaN (which casts to 0) all fall back to 100.
     */
    public static int optimalParameter(double d) {
        int i;
        return (d == 0.0d || d == 1.0d || d == 2.0d || d == 3.0d || (i = (int) Math.ceil((Math.log(2.0d - d) * -1.0d) / Math.log(1.0d - d))) == 0) ? 100 : i;
    }

    public final int readValue() {
        // Find the zero bit that ends the unary run of ones; -1 if none is in range.
        int position = this.bitPosition;
        findTerminator: {
            if (position >= 0) {
                for (; isInRange(position); position++) {
                    if (!getBit(position)) {
                        break findTerminator;
                    }
                }
            }
            position = -1;
        }
        int quotient = position - this.bitPosition;
        int remainder = 0;
        for (int i = 0; i < this.floorBits; i++) {
            if (getBit(position + i + 1)) {
                remainder |= bitMasks[(this.floorBits - i) - 1];
            }
        }
        int end = position + this.floorBits;
        int next = this.bitPosition = end + 1;
        // Reverses the writer's long form: the six bits 100110 read as 38 >= 28, one more bit
        // makes 77, minus 28 is 49, and 100*1 + 49 + 1 = 150.
        if (this.floorBits != this.ceilBits && remainder >= this.threshold) {
            int shifted = remainder << 1;
            this.bitPosition = end + 2;
            remainder = (getBit(next) ? shifted | 1 : shifted) - this.threshold;
        }
        return (this.rangeSize * quotient) + remainder + 1;
    }

    /**
     * For 100: ceilBits 7, floorBits 6, threshold 128-100 = 28. A power of two gives threshold 0,
     * so every remainder uses ceilBits.
     */
    public final void setParameter(int rangeSize) {
        this.rangeSize = rangeSize;
        this.ceilBits = otMath.logBase2Ceiling(rangeSize);
        this.floorBits = otMath.logBase2Floor(this.rangeSize);
        this.threshold = (1 << this.ceilBits) - this.rangeSize;
    }

    public final void writeValue(int value) {
        if (value <= 0) {
            return;
        }
        int floor = otMath.floor((double) (value - 1) / this.rangeSize);
        int remainder = (value - (this.rangeSize * floor)) - 1;
        for (int i = 0; i < floor; i++) {
            setBit(this.bitPosition + i, true);
        }
        setBit(this.bitPosition + floor, false);
        int threshold = this.threshold;
        int bitCount = this.floorBits;
        // Value 150 at parameter 100: quotient 1, remainder 49 >= 28, so the bits are 1, 0, then
        // 49+28 = 77 as 1001101, nine bits in all.
        if (remainder >= threshold) {
            remainder += threshold;
            bitCount = this.ceilBits;
        }
        for (int i = 0; i < bitCount; i++) {
            setBit(this.bitPosition + floor + i + 1, (bitMasks[(bitCount - i) - 1] & remainder) != 0);
        }
        this.bitPosition = floor + 1 + bitCount + this.bitPosition;
    }

    public GolombCoder(int capacity) {
        super(capacity);
        setParameter(100);
    }
}
