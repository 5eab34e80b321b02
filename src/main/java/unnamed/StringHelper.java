package unnamed;

/**
 * Joins texts for paths and messages.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** first followed by second; a null part reads "null", as with the + operator. */
    public static String concatStrings(String first, String second) {
        return first + second;
    }
}
