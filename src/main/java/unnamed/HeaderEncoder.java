package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of an HTTP header name or value (UTF-8).
 */
public final class HeaderEncoder {

    private HeaderEncoder() {
    }

    public static byte[] encodeHeader(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
