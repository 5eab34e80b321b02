package unnamed;

/** A word suggestion: the normalized word (anchor) and how often it occurs. */
public final class SearchHit extends OTBaseObject {
    public TextString anchor;
    public int count;

    public SearchHit(int count) {
        this.count = count;
    }
}
