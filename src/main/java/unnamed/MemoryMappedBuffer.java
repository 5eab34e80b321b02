package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class MemoryMappedBuffer extends OTBaseObject {
    public final int length;
    public final MappedByteBuffer buffer;

    static {
        new ClassMap();
    }

    public MemoryMappedBuffer(int length, int itemSizeInBytes) {
        this.length = length;
        MappedByteBuffer mapped = null;

        // Back the buffer with a temporary file; on failure the buffer stays null.
        try {
            File file = File.createTempFile("melvovio", "mmap");
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // The size is multiplied in int before widening, so length * itemSizeInBytes must stay
                // below 2^31. Example: 1,000 items of 8 bytes map 8,000 bytes.
                mapped = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0L, (long)(length * itemSizeInBytes));
                // A mapping stays valid after its channel closes, so the try releases the file handle
                // at once.
            }
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.buffer = mapped;
    }

    public final int Length() {
        return this.length;
    }
}
