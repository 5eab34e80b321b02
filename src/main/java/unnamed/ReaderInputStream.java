/*
 * Adapts a ByteStream2 to java.io.InputStream, turning each read into a call to the source's Read
 * and mapping a zero count to end of stream. Marking is unsupported, reset throws, and close does
 * nothing to the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ReaderInputStream extends InputStream {
    private final ByteStream2 source;

    public ReaderInputStream(ByteStream2 byteStream2) {
        this.source = byteStream2;
    }

    @Override // java.io.InputStream
    public final int available() {
        // Returns 1 without asking the source.
        return 1;
    }

    @Override // java.io.InputStream
    public final void close() {
    }

    @Override // java.io.InputStream
    public final void mark(int i) {
    }

    @Override // java.io.InputStream
    public final boolean markSupported() {
        return false;
    }

    @Override // java.io.InputStream
    public final int read() {
        byte[] bArr = new byte[1];
        int bytesRead = this.source.Read(bArr, 1);
        if (bytesRead > 0) {
            // Masking turns the signed byte into 0 to 255, so byte -1 comes back as 255 rather
            // than the end-of-stream -1.
            return bArr[0] & 0xFF;
        }
        return -1;
    }

    @Override // java.io.InputStream
    public final synchronized void reset() throws IOException {
        throw new IOException();
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr) {
        int bytesRead = this.source.Read(bArr, bArr.length);
        // A zero count becomes -1; any other count, negative ones included, passes through
        // unchanged.
        if (bytesRead == 0) {
            return -1;
        }
        return bytesRead;
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr, int i, int i2) {
        int bytesRead = this.source.Read(bArr, i, i2);
        if (bytesRead == 0) {
            return -1;
        }
        return bytesRead;
    }
}
