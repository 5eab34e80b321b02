package unnamed;

import core.otFoundation.exception.otException;

/**
 * Forward-only read base: subclasses override readBytesRange; Seek does nothing, and Length and
 * Tell always throw otException.
 */
public abstract class ByteSource2 extends DisposableBase implements ByteStream2 {
    @Override
    public boolean Close() {
        return true;
    }

    public int readBytes(byte[] bArr, int i) {
        return readBytesRange(bArr, 0, i);
    }

    /**
     * Default reads nothing and returns 0.
     */
    public int readBytesRange(byte[] bArr, int i, int i2) {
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
    public final int Read(byte[] bArr, int i) {
        return readBytes(bArr, i);
    }

    @Override
    public final void Seek(int i, int i2) {
    }

    @Override
    public final int Tell() {
        throw new otException("Operation not supported.");
    }

    @Override
    public TextString ToOTString() {
        // Length always throws, so the next line is never reached.
        Length();
        throw null;
    }

    @Override
    public final int Read(byte[] bArr, int i, int i2) {
        return readBytesRange(bArr, i, i2);
    }
}
