/*
 * Encodes and decodes strings as little-endian UTF-16 with no byte-order mark, so "A" becomes two
 * bytes. Each method returns null if the charset is unavailable, and decoding reads the whole
 * array, ignoring the count.
 */
package core.otFoundation.text;

import java.io.UnsupportedEncodingException;

import unnamed.ByteArrayBuffer;
import unnamed.ByteSource3;

public class otUtf16Encoding extends otEncoding {
    @Override
    public ByteSource3 GetBytes(String str) {
        try {
            byte[] b = str.getBytes("UTF-16LE");
            return new ByteArrayBuffer(b, b.length, true);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String GetString(byte[] bytes, int charCount) {
        try {
            return new String(bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
