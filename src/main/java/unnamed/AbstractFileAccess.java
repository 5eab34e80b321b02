package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Access to one file, for reading and for writing: the platform's file access (DefaultFileAccess) or a
 * wrapper over another stream. Open takes an access mode (0 read-only, 1 write) and answers 0 on success.
 */
public abstract class AbstractFileAccess extends DisposableBase implements ByteStream2, ByteStream {
    /** Bytes the header of an encrypted binary file takes before its data (see EncryptedOutputStream). */
    private static final int BINARY_HEADER_SIZE = 32;

    public static AbstractFileAccess CreateInstance() {
        return new DefaultFileAccess();
    }

    public static int MelvoVioBinaryHeaderSize() {
        return BINARY_HEADER_SIZE;
    }

    public abstract int Open(int accessMode);

    public abstract int Open(DatabaseFile file, int accessMode);

    public abstract DatabaseFile GetFileReference();

    public abstract void SetFileReference(DatabaseFile file);

    public abstract void Flush();

    /**
     * The whole file as UTF-8 text, read from its start. A file not yet open is opened read-only from its
     * file reference for the read and closed after; null when it can't be opened.
     */
    public TextString FileContentsAsUTF8() {
        boolean opened = false;
        if (!IsOpen()) {
            if (GetFileReference() == null || Open(GetFileReference(), 0) != 0) {
                return null;
            }
            opened = true;
        }
        Seek(0, 0);
        int length = Length();
        byte[] data = new byte[length];
        int total = 0;
        while (total < length) {
            int read = Read(data, total, length - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        if (opened) {
            Close();
        }
        return new TextString(new String(data, 0, total, StandardCharsets.UTF_8));
    }

    /** Writes text as UTF-8 at the current position; answers the bytes written. */
    public int otWriteStringAsUTF8(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return Write(bytes, bytes.length);
    }
}
