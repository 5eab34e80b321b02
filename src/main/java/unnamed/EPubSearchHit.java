package unnamed;

import core.otBook.location.otVerseLocation;

/**
 * One search hit in an ePub document: the hit's bookmark and the HTML snippet around it, which is
 * built on first need (load may run on a worker thread while the list shows a placeholder).
 */
public final class EPubSearchHit extends OTBaseObject {
    private final Bookmark mHit;
    private String mHtml;
    private boolean mLoaded;

    public EPubSearchHit(Bookmark hit) {
        this.mHit = hit;
    }

    public final Bookmark getHit() {
        return this.mHit;
    }

    /** The verse the hit falls in, or null when the document has no verses there. */
    public final otVerseLocation getLocation() {
        return this.mHit == null ? null : this.mHit.getVerseLocation2();
    }

    public final synchronized boolean isLoaded() {
        return this.mLoaded;
    }

    /** Builds the snippet with the hit marked; an empty snippet when nothing could be read. */
    public final synchronized void load() {
        if (this.mLoaded) {
            return;
        }
        String html = null;
        if (this.mHit != null) {
            ItemList hits = new ItemList(Bookmark.class);
            hits.add(this.mHit);
            html = SearchHitSnippetBuilder.buildSnippet(hits, new CancellationToken());
        }
        this.mHtml = html == null ? "" : html;
        this.mLoaded = true;
    }

    public final String getHtml() {
        load();
        return this.mHtml;
    }
}
