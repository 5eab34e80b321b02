/*
 * Encrypts written data with AES in 1024-byte blocks and passes it to a base file stream.
 * OpenWriteOnly writes an unencrypted header first. Write then collects bytes in a one-block
 * buffer and encrypts and forwards each block once it is full and more data follows. Close flushes
 * the last block zero-padded and, when padding was added, writes the header again carrying the
 * padding count. The writingHeader flag lets header bytes bypass buffering and encryption.
 */
package unnamed;

import core.otFoundation.crypto.AesCrypto;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

public final class EncryptedOutputStream extends DisposableBase implements ByteStream {

    public final int fileVersion;
    public AesCrypto crypto;
    public AbstractFileAccess baseStream;
    public boolean writingHeader;
    public ByteBuffer2 buffer;
    /**
     * The number of zero bytes appended to the final block. flushBuffer resets it only when the
     * buffer is not block-aligned.
     */
    public int paddingCount;
    /**
     * True while the buffer holds bytes not yet encrypted; Close flushes only when this is set.
     */
    public boolean bufferDirty;

    public EncryptedOutputStream(final AbstractFileAccess baseStream, final ByteBuffer2 key, final int fileVersion) {
        this.baseStream = baseStream;
        this.paddingCount = 0;
        this.buffer = null;
        this.bufferDirty = false;
        this.writingHeader = false;
        this.fileVersion = fileVersion;
        this.crypto = new AesCrypto(key, false);
    }

    @Override
    public final boolean Close() {
        if (this.bufferDirty) {
            this.flushBuffer();
            if (this.paddingCount > 0) {
                this.writeHeader();
            }
        }
        return this.baseStream.Close();
    }

    public final void flushBuffer() {
        // Pad the buffer with zeros up to a whole 1024-byte block
        if (this.buffer.length % 1024 != 0) {
            this.paddingCount = 0;
            while (this.buffer.length % 1024 != 0 && this.buffer.length < this.buffer.capacity) {
                this.buffer.appendByte((byte) 0);
                this.paddingCount++;
            }
        }

        final ByteBuffer2 encryptedData = this.crypto.encryptData(this.buffer);
        if (encryptedData == null) {
            throw new otException("Error encrypting file!");
        }
        this.baseStream.Write(encryptedData.buffer, encryptedData.length);
        // Resetting the length lets the same buffer be reused for the next block.
        this.buffer.length = 0;
        this.bufferDirty = false;
    }

    @Override
    public final void Dispose(final boolean disposing) {
        if (disposing) {
            // Close flushes pending data while baseStream and crypto still exist. Both are nulled
            // afterwards, so the stream cannot be used after disposal.
            this.Close();

            if (this.baseStream != null) {
                baseStream.Dispose();
            }
            if (this.crypto != null) {
                crypto.Dispose();
            }
        }
        this.baseStream = null;
        this.crypto = null;
    }

    public final void writeHeader() {
        this.writingHeader = true;
        final int paddingCount = this.paddingCount;
        // The header is nine fixed bytes, then the header size, the file version, a single byte 1,
        // the block size and the padding count, zero-filled up to the size that AbstractFileAccess
        // reports.
        final int bufferSize = AbstractFileAccess.MelvoVioBinaryHeaderSize();
        final byte[] header = new byte[bufferSize];
        final ByteBufferStream byteBufferStream = new ByteBufferStream(header);
        byteBufferStream.writeByte((byte) -82);
        byteBufferStream.writeByte((byte) 30);
        byteBufferStream.writeByte((byte) 71);
        byteBufferStream.writeByte((byte) -37);
        byteBufferStream.writeByte((byte) -2);
        byteBufferStream.writeByte((byte) -109);
        byteBufferStream.writeByte((byte) -81);
        byteBufferStream.writeByte((byte) 19);
        byteBufferStream.writeByte((byte) 1);
        byteBufferStream.writeUInt16(bufferSize);
        byteBufferStream.writeUInt16(this.fileVersion);
        final int position = byteBufferStream.position;
        byteBufferStream.buffer[position] = 1;
        byteBufferStream.position = position + 1;
        byteBufferStream.writeUInt16(1024); // block size
        byteBufferStream.writeUInt16(paddingCount);
        while (byteBufferStream.position < bufferSize) {
            byteBufferStream.writeByte((byte) 0);
        }
        // The header goes through Write with writingHeader set, so its bytes reach the base stream
        // unencrypted. A short write is only logged.
        final int written = this.Write(header, bufferSize, 0);
        if (written != bufferSize) {
            otLogger.Instance().LogWarning(String.format("Tried to write file header length %d and actually wrote %d", bufferSize, written));
        }
        this.writingHeader = false;
    }

    @Override
    public final boolean OpenWriteOnly() {
        final boolean openWriteOnly = this.baseStream.OpenWriteOnly();
        if (openWriteOnly) {
            this.writeHeader();
        }
        return openWriteOnly;
    }

    @Override
    public final int Tell() {
        if (this.buffer != null) {
            // The result includes bytes still buffered, counted before encryption.
            return this.baseStream.Tell() + this.buffer.length;
        }
        return this.baseStream.Tell();
    }

    @Override
    public final int Write(final byte[] array, final int n) {
        return this.Write(array, n, 0);
    }

    @Override
    public final int Write(final byte[] array, final int n, final int offset) {
        // In header mode, bytes go straight to the base stream, starting at index 0 of the array.
        if (this.writingHeader) {
            return this.baseStream.Write(array, n, 0);
        }
        if (this.buffer == null) {
            this.buffer = new ByteBuffer2(1024, 1024);
        }
        int remaining = n;
        int written = 0;
        int min;
        // Each pass copies as much as fits, and data still left after the buffer fills triggers a
        // flush. For 2500 bytes, two full blocks are encrypted and written, and 452 bytes stay
        // buffered. A write that exactly fills the buffer leaves it full and unflushed until the
        // next write or Close.
        while (remaining > 0) {
            if (remaining > 0) {
                final ByteBuffer2 buffer2 = this.buffer;
                if (buffer2.length < buffer2.capacity) {
                    min = remaining;
                    if (remaining > buffer2.capacity - buffer2.length) {
                        min = buffer2.capacity - buffer2.length;
                    }
                    this.buffer.appendBytes(array, written, min);
                    written += min;
                    remaining -= min;
                    this.bufferDirty = true;
                }
            }
            if (remaining > 0 && this.buffer.length > 0) {
                this.flushBuffer();
            }
        }
        return written;
    }
}
