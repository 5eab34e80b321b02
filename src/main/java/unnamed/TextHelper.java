package unnamed;

/**
 * Word checks for search phrases.
 */
public final class TextHelper {
    private TextHelper() {
    }

    /**
     * A token is ignorable when it holds no letter and no digit (punctuation or spaces only), so
     * it can't match a word of the index.
     */
    public static boolean isIgnorable(OTTextSequence token) {
        int length = token.Length();
        for (int i = 0; i < length; i++) {
            if (Character.isLetterOrDigit(token.getCharAt(i))) {
                return false;
            }
        }
        return true;
    }
}
