/*
 * Reads and writes integers in a byte array through a moving cursor, and offers two static helpers
 * for big-endian ints on files and arrays. The instance methods are little-endian: low byte first.
 */
package unnamed;

public final class ByteBufferStream extends OTBaseObject {
    public int position;
    public final byte[] buffer;

    public ByteBufferStream(byte[] buffer) {
        this.buffer = buffer;
        this.position = 0;
    }

    public static int readInt32From(AbstractFileAccess file, byte[] dest) {
        long result = file.Read(dest, 0, 4);
        // Each signed byte is lifted to 0..255 before shifting, so the bytes 01 02 03 04 give
        // 0x01020304; a read that returns fewer than four bytes yields 0.
        return result == 4 ? (((dest[0] < 0 ? 256 + dest[0] : dest[0]) << 24) | ((dest[1] < 0 ? 256 + dest[1] : dest[1]) << 16) | (((dest[2] < 0 ? 256 + dest[2] : dest[2]) << 8) | (dest[3] < 0 ? 256 + dest[3] : dest[3]))) : 0;
    }

    public static void writeInt32To(byte[] dest, int offset, int value) {
        dest[offset] = (byte) ((value >> 24) & 0xFF);
        dest[offset + 1] = (byte) ((value >> 16) & 0xFF);
        dest[offset + 2] = (byte) ((value >> 8) & 0xFF);
        dest[offset + 3] = (byte) (value & 0xFF);
    }

    public final int readUInt16() {
        // With a negative cursor or no buffer this returns 0 without moving; otherwise the bytes
        // 34 12 give 0x1234 and the cursor moves by two.
        if (this.position >= 0 && this.buffer != null) {
            int before = this.position;
            this.position++;
            int val = this.buffer[before] & 255;
            before = this.position;
            this.position++;
            return ((this.buffer[before] & 255) << 8) | val;
        }
        return 0;
    }

    public final int readInt32() {
        // Same guard as readUInt16; the bytes 04 03 02 01 give 0x01020304 and the cursor moves by
        // four.
        if (this.position >= 0 && this.buffer != null) {
            int before = this.position;
            this.position++;
            int b1 = this.buffer[before] & 255;
            before = this.position;
            this.position++;
            int b2 = this.buffer[before] & 255;
            before = this.position;
            this.position++;
            int b3 = this.buffer[before] & 255;
            before = this.position;
            this.position++;
            int b4 = this.buffer[before] & 255;
            return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
        }
        return 0;
    }

    public final void writeByte(byte val) {
        // Writes at the cursor and then advances it; no bounds are checked here.
        this.buffer[this.position] = val;
        this.position++;
    }

    public final void writeUInt16(int val) {
        this.writeByte((byte) (val & 255));
        this.writeByte((byte) ((val & 0xFF00) >> 8));
    }

    public final void writeInt32(int val) {
        // Writes the low half, then the high half, so 0x12345678 becomes the bytes 78 56 34 12.
        this.writeUInt16(65535 & val);
        this.writeUInt16((-65536 & val) >> 16);
    }
}
