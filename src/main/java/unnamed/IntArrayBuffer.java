package unnamed;

import org.apache.commons.lang3.NotImplementedException;

public final class IntArrayBuffer extends MemoryMappedBuffer implements IntStorage {
    public IntArrayBuffer(int i, int i2) {
        super(i, i2);
    }

    /**
     * The index counts ints, not bytes, so index 5 writes at byte offset 20.
     */
    @Override // unnamed.IntStorage
    public void set(int i, int i2) {
        this.buffer.putInt(i * 4, i2);
    }

    @Override // unnamed.IntStorage
    public int get(int i) {
        return this.buffer.getInt(i * 4);
    }

    /**
     * Always throws NotImplementedException, so read elements through get instead.
     */
    @Override // unnamed.IntStorage
    public int[] getData() {
        throw new NotImplementedException("" + MemoryMappedBuffer.class + "::RawData");
    }
}
