package unnamed;

/**
 * A readable byte stream with a position: files, decrypting and prefixed streams, HTTP bodies. It is the
 * read-only handle under the name the stream classes give it.
 */
public interface ByteStream2 extends IReadonlyHandle {
}
