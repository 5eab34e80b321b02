package unnamed;

/**
 * Edits on the buffer of a MutableOTString.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    /**
     * Removes the first end characters of buffer (the buffer of text), so text keeps what follows
     * position end. An end past the buffer's length removes all of it.
     */
    public static void stripPrefix(StringBuilder buffer, int end, MutableOTString text, int pos) {
        buffer.delete(0, Math.min(end, buffer.length()));
    }
}
