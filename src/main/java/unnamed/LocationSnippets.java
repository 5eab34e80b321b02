package unnamed;

/** The plain text a book location starts with, cut to a length, as summary views show it. */
public final class LocationSnippets extends OTBaseObject {
    private final String text;

    private LocationSnippets(String text) {
        this.text = text;
    }

    /**
     * The text from the location's word, at most maxLength characters (a cut one ends in "…").
     * Throws when the location's book is missing.
     */
    public static LocationSnippets forLocation(BookLocation location, int maxLength) {
        String text = TextExtractionHandler.fromWordRange(location.productId, location.getWordLocation()).buildSegment().value;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength).trim() + "\u2026";
        }
        return new LocationSnippets(text);
    }

    public String getText() {
        return text;
    }
}
