package unnamed;

import java.util.Base64;

/**
 * Base64 text of the first count bytes of a buffer (standard alphabet, padded, no line breaks).
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] buffer, int count) {
        return Base64.getEncoder().encodeToString(count == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, count));
    }
}
