package unnamed;

import core.otFoundation.crypto.AesCrypto;
import core.otFoundation.math.otMath;

// Stream over a source stream that starts with an encryption header; when padding is used the data
// after the header is decrypted block by block.
public final class DecryptingStream extends DisposableBase implements ByteStream2 {
    
    public AesCrypto cipher;
    public ByteStream2 source;
    
    public ByteBuffer2 rawBuffer;          // raw encrypted data
    public ByteBuffer2 decryptedBuffer;    // decrypted data
    public int bufferOffset;               // current read offset to decryptedBuffer
    public boolean headerRead;             // true once we've attempted to read the file header
    
    public int dataOffset;
    public int blockSize;                  // size of encrypted data blocks
    public int trailerSize;
    public boolean hasPadding;
    
    public DecryptingStream(ByteStream2 source, ByteBuffer2 key)
    {
        this.source = source;
        this.rawBuffer = null;
        this.decryptedBuffer = null;
        this.bufferOffset = 0;
        this.headerRead = false;
        
        this.dataOffset = 0;
        this.blockSize = 0;
        this.trailerSize = 0;
        this.hasPadding = false;
        
        this.cipher = new AesCrypto(key, false);
    }
    
    /**
     * Runs once per stream; Length, Seek and Read call it first. headerRead is set even when the
     * signature or header doesn't match, so a bad header is never read again.
     */
    public void ensureHeaderParsed() {
        if (headerRead) {
            return;
        }
        
        // we attempt to read the header from the file.  dataOffset is taken from the header.  For version 1
        // headers, hasPadding, blockSize and trailerSize are filled in as well; otherwise they stay zero and
        // the remainder of the file is read directly from the source.
        
        this.dataOffset = 0;
        this.hasPadding = false;
        this.blockSize = 0;
        this.trailerSize = 0;
        this.bufferOffset = 0;
        
        // The header starts with:
        //
        //   byte[8]  = signature 0xAE 0x1E 0x47 0xDB 0xFE 0x93 0xAF 0x13
        //   byte     = file version
        //   UInt16   = offset to the data
        //
        // Version 1 headers continue with 7 more bytes:
        //
        //   UInt16   = (skipped)
        //   byte     = non-zero for padding, zero for no padding
        //   UInt16   = data block size
        //   UInt16   = amount of padding at end of stream
            
        decryptedBuffer = new ByteBuffer2(18);
        // 18 bytes holds the full version 1 header: 8 signature bytes, 3 for version and offset, 7
        // more.
        IntValue version = new IntValue();
        IntValue dataOffset = new IntValue();
        if (matchesSignature(source, decryptedBuffer)) {
            if (readHeader(source, decryptedBuffer, version, dataOffset)) {                
                int fileVersion = version.value;
                this.dataOffset = dataOffset.value;
                
                if (fileVersion == 1) {
                    byte[] aesData = new byte[7];
                    int aesDataRead = source.Read(aesData, aesData.length);
                    decryptedBuffer.appendBytes(aesData, 0, aesDataRead);
                    
                    ByteBufferStream aesDataReader = new ByteBufferStream(aesData);
                    // Skip the leading UInt16 so position lands on the padding flag.
                    aesDataReader.readUInt16();
                    int position = aesDataReader.position;
                    boolean padding;
                    if (position >= 0 && aesDataReader.buffer != null) {
                        byte paddingFlag = aesDataReader.buffer[position];
                        aesDataReader.position = position + 1;
                        padding = paddingFlag != 0;
                    } else {
                        padding = false;
                    }
                    this.hasPadding = padding;
                    this.blockSize = aesDataReader.readUInt16();
                    this.trailerSize = aesDataReader.readUInt16();
                }
                
                // Consume whatever lies between the header bytes read so far and dataOffset.
                // Example: dataOffset 32 after an 18-byte version 1 header reads 14 more bytes; a
                // dataOffset at or below the bytes already read skips nothing.
                int taskSize = this.dataOffset - decryptedBuffer.length;
                if (taskSize > 0) {
                    byte[] task = new byte[taskSize];                    
                    decryptedBuffer.appendBytes(task, 0, source.Read(task, 0, task.length));
                }
            }
        }
        
        // With padding, the header bytes are dropped so the first Read decrypts a block. Otherwise
        // decryptedBuffer keeps every header byte read, including those of a mismatched signature,
        // and Read hands them to the caller ahead of the source data.
        if (hasPadding) {
            decryptedBuffer = null;
        }
        headerRead = true;
    }
    
