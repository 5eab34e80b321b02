/*
 * Serves reads from an in-memory byte array through ByteStream2, with one position cursor that
 * Read advances and that Seek and Tell set and report. Open, close and dispose calls change
 * nothing, so the stream can be read as soon as it is constructed.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

public final class ByteArrayStream extends DisposableBase implements ByteStream2 {
    public final byte[] data;
    public final int length;
    public int position;

    /**
     * With limit true the caller's array itself is kept and shared. Otherwise a new array of
     * length bytes is allocated and filled from data by arrcpy. Either way length, not
     * data.length, bounds every read.
     */
    public ByteArrayStream(byte[] data, int length, boolean limit) {
        this.position = 0;
        this.length = length;
        if (limit) {
            this.data = data;
        } else {
            this.data = new byte[length];
            OTBaseObject.arrcpy(this.data, data, length);
        }
    }

    public ByteArrayStream(String data) {
        this.position = 0;
        // A null string leaves data null and length 0. Read then returns 0 without touching the
        // array, because position 0 is not below length 0.
        if (data != null) {
            ByteSource3 utf8Data = otEncoding.Utf8().GetBytes(data);
            int maxSize = utf8Data.Length();
            this.length = maxSize;
            this.data = new byte[maxSize];
            OTBaseObject.arrcpy(this.data, utf8Data.getBytes(), maxSize);
            return;
        }
        this.data = null;
        this.length = 0;
    }

    @Override
    public final boolean Close() {
        return true;
    }

    @Override
    public final void Dispose(boolean disposing) {

    }

    @Override
    public final boolean IsOpen() {
        return true;
    }

    @Override
    public final int Length() {
        return this.length;
    }

    @Override
    public final boolean OpenReadonly() {
        return true;
    }

    @Override
    public final int Read(byte[] buffer, int length) {
        return Read(buffer, 0, length);
    }

    @Override
    public final void Seek(int offset, int ref) {
        this.position = offset;
    }

    @Override
    public final int Tell() {
        return this.position;
    }

    @Override
    public final int Read(byte[] buffer, int offset, int length) {
        int readLength;
        // With length 10, position 7 and a request for 5 bytes, remaining is 3, so three bytes are
        // copied and position becomes 10. The next call returns 0.
        if (this.position < this.length) {
            int remaining = this.length - this.position;
            if (remaining <= length) {
                length = remaining;
            }
            readLength = length;
            OTBaseObject.arrcpy(buffer, offset, this.data, this.position, readLength);
        } else {
            readLength = 0;
        }
        this.position += readLength;
        return readLength;
    }
}
