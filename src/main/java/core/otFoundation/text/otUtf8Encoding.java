/*
 * Encodes and decodes strings as UTF-8, so "é" becomes two bytes. Each method returns null if the
 * charset is unavailable, and decoding reads the whole array, ignoring the count argument.
 */
package core.otFoundation.text;

import java.io.UnsupportedEncodingException;

import unnamed.ByteArrayBuffer;
import unnamed.ByteSource3;

public class otUtf8Encoding extends otEncoding {
    @Override
    public ByteSource3 GetBytes(String str) {
        try {
            byte[] b = str.getBytes("UTF-8");
            return new ByteArrayBuffer(b, b.length, true);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String GetString(byte[] bytes, int charCount) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
