package unnamed;

/**
 * A document's reading position as the verse chooser asks for it: the current (last read) location,
 * re-read on refresh, and whether the document can be navigated by verse.
 */
public final class Navigator extends OTBaseObject {
    private final DocumentProduct document;

    public Navigator(DocumentProduct document) {
        this.document = document;
    }

    /** Drops the document's cached location record so the next read sees the stored position. */
    public void refresh() {
        synchronized (document.cacheLock) {
            document.locationRecordCache = null;
        }
    }

    /** The document's last read location, or null when it was never opened. */
    public BookLocation getCurrentLocation() {
        return document.getLocation();
    }

    /** True when the document's content carries verse data. */
    public boolean supportsVerseNavigation() {
        ProductContext content = document.getProductContext();
        return content != null && content.HasVerseData();
    }
}