    /**
     * Reads up to blockSize raw bytes from the current source position and decrypts them into
     * decryptedBuffer. Returns the count of valid bytes; 0 or less means nothing is left. After an
     * empty read decryptedBuffer is left as it was.
     */
    public final int fillBuffer() {
        if (rawBuffer == null) {
            // Allocated once and reused for every block.
            rawBuffer = new ByteBuffer2(blockSize, blockSize);
        }
        int dataRead = source.Read(rawBuffer.buffer, 0, blockSize);
        rawBuffer.length = dataRead;
        if (dataRead > 0) {
            decryptedBuffer = null;
            decryptedBuffer = cipher.decryptData(rawBuffer);            
        }
        
        // adjust the number of valid bytes in the buffer.  If we're doing padding and we're reading the last
        // block, the trailer will be at the end and we need to adjust the read size so the trailing bytes don't
        // make their way to the caller.
        
        if (hasPadding) {
            int tell = source.Tell();
            int size = source.Length();
            
            // The read has reached the trailer region. Example: blockSize 16 and trailerSize 5
            // leave 11 bytes of a full final block for the caller.
            if (tell >= size - trailerSize) {
                dataRead -= trailerSize;
                if (dataRead < 0) {
                    dataRead = 0;
                }
                if (decryptedBuffer != null) {
                    decryptedBuffer.length = dataRead;
                }                
            }
        }
        
        return dataRead;
    }

    @Override
    public void Dispose(boolean disposing) {
        if (disposing) {
            if (source != null) {
                source.Dispose();
            }
            if (cipher != null) {
                cipher.Dispose();
            }
        }

        source = null;
        cipher = null;
    }

    @Override
    public boolean Close() {
        boolean success = source.Close();
        bufferOffset = 0;
        decryptedBuffer = null;
        rawBuffer = null;
        headerRead = false;
        return success;
    }

    @Override
    public boolean IsOpen() {
        return source.IsOpen();
    }

    @Override
    public boolean OpenReadonly() {
        return source.OpenReadonly();
    }

    /**
     * Positions and length are in source-stream coordinates with the header included; only the
     * trailer is subtracted.
     */
    @Override
    public int Length() {
        this.ensureHeaderParsed();
        int length = source.Length();
        if (hasPadding) {
            length -= trailerSize;
        }
        return length;
    }

    @Override
    public void Seek(int offset, int origin) {
        this.ensureHeaderParsed();
        // Origin 0 is absolute, 1 counts from Tell and 2 counts offset bytes back from Length, as
        // the file handles do; offset is absolute from here on.
        if (origin == 1) {
            offset += Tell();
        }
        else if (origin == 2) {
            offset = Length() - offset;
        }
        // Block-aligned path for offsets in the data area. Example: dataOffset 32, blockSize 16
        // and offset 70 give blockStart 64 and bufferOffset 6.
        if (offset >= this.dataOffset && hasPadding && blockSize > 0) {
            offset -= dataOffset;
            int blockStart = (offset / blockSize) * blockSize + dataOffset;
            // The source sits just past the loaded raw block, so a matching start means that block
            // is already decrypted and is not read again.
            if (rawBuffer == null || blockStart != source.Tell() - rawBuffer.length) {
                source.Seek(blockStart, 0);
                fillBuffer();
            }
            bufferOffset = offset % blockSize;
        }
        else {
            // Offsets inside the header, or streams without padding or a block size, go straight
            // to the source and drop any buffered bytes.
            source.Seek(offset, 0);
            this.bufferOffset = 0;
            this.decryptedBuffer = null;
        }
    }

