package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Makes the bytes HttpClient.request sends as a request body.
 */
public final class RequestBodies {
    private RequestBodies() {
    }

    /** The text as UTF-8 bytes; null gives null (no body). */
    public static byte[] create(String body) {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
