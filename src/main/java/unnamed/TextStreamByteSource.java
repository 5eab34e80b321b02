/*
 * Abstract ByteSource2 whose whole-buffer read goes through the ranged read starting at offset 0.
 * Its text conversion decodes an InputStream as UTF-8 through Guava's CharStreams and wraps the
 * result in a TextString.
 */
package unnamed;

import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public abstract class TextStreamByteSource extends ByteSource2 {
    @Override
    public int readBytesRange(byte[] buf, int offset, int length) {
        throw null;
    }


    @Override
    public final int readBytes(byte[] buf, int length) {
        // readBytes is final, so every whole-buffer read becomes a ranged read. For example,
        // readBytes(buf, 16) calls readBytesRange(buf, 0, 16).
        return readBytesRange(buf, 0, length);
    }

    @Override
    public TextString ToOTString() {
        // Reads the stream as UTF-8 text; with no stream set this fails and null is returned
        try {
            InputStream stream = null;
            Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
            String s = CharStreams.toString(reader);
            return new TextString(s);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Final with an empty body, so subclasses cannot add finalization of their own.
     */
    @Override
    public final void finalize() { }
}
