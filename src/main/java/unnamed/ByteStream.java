package unnamed;

/**
 * A writable byte stream: a file opened for writing or an encrypting stream over one. Write(buffer, count)
 * writes from the start of buffer at the current position; Write(buffer, count, offset) writes at the given
 * file offset.
 */
public interface ByteStream extends Disposable {
    boolean OpenWriteOnly();

    int Write(byte[] buffer, int count);

    int Write(byte[] buffer, int count, int offset);

    int Tell();

    boolean Close();
}
