/*
 * Serves the bytes of a ByteArrayBuffer through the TextStreamByteSource operations: ranged reads,
 * closing, and conversion of the remaining bytes to a UTF-8 TextString. All operations share one
 * ByteArrayInputStream, so reads and ToOTString advance the same position.
 */
package unnamed;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ByteArrayTextStream extends TextStreamByteSource {
    /**
     * Shared zero-length array used when the buffer's data field is null, so the stream is then
     * simply empty.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public final ByteArrayInputStream stream;

    public ByteArrayTextStream(ByteArrayBuffer buffer)
    {
        super();
        byte[] bytesToUse = buffer.data != null ? buffer.data : EMPTY_BYTES;
        this.stream = new ByteArrayInputStream(bytesToUse);
    }

    @Override
    public final boolean Close() {
        try {
            this.stream.close();
        } catch (IOException exception)
        {
            exception.printStackTrace();
        }
        // Reports success even when close threw, since the exception is only printed.
        return true;
    }

    @Override
    public final void Dispose(boolean explicitDispose) {
        if (explicitDispose && this.stream != null)
        {
            try {
                this.stream.close();
            } catch (IOException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final int readBytesRange(byte[] bytesRead, int beginningOfRangeInBuffer, int numberToRead) {
        int len = 0;
        len = this.stream.read(bytesRead, beginningOfRangeInBuffer, numberToRead);
        // At end of data the stream rewinds to its mark, which is the start unless mark was
        // called, so the next read begins again from the first byte; this caller still gets -1.
        if (len == -1) this.stream.reset();
        return len;
    }

    @Override
    public final TextString ToOTString() {
        String converted = "";
        try
        {
            // Reads from the current position to the end, so bytes already consumed by
            // readBytesRange are not included; on any failure the result is an empty TextString.
            byte[] allBytes = ByteStreams.toByteArray(this.stream);
            converted = new String(allBytes, StandardCharsets.UTF_8);
        } catch (Throwable error)
        {
            error.printStackTrace();
        }

        return new TextString(converted);
    }
}