    /**
     * The position is the source position, minus the bytes read for the buffer (with padding the
     * whole raw block, trailer included), plus how many of them were consumed. Example: right after
     * an 18-byte header is buffered without padding, 18 - 18 + 0 = 0.
     */
    @Override
    public int Tell() {
        int offset = source.Tell();
        int bufferSize = 0;
        if (decryptedBuffer != null) {
            bufferSize = hasPadding && rawBuffer.length > 0 ? rawBuffer.length : decryptedBuffer.length;
        }
        offset -= bufferSize;
        offset += bufferOffset;
        return offset;
    }

    @Override
    public int Read(byte[] buffer, int length) {
        return Read(buffer, 0, length);
    }
    
    /**
     * Fills up to countBytes, draining decryptedBuffer first and then reading the source directly
     * or one decrypted block at a time. Returns the count copied, which is short only at the end
     * of the data.
     */
    @Override
    public int Read(byte[] buffer, int destOffset, int countBytes) {
        int initialOffset = destOffset;
        
        this.ensureHeaderParsed();
        while (countBytes > 0) {
            
            // if we have stuff in the buffer, copy what will fit into the caller's buffer.
            
            int n;                

            if (decryptedBuffer != null) {
                n = otMath.min(decryptedBuffer.length - bufferOffset, countBytes);
                OTBaseObject.arrcpy(buffer, destOffset, decryptedBuffer.buffer, bufferOffset, n);

                countBytes -= n;
                bufferOffset += n;
                destOffset += n;
            }
            
            // if there is more to go, we need to decrypt a block.  if padding isn't used,
            // we can just read directly from the source stream.
            
            if (countBytes > 0) {
                // The buffer is fully drained; drop it so Tell and the next pass don't count it.
                decryptedBuffer = null;
                bufferOffset = 0;

                if (hasPadding == false) {
                    n = source.Read(buffer, destOffset, countBytes);
                    if (n > 0) {
                        countBytes -= n;
                        destOffset += n;
                    }
                    else {
                        break;
                    }
                }
                else {
                    n = fillBuffer();
                    if (n > 0) {
                        // Loop back so the new block is copied on the next pass.
                        continue;
                    }
                    else {
                        break;
                    }
                }
            }
        }
        return destOffset - initialOffset;
    }
   
    // reads the header from the given stream.  If headerBytes is non-null, a copy of the data read is
    // appended to it.    
    
    public static boolean readHeader(ByteStream2 stream, ByteBuffer2 headerBytes, IntValue outVersion, IntValue outDataOffset) {
        // Reads a version byte and a UInt16 data offset. Returns false on fewer than 3 bytes and
        // leaves the outputs unset. outVersion may be null; outDataOffset must not be.
        int length = 3;
        
        byte[] headerMemory = new byte[length];
        int read = stream.Read(headerMemory, length);
        int version = 0;
        if (headerBytes != null) {
            headerBytes.appendBytes(headerMemory, 0, read);
        }
        
        if (read == length) {
            ByteBufferStream rdr = new ByteBufferStream(headerMemory);
            byte[] data = rdr.buffer;
            if (data != null) {
                version = data[0] & 0xff;
                rdr.position = 1;
            }
            if (outVersion != null) {
                outVersion.setValue(version);
            }
            outDataOffset.setValue(rdr.readUInt16());
            return true;
        }

        return false;
    }
    
    /**
     * Always consumes up to 8 bytes, even on a mismatch, and appends them to headerBytes so a
     * caller can replay them.
     */
    public static boolean matchesSignature(ByteStream2 stream, ByteBuffer2 headerBytes) {
        byte[] magicMemory = new byte[8];
        int read = stream.Read(magicMemory, 8);
        if (headerBytes != null) {
            headerBytes.appendBytes(magicMemory, 0, read);
        }
        
        return read == 8
                && magicMemory[0] == (byte) 0xAE
                && magicMemory[1] == (byte) 0x1E
                && magicMemory[2] == (byte) 0x47
                && magicMemory[3] == (byte) 0xDB
                && magicMemory[4] == (byte) 0xFE
                && magicMemory[5] == (byte) 0x93
                && magicMemory[6] == (byte) 0xAF
                && magicMemory[7] == (byte) 0x13;
    }    
}
