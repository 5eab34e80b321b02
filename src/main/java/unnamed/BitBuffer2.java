package unnamed;

/** a bit buffer that reads and writes entries of a fixed bit width of at most 31 bits */

public
class BitBuffer2 extends BitBuffer {
    public int bitWidth;

    /**
     * Returns null rather than a half-loaded buffer when loadBuffer reports failure.
     */
    public static BitBuffer2 create(final AbstractFileAccess _file, int _start, final int _width) {
        BitBuffer2 buffer = new BitBuffer2(_width);
        if (!buffer.loadBuffer(_file, _start)) {
            buffer = null;
        }
        return buffer;
    }

    public BitBuffer2() {
        // Requesting 32 gives an entry width of 31, because of the clamp below.
        this(32);
    }

    public BitBuffer2(final int _width) {
        // Widths above 31 are stored as 31; other values are kept unchanged.
        if (_width > 31) {
            bitWidth = 31;
        } else {
            bitWidth = _width;
        }
    }

    /** create a bit buffer of the given length with a maximum width of the entries */
    public BitBuffer2(final int _length, final int _width) {
        super(_length);

        if (_width > 31) {
            bitWidth = 31;
        } else {
            bitWidth = _width;
        }
    }

    public final int readNext() {
        int x = super.readBits(bitPosition, bitWidth);
        bitPosition += bitWidth;
        return x;
    }

    public final int readAt(final int _index) {
        // int arithmetic: with width 5, index 3 starts at bit 15.
        bitPosition = _index * bitWidth;
        return readNext();
    }

    public final void writeBits(final int _bits) {
        for (int i = 0; i < bitWidth; ++i) {
            // Position bitPosition+i uses mask index bitWidth-i-1, so masks apply in descending
            // order; width 3 uses masks 2, 1, 0.
            final boolean nextBit = (_bits & bitMasks[bitWidth - i - 1]) != 0;
            setBit(bitPosition + i, nextBit);
        }

        bitPosition += bitWidth;
    }
}
