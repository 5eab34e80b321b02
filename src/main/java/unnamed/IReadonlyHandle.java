/*
 * Byte-reading handle: open read-only, read into buffers, query length and position, seek, close.
 */
package unnamed;

public interface IReadonlyHandle extends Disposable {
    boolean OpenReadonly();
    boolean Close();
    int Length();
    boolean IsOpen();
    int Read(byte[] buffer, int count);
    int Read(byte[] buffer, int offset, int count);
    int Tell();
    void Seek(int offset, int whence);
}
