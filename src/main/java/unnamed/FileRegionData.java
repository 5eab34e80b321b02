package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A copy of length bytes of a file from offset: setByte changes the copy, never the file. A region past the
 * end of the file is cut at the end; a file that can't be read gives an empty region.
 */
public final class FileRegionData extends OTBaseObject implements ByteSource3 {
    private final byte[] data;

    public FileRegionData(File file, int offset, int length) {
        byte[] bytes = new byte[0];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int size = (int) Math.max(0L, Math.min((long) length, raf.length() - offset));
            bytes = new byte[size];
            raf.seek(offset);
            raf.readFully(bytes);
        } catch (IOException e) {
            bytes = new byte[0];
        }
        this.data = bytes;
    }

    @Override
    public int Length() {
        return this.data.length;
    }

    @Override
    public void setByte(int offset, byte value) {
        this.data[offset] = value;
    }

    @Override
    public byte getByte(int offset) {
        return this.data[offset];
    }

    @Override
    public byte[] getBytes() {
        return this.data;
    }
}
