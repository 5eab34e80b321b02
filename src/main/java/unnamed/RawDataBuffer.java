package unnamed;

import org.apache.commons.lang3.NotImplementedException;

// Single-byte access to the buffer held by MemoryMappedBuffer.
public final class RawDataBuffer extends MemoryMappedBuffer implements IRandomAccess, ByteSource3 {
    public RawDataBuffer(int capacity, int offset) {
        super(capacity, offset);
    }

    @Override
    public final void setByte(int index, byte value) {
        this.buffer.put(index, value);
    }

    @Override
    public final byte getByte(int index) {
        return this.buffer.get(index);
    }

    /**
     * Always throws, with a message built from the MemoryMappedBuffer class name. Only getByte and
     * setByte work on this type.
     */
    @Override
    public final byte[] RawData() {
        // Not supported for this buffer type
        throw new NotImplementedException(new StringBuilder().append(MemoryMappedBuffer.class).append("::RawData").toString());
    }

    /** Same as RawData: a mapped buffer has no byte array to hand out. */
    @Override
    public final byte[] getBytes() {
        return RawData();
    }
}
