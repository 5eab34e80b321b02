/*
 * Holds a growable byte array whose used length is tracked apart from its capacity, with helpers
 * that build one from strings, hex or Base64 text and that deflate or inflate its contents.
 * Appends grow the array in chunkSize steps through grow, which moves the used bytes into a larger
 * array. A buffer that is not growable silently drops appends that don't fit. compress and
 * decompress return new buffers, or null on any failure.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;

public final class ByteBuffer2
        extends OTBaseObject
        implements ByteSource3 {
    /**
     * capacity is the size of buffer and length the count of bytes in use; the append methods
     * never push length past capacity.
     */
    public int capacity;
    public byte[] buffer;
    public boolean growable;
    public int length;
    public int chunkSize;

    public ByteBuffer2(MutableOTString otStr) {
        this(otStr.buffer.toString());
    }

    public ByteBuffer2(TextString otStr) {
        this(otStr == null ? null : otStr.value);
    }

    public ByteBuffer2(int maxLen) {
        this.capacity = maxLen;
        this.buffer = new byte[maxLen];
        this.growable = true;
        this.length = 0;
        this.chunkSize = 256;
    }

    public ByteBuffer2(int capacity, int chunkSize) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        this.growable = true;
        this.length = 0;
        this.chunkSize = chunkSize;
    }

    /**
     * A null string leaves every field at its default: a null buffer, zero length, capacity and
     * chunkSize, and not growable.
     */
    public ByteBuffer2(String string) {
        if (string != null) {
            this.chunkSize = 256;
            this.growable = true;
            this.buffer = string.getBytes(Charset.forName("UTF-8"));
            this.length = this.capacity = this.buffer.length;
        }
    }

    /**
     * Wraps the given array without copying, so later changes to it show here; length serves as
     * both capacity and used length.
     */
    public ByteBuffer2(byte[] bytes, int length, boolean growable) {
        this.buffer = bytes;
        this.growable = growable;
        this.capacity = length;
        this.length = length;
        this.chunkSize = 256;
    }

    /**
     * Allocates its own array of length bytes, filled from bytes by arrcpy, and marks all of it as
     * used.
     */
    public ByteBuffer2(byte[] bytes, int length) {
        this.capacity = length;
        this.buffer = new byte[length];
        arrcpy(this.buffer, bytes, length);
        this.growable = true;
        this.length = this.capacity;
        this.chunkSize = 256;
    }

    /**
     * Masking with 255 turns a signed byte into 0..255 before formatting, so -1 is written as 255
     * rather than a negative value.
     */
    public static String toHexString(byte[] bytes, int length) {
        MutableOTString otStr = new MutableOTString();
        for (int i = 0; i < length; ++i) {
            int decimalValue = 255 & bytes[i];
            otStr.appendHexByte(decimalValue);
        }
        return otStr.buffer.toString();
    }

    @Override
    public final byte[] getBytes() {
        return this.buffer;
    }

    /**
     * Deflates only the first length bytes, in 1024-byte steps, until the deflater reports
     * finished. Any Throwable is printed and gives null, and end() in finally always frees the
     * deflater's native memory.
     */
    public final ByteBuffer2 compress() {
        Deflater deflater = new Deflater();
        try {
            byte[] buf = this.buffer;
            deflater.setInput(buf, 0, this.length);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(buf.length);
            deflater.finish();
            byte[] compressedBuf = new byte[1024];
            while (!deflater.finished()) {
                int bytesRead = deflater.deflate(compressedBuf);
                outputStream.write(compressedBuf, 0, bytesRead);
            }
            outputStream.close();
            byte[] byteArr = outputStream.toByteArray();
            return new ByteBuffer2(byteArr, byteArr.length);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            deflater.end();
        }
    }

    /**
     * If a step yields nothing while more input or a dictionary is needed, the data is incomplete
     * and a DataFormatException ends the loop instead of letting it spin; that and any other
     * failure give null.
     */
    public final ByteBuffer2 decompress() {
        Inflater inflater = new Inflater();
        try {
            byte[] buf = this.buffer;
            inflater.setInput(buf);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(buf.length);
            byte[] compressedBuf = new byte[1024];
            while (!inflater.finished()) {
                int bytesRead = inflater.inflate(compressedBuf);
                if (bytesRead == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                outputStream.write(compressedBuf, 0, bytesRead);
            }
            outputStream.close();
            byte[] byteArr = outputStream.toByteArray();
            return new ByteBuffer2(byteArr, byteArr.length);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * Reads the text two characters at a time, so an odd trailing character is ignored. Each pair
     * is cut at its first non-hex character and parsed in base 16, and an empty result gives 0:
     * "4f" gives 0x4f, "4g" gives 4 and "g4" gives 0.
     */
    public static ByteBuffer2 fromHexString(MutableOTString otStr) {
        int length = otStr.buffer.length();
        length /= 2;

        ByteBuffer2 byteBuf = new ByteBuffer2(length);
        MutableOTString tempStr = new MutableOTString();

        for (int i = 0; i < length; ++i) {
            int begIdx = i * 2;
            char hexDigit = otStr.getCharAt(begIdx);
            char nextHexDigit = otStr.getCharAt(begIdx + 1);
            tempStr.Clear();
            tempStr.appendChar(hexDigit);
            tempStr.appendChar(nextHexDigit);
            String tempJavaStr = tempStr.toCachedString();

            for (int j = 0; j < tempJavaStr.length(); ++j) {
                char testChar = tempJavaStr.charAt(j);
                if ((testChar < 'A' || testChar > 'F') && (testChar < 'a' || testChar > 'f') && (testChar < '0' || testChar > '9')) {
                    tempJavaStr = tempJavaStr.substring(0, j);
                    break;
                }
            }

            int result = 0;

            if (tempJavaStr.length() > 0 && !tempJavaStr.equalsIgnoreCase("null")) {
                try {
                    result = Integer.parseInt(tempJavaStr, 16);
                } catch (Exception e) {
                    otLogger.Instance().LogException("nn0", "Couldn't convert to int", e);
                    result = 0;
                }
            }
            byte result2 = (byte) result;
            byteBuf.appendByte(result2);
        }

        return byteBuf;
    }

    /**
     * The decoded bytes are wrapped without copying and stay growable; the checked encoding
     * exception is rethrown unchecked.
     */
    public static ByteBuffer2 fromBase64(String base64) {
        try {
            byte[] buffer = Base64.decodeBase64(base64.getBytes("utf-8"));
            return new ByteBuffer2(buffer, buffer.length, true);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns false and changes nothing when the request is not above the current capacity or the
     * buffer is fixed; otherwise the used bytes move into a new array of exactly desiredLength.
     */
    public final boolean grow(int desiredLength) {
        if (desiredLength <= this.capacity || !this.growable) {
            return false;
        }

        byte[] newBuffer = new byte[desiredLength];
        byte[] oldBuffer = this.buffer;
        if (oldBuffer != null) {
            OTBaseObject.arrcpy(newBuffer, oldBuffer, this.length);
            this.buffer = null;
        }

        this.buffer = newBuffer;
        this.capacity = desiredLength;
        return true;
    }

    /**
     * When full, capacity grows by one chunk, e.g. from 256 to 512 with the default chunk size; if
     * growth is refused the byte is dropped without error.
     */
    public final void appendByte(byte byt) {
        int increasedCapAmt;
        boolean capable = this.length + 1 <= this.capacity;

        if (!capable) {
            increasedCapAmt = 1 * this.chunkSize;
            int newCap = this.capacity + increasedCapAmt;
            capable = this.grow(newCap);
        }

        if (capable) {
            this.buffer[this.length] = byt;
            ++this.length;
        }
    }

    /**
     * Growth is rounded up to whole chunks past the incoming length, so it always fits: appending
     * 300 bytes with chunkSize 256 adds (300/256+1)*256 = 512. If growth is refused, nothing from
     * source is appended.
     */
    public final void appendBytes(byte[] source, int offset, int length) {
        int increasedCapAmt;
        boolean capable = this.length + length <= this.capacity;

        if (!capable) {
            increasedCapAmt = ((length / this.chunkSize + 1) * this.chunkSize);
            int newCap = this.capacity + increasedCapAmt;
            capable = this.grow(newCap);
        }

        if (capable) {
            int index = offset;

            for (int limit = offset + length; index < limit; ++index) {
                byte extra = source[index];
                this.buffer[this.length] = extra;
                ++this.length;
            }
        }
    }

    // implemented interface accessors
    @Override
    public final int Length() {
        return this.length;
    }

    @Override
    public final void setByte(int index, byte byt) {
        // Indexes at or past capacity are ignored, and the write never changes length.
        if (index < this.capacity) {
            this.buffer[index] = byt;
        }
    }

    @Override
    public final byte getByte(int index) {
        byte byt = 0;
        // Indexes at or past capacity read as 0.
        if (index < this.capacity) {
            byt = this.buffer[index];
        }
        return byt;
    }

    // implemented interface conversions
    @Override
    public final TextString ToOTString() {
        // Only the used length bytes are decoded as UTF-8.
        String stringRep = new String(this.buffer, 0, this.Length(), Charset.forName("UTF-8"));
        return new TextString(stringRep);
    }
}
