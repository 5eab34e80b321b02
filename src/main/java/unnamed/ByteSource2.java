/*
 * Minimal byte stream base: both Read overloads funnel into readBytesRange, which reads nothing
 * and returns 0 until a subclass overrides it. IsOpen, OpenReadonly and Close report success
 * without doing any work, and Seek is ignored. Length and Tell throw otException.
 */
package unnamed;

import core.otFoundation.exception.otException;

public abstract class ByteSource2 extends DisposableBase implements ByteStream2 {
    @Override
    public boolean Close() {
        return true;
    }

    public int readBytes(byte[] buffer, int count) {
        return readBytesRange(buffer, 0, count);
    }

    public int readBytesRange(byte[] buffer, int offset, int count) {
        return 0;
    }

    @Override
    public final boolean IsOpen() {
        return true;
    }

    @Override
    public final int Length() {
        throw new otException("Operation not supported.");
    }

    @Override
    public final boolean OpenReadonly() {
        return true;
    }

    @Override
    public final int Read(byte[] buffer, int count) {
        return readBytes(buffer, count);
    }

    @Override
    public final void Seek(int offset, int whence) {
    }

    @Override
    public final int Tell() {
        throw new otException("Operation not supported.");
    }

    @Override
    public TextString ToOTString() {
        // Length is final and throws, so ToOTString ends in otException unless a subclass
        // overrides it.
        Length();
        throw null;
    }

    @Override
    public final int Read(byte[] buffer, int offset, int count) {
        return readBytesRange(buffer, offset, count);
    }
}
