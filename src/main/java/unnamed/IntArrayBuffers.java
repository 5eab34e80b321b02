/*
 * Copies each int of source, in order, into a new IntArrayBuffer sized from source.Length().
 */
package unnamed;

public class IntArrayBuffers {
    public static IntArrayBuffer toIntBuffer(IntStorage source) {
        int len = source.Length();
        IntArrayBuffer buf = new IntArrayBuffer(len, 4);
        for (int i = 0; i < len; i++) {
            buf.buffer.putInt(source.get(i));
        }
        return buf;
    }
}
