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
     * Example with shift 3 and mask 7: index = 19 gives block 2 and offset 3, which is the block base
     * plus the delta read at 2*7+3-1 = 16.
     */
    public final int countBefore(int index) {
        int count;
        synchronized (this.lock) {
            int block = index >> this.shift;
            int offset = index & this.mask;
            count = ((IntStorage) this.offsets).get(block);
            // Offset 0 is the block start itself, which has no delta slot.
            if (offset != 0) {
                count += this.values.readAt((block * this.mask) + offset + (-1));
            }
        }
        return count;
    }

    public final void setValueAt(int index, int value) {
        // The base and the delta are read and written under the same lock, so a sum never mixes an
        // old base with a new delta.
        synchronized (this.lock) {
            int block = index >> this.shift;
            if ((index & this.mask) == 0) {
                ((IntStorage) this.offsets).set(block, value);
            } else {
                this.values.bitPosition = ((block * this.mask) + (index & this.mask) + (-1)) * this.values.bitWidth;
                this.values.writeBits(value - ((IntStorage) this.offsets).get(block));
            }
        }
    }
}
