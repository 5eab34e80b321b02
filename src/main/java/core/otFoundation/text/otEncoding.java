/*
 * Provides an abstract text codec with lazily created shared UTF-8 and UTF-16 instances. Every
 * decoding overload ends in the subclass's GetString(byte[], int).
 */
package core.otFoundation.text;

import java.util.Arrays;

import unnamed.ByteSource3;
import unnamed.OTBaseObject;

public abstract class otEncoding extends OTBaseObject {
    static Object s_lock = new Object();
    static otUtf16Encoding s_utf16;
    static otUtf8Encoding s_utf8;

    public abstract ByteSource3 GetBytes(String str);

    public abstract String GetString(byte[] bArr, int i);

    /**
     * Decodes the range and counts the UTF-16 units of the result, treating a null decode as 0;
     * the two UTF-8 bytes of "é" give 1.
     */
    public int GetCharCount(ByteSource3 bytes, int offset, int length) {
        String str = GetString(bytes, offset, length);
        return str == null ? 0 : str.length();
    }

    public String GetString(ByteSource3 bytes) {
        return GetString(bytes, 0, bytes.Length());
    }

    public String GetString(ByteSource3 bytes, int offset, int length) {
        // Copies just the requested slice, so the subclass decodes exactly length bytes; the byte
        // count goes in as the second argument.
        byte[] subset = Arrays.copyOfRange(bytes.getBytes(), offset, offset + length);
        return GetString(subset, length);
    }

    public String GetString(byte[] bytes, int offset, int length) {
        byte[] subset = Arrays.copyOfRange(bytes, offset, offset + length);
        return GetString(subset, length);
    }

    /**
     * Returns one shared instance, created under s_lock on first use.
     */
    public static otEncoding Utf8() {
        if (s_utf8 != null) {
            return s_utf8;
        }
        synchronized (s_lock) {
            if (s_utf8 == null) {
                s_utf8 = new otUtf8Encoding();
            }
        }
        return s_utf8;
    }

    public static otEncoding Utf16() {
        if (s_utf16 != null) {
            return s_utf16;
        }
        synchronized (s_lock) {
            if (s_utf16 == null) {
                s_utf16 = new otUtf16Encoding();
            }
        }
        return s_utf16;
    }
}
