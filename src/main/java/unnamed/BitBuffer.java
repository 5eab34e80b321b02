/*
 * Wraps a byte source as a run of bits numbered from the most significant bit of byte 0, so bit 0
 * is the 0x80 bit of the first byte. A buffer comes from one of three places: loadBuffer takes a
 * byte range at a file's current position, setBuffer uses a given source, and the bit-count
 * constructor makes a new ByteArrayBuffer. Each of them sets bitLength, which isInRange checks.
 * readBits and setBit keep to that range, while getBit reads without checking it.
 */
package unnamed;

import core.otFoundation.math.otMath;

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
        // bitMasks[n] holds 1 << n. Callers index it with 7 - bitInByte, so in-byte position 0
        // maps to mask 0x80.
        this.bitMasks = new int[32];
        int n = 0;
        while (n < 32) {
            this.bitMasks[n] = 1 << n;
            ++n;
        }
    }

    public final boolean loadBuffer(AbstractFileAccess file, int byteCount) {
        this.buffer = null;
        this.buffer = file.GetFileReference().findByRange(file.Tell(), byteCount);
        if (this.buffer == null) {
            return false;
        }
        // The seek happens only after a successful lookup, so a failed load leaves the file where
        // it was.
        file.Seek(byteCount, 1);
        this.bitLength = byteCount * 8;
        this.bitPosition = 0;
        return true;
    }

    public final boolean isInRange(int bit) {
        long l = this.bitLength;
        long l2 = bit;
        return l2 >= 0 && l2 < l;
    }

    // Reads bitCount bits starting at bit startBit, most significant bit first.
    public final int readBits(int startBit, int bitCount) {
        // Both the first and the last bit must be in range. With bitCount 0 the last bit is
        // startBit - 1, so startBit 0 fails here and the zero case below returns 0.
        if (this.isInRange(startBit) && this.isInRange(startBit + bitCount - 1)) {
            int byteIndex = startBit >> 3;
            int bitOffset = startBit & 7;
            int result = 0;
            while (bitCount > 0) {
                int available = 8 - bitOffset;
                int count = bitCount < available ? bitCount : available;
                int trailing = available - count;
                bitCount -= count;
                // Each pass takes count bits from the current byte. The left shift plus the 0xff
                // mask drops the bits before the start and the byte's sign, the right shift by
                // bitOffset + trailing drops the bits after, and the piece lands above the
                // bitCount bits still to come. Example: startBit 5, bitCount 6 over 0xB4 0xC0. The
                // first pass takes 100 (4) and shifts it by 3 to give 32. The second takes 110
                // (6). The result is 38.
                result |= ((this.buffer.getByte(byteIndex) << bitOffset & 0xff) >> bitOffset + trailing) << bitCount;
                ++byteIndex;
                bitOffset = 0;
            }
            return result;
        }
        if (bitCount == 0) {
            return 0;
        }
        return -1;
    }

    public final boolean getBit(int bit) {
        int byteIndex = bit >> 3;
        byte value = this.buffer.getByte(byteIndex);
        // The in-byte position is bit - byteIndex * 8. Unlike setBit, there is no isInRange check
        // here.
        return (this.bitMasks[7 - (bit - (byteIndex << 3))] & value) != 0;
    }

    public final void setBit(int bit, boolean set) {
        if (!this.isInRange(bit)) {
            return;
        }
        int byteIndex = bit >> 3;
        int bitInByte = bit - (byteIndex << 3);
        byte value = this.buffer.getByte(byteIndex);
        if (set) {
            value = (byte) ((byte) this.bitMasks[7 - bitInByte] | value);
        } else {
            int mask = this.bitMasks[7 - bitInByte];
            // XOR is applied only when the bit is set, so a clear bit stays clear.
            if ((value & mask) != 0) {
                value = (byte) ((byte) mask ^ value);
            }
        }
        this.buffer.setByte(byteIndex, value);
    }

    public final void setBuffer(ByteSource3 source, int byteCount) {
        this.buffer = source;
        this.bitLength = byteCount * 8;
        this.bitPosition = 0;
    }

    /**
     * Here bitCount counts bits, while setBuffer counts bytes: 13 bits allocate 2 bytes. A
     * negative bitCount leaves no buffer and a length of 0.
     */
    public BitBuffer(int bitCount) {
        this();
        if (bitCount < 0) {
            return;
        }
        this.bitLength = bitCount;
        // Rounds the byte count up so a partial last byte still gets storage: 16 bits give 2
        // bytes, 17 give 3.
        int ceiling = otMath.ceiling(bitCount / 8.0);
        this.buffer = null;
        this.buffer = new ByteArrayBuffer(ceiling);
    }
}
