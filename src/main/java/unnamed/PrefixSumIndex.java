package unnamed;

/* Stores a full value at the start of each block and deltas for the other positions. */
public final class PrefixSumIndex extends OTBaseObject {
    public Object lock;
    public OTBaseObject offsets;
    /**
     * Assumes mask == (1 << shift) - 1, so each block has mask delta slots.
     */
    public int mask;
    public int shift;
    public BitBuffer2 values;

    /**
     * Example with shift 3 and mask 7: i = 19 gives block 2 and offset 3, which is the block base
     * plus the delta read at 2*7+3-1 = 16.
     */
    public final int countBefore(int i) {
        int iGet;
        synchronized (this.lock) {
            int i2 = i >> this.shift;
            int i3 = i & this.mask;
            iGet = ((IntStorage) this.offsets).get(i2);
            // Offset 0 is the block start itself, which has no delta slot.
            if (i3 != 0) {
                iGet += this.values.readAt((i2 * this.mask) + i3 + (-1));
            }
        }
        return iGet;
    }

    public final void setValueAt(int i, int i2) {
        // The base and the delta are read and written under the same lock, so a sum never mixes an
        // old base with a new delta.
        synchronized (this.lock) {
            int i3 = i >> this.shift;
            if ((i & this.mask) == 0) {
                ((IntStorage) this.offsets).set(i3, i2);
            } else {
                this.values.writeBits(i2 - ((IntStorage) this.offsets).get(i3));
            }
        }
    }
}
