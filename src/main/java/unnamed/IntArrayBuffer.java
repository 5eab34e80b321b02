/*
 * Stores ints in the inherited buffer at four bytes per slot, so index 3 reads and writes byte
 * offset 12.
 */
package unnamed;

import org.apache.commons.lang3.NotImplementedException;

public final class IntArrayBuffer extends MemoryMappedBuffer implements IntStorage {
    public IntArrayBuffer(int length, int itemSizeInBytes) {
        super(length, itemSizeInBytes);
    }

    @Override // unnamed.IntStorage
    public void set(int index, int value) {
        // Large indices overflow the int offset: index 2^29 gives 2^31, which wraps to a negative
        // value.
        this.buffer.putInt(index * 4, value);
    }

    @Override // unnamed.IntStorage
    public int get(int index) {
        return this.buffer.getInt(index * 4);
    }

    @Override // unnamed.IntStorage
    public int[] getData() {
        throw new NotImplementedException("" + MemoryMappedBuffer.class + "::RawData");
    }
}
