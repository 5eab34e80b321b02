package unnamed;

import core.otFoundation.math.otMath;

/**
 * Bit 0 is the most significant bit of byte 0, which is mask 0x80.
 */
public class BitBuffer
extends OTBaseObject {
    public final int[] bitMasks;
    public int bitPosition;
    public ByteSource3 buffer;
    public int bitLength;

    public BitBuffer() {
        this.bitLength = 0;
        this.bitPosition = 0;
        this.buffer = null;
        this.bitMasks = new int[32];
        int n = 0;
        while (n < 32) {
            this.bitMasks[n] = 1 << n;
            ++n;
        }
    }

    /**
     * If the read fails, the buffer is left null and the bit length and file position are
     * unchanged.
     */
    public final boolean loadBuffer(AbstractFileAccess file, int n) {
        this.buffer = null;
        this.buffer = file.GetFileReference().findByRange(file.Tell(), n);
        if (this.buffer == null) {
            return false;
        }
        file.Seek(n, 1);
        this.bitLength = n * 8;
        this.bitPosition = 0;
        return true;
    }

    public final boolean isInRange(int n) {
        long l = this.bitLength;
        long l2 = n;
        return l2 >= 0 && l2 < l;
    }

    // Reads n2 bits starting at bit n, most significant bit first.
    public final int readBits(int n, int n2) {
        // For example, 7 bits from bit 3 take the low 5 bits of byte 0, then the top 2 bits of
        // byte 1.
        if (this.isInRange(n) && this.isInRange(n + n2 - 1)) {
            int byteIndex = n >> 3;
            int bitOffset = n & 7;
            int result = 0;
            while (n2 > 0) {
                int available = 8 - bitOffset;
                int count = n2 < available ? n2 : available;
                int trailing = available - count;
                n2 -= count;
                result |= ((this.buffer.getByte(byteIndex) << bitOffset & 0xff) >> bitOffset + trailing) << n2;
                ++byteIndex;
                bitOffset = 0;
            }
            return result;
        }
        // An out-of-range read gives -1, but a zero-bit read gives 0.
        if (n2 == 0) {
            return 0;
        }
        return -1;
    }

    public final boolean getBit(int n) {
        int n2 = n >> 3;
        byte value = this.buffer.getByte(n2);
        return (this.bitMasks[7 - (n - (n2 << 3))] & value) != 0;
    }

    public final void setBit(int n, boolean bl) {
        if (!this.isInRange(n)) {
            return;
        }
        int n2 = n >> 3;
        int n3 = n - (n2 << 3);
        byte value = this.buffer.getByte(n2);
        if (bl) {
            value = (byte) ((byte) this.bitMasks[7 - n3] | value);
        } else {
            int mask = this.bitMasks[7 - n3];
            // The bit is flipped only when it is set, since XOR would otherwise set it.
            if ((value & mask) != 0) {
                value = (byte) ((byte) mask ^ value);
            }
        }
        this.buffer.setByte(n2, value);
    }

    public final void setBuffer(ByteSource3 byteSource3, int n) {
        this.buffer = byteSource3;
        this.bitLength = n * 8;
        this.bitPosition = 0;
    }

    /**
     * Here n counts bits, while setBuffer counts bytes: 13 bits allocate 2 bytes. A negative n
     * leaves no buffer and a length of 0.
     */
    public BitBuffer(int n) {
        this();
        if (n < 0) {
            return;
        }
        this.bitLength = n;
        int ceiling = otMath.ceiling(n / 8.0);
        this.buffer = null;
        this.buffer = new ByteArrayBuffer(ceiling);
    }
}
