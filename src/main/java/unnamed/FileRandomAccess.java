/*
 * Exposes a region of a file as random-access bytes through a memory mapping made once in the
 * constructor: byteLength bytes starting at byteOffset, mapped read-write. Offsets given to
 * getByte and setByte are relative to the start of the region, writes go into the mapping, and
 * Length reports the requested length.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.lang3.NotImplementedException;

public final class FileRandomAccess extends OTBaseObject implements IRandomAccess
{
    public final int size;
    public final MappedByteBuffer buffer;

    public FileRandomAccess(final File toSwap, final int byteOffset, final int byteLength)
    {
        size = byteLength;

        MappedByteBuffer prebuffer = null;

        // Mode "rw" creates the file if it does not exist, and a read-write mapping that reaches
        // past the end of the file grows the file.
        try (
            final RandomAccessFile raf = 
                new RandomAccessFile(
                    toSwap, 
                    "rw"
                )
        ) {

            prebuffer = 
                raf
                    .getChannel()
                    .map(
                        FileChannel.MapMode.READ_WRITE, 
                        byteOffset, 
                        byteLength
                    );

            // The mapping stays valid after the file is closed.
            raf.close();
        }
        catch(final IOException ex) {
            // Passed on, so no object is built without its mapping.
            throw new RuntimeException(ex);
        }

        this.buffer = prebuffer;
    }

    @Override
    public final int Length()
    {
        return size;
    }

    @Override
    public final byte[] RawData() {
        throw (
            new NotImplementedException(
                FileRandomAccess.class.getSimpleName().concat("::RawData")
            )
        );
    }

    @Override
    public final void setByte(final int offset, final byte value)
    {
        // Absolute put and get: an offset outside 0..size-1 throws IndexOutOfBoundsException.
        buffer.put(
            offset, 

            value
        );
    }

    @Override
    public final byte getByte(final int offset)
    {
        return buffer.get(offset);
    }
}
