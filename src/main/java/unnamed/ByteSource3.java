/*
 * Indexed byte buffer: a length, per-index byte get and set, and access to the whole array.
 */
package unnamed;

public interface ByteSource3 extends LibraryItem {
    int Length();
    void setByte(int n, byte b);
    byte getByte(int n);
    byte[] getBytes();
}
