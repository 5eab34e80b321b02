/*
 * Fixed-capacity byte store with indexed reads and writes, whose reported length is kept in
 * _length separately from the array size.
 */
package unnamed;

public final class ByteArrayBuffer extends OTBaseObject implements ByteSource3 {
    public int _length;
    public final byte[] data;

    public ByteArrayBuffer(int length) {
        this._length = length;
        this.data = new byte[length];
    }

    @Override
    public final int Length() {
        return this._length;
    }

    /**
     * With copy true, a fresh array of length bytes is filled from d; otherwise d is shared as is,
     * and a null d yields an empty array with length 0.
     */
    public ByteArrayBuffer(byte[] d, int length, boolean copy) {
        this._length = length;
        if (copy) {
            this.data = new byte[length];
            OTBaseObject.arrcpy(this.data, d, length);
        } else if (d == null) {
            this.data = new byte[0];
            this._length = 0;
        } else {
            this.data = d;
        }
    }

    @Override
    public final void setByte(int at, byte b) {
        this.data[at] = b;
    }

    @Override
    public final byte getByte(int at) {
        return this.data[at];
    }

    @Override
    public final byte[] getBytes() {
        return this.data;
    }
}
