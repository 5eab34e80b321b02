package unnamed;

/**
 * One phrase of an annotation looked for again in the book's search indexes (AnnotationUpdater).
 * source says which phrase it is (1 the content, 2 the start or end phrase) and goes with each
 * match found; reversed makes the match grow from the phrase's end and take the last hit.
 */
public final class SearchTerm extends OTBaseObject {
    public final int source;
    public final String phrase;
    public final boolean reversed;

    public SearchTerm(int source, String phrase, boolean reversed) {
        this.source = source;
        this.phrase = phrase;
        this.reversed = reversed;
    }
}
