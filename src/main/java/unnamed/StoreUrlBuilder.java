package unnamed;

/**
 * A store address: a root (scheme, host and leading path) and a path set on it; the base url is
 * the two joined as they stand (a root ending in '/' and a path starting with '/' give "//", which
 * callers collapse).
 */
public final class StoreUrlBuilder extends OTBaseObject {

    private final String root;
    private String path = "";

    private StoreUrlBuilder(String root) {
        this.root = root != null ? root : "";
    }

    public static StoreUrlBuilder create(String root) {
        return new StoreUrlBuilder(root);
    }

    public void setPath(String path) {
        this.path = path != null ? path : "";
    }

    public String getBaseUrl() {
        return root + path;
    }

    /** The location segment of a link ("book.chapter.verse") as text for a verse location. */
    public static TextString parseLocation(String location) {
        return new TextString(location);
    }
}
