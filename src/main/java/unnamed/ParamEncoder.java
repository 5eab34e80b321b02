package unnamed;

/**
 * Turns an already joined form string ("a=1&b=2") into the body bytes of a form POST.
 */
public final class ParamEncoder {
    private ParamEncoder() {
    }

    public static byte[] encode(String params) {
        return RequestBodies.create(params);
    }
}
