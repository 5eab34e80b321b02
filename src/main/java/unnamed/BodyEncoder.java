package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a form body that a web view replays as a POST (UTF-8).
 */
public final class BodyEncoder {

    private BodyEncoder() {
    }

    public static byte[] encodePost(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }
}
