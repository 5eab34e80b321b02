package unnamed;

import core.otBook.location.otVerseLocation;

/**
 * What one search of a book's word index found (SearchIndex.runSearch builds it). Each hit is an
 * IntStorage of word offsets in the index's text; the table maps an offset to the verse it falls
 * in. Ranges of hits come back as SearchResultItems whose bookmarks carry those verses.
 */
public final class SearchResult extends OTBaseObject {
    /** The book whose index was searched. */
    public long cursor;
    public IndexedBookTable table;
    public long offset;
    public ObjectArray hits;
    public int resultType;
    /** The product the result is listed under (a collection's id for a component's hits). */
    public long bookId;
    public int pageNumber;

    public final int getHitCount() {
        return hits == null ? 0 : hits.length;
    }

    public final int getCount() {
        return getHitCount();
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Hits first to last (a negative last runs to the final hit), at most count of them, one
     * SearchResultItem each. Stops early when the token is cancelled.
     */
    public final ObjectArray fetchHits(int first, int last, int count, CancellationToken cancellationToken) {
        ItemList items = new ItemList(SearchResultItem.class);
        int end = last < 0 || last >= getHitCount() ? getHitCount() - 1 : last;
        for (int i = Math.max(first, 0); i <= end && items.items.size() < count && !cancellationToken.cancelRequested.get(); i++) {
            IntStorage hit = (IntStorage) hits.elements[i];
            SearchResultItem item = new SearchResultItem();
            item.lock = new Object();
            item.hits = new ItemList(Bookmark.class);
            item.hitKey = cursor;
            if (hit != null) {
                for (int p = 0; p < hit.Length(); p++) {
                    item.hits.add(bookmarkAt(hit.get(p)));
                }
            }
            items.add(item);
        }
        return items.toTypedArray();
    }

    public final ObjectArray loadRange(int first, int last, int count, CancellationToken cancellationToken) {
        return fetchHits(first, last, count, cancellationToken);
    }

    /** Every hit's bookmarks in verse order, ascending or descending. */
    public final QueryResult2 query(boolean ascending) {
        ItemList bookmarks = new ItemList(Bookmark.class);
        for (int i = 0; i < getHitCount(); i++) {
            IntStorage hit = (IntStorage) hits.elements[i];
            if (hit != null) {
                for (int p = 0; p < hit.Length(); p++) {
                    bookmarks.add(bookmarkAt(hit.get(p)));
                }
            }
        }
        java.util.Collections.sort(bookmarks.items);
        if (!ascending) {
            java.util.Collections.reverse(bookmarks.items);
        }
        return new QueryResult2(bookmarks.toTypedArray());
    }

    /**
     * A bookmark at the verse the word offset falls in, the offset within the verse as its word; its anchor is the
     * block the verse starts in and its start offset the word's search-word count from that block's start (the
     * bookmark resolves it to the block the word stands in).
     */
    public final Bookmark bookmarkAt(int wordOffset) {
        Bookmark bookmark = new Bookmark(cursor);
        bookmark.sortOffset = wordOffset;
        if (table != null) {
            LocationInfo info = new LocationInfo();
            int index = table.findIndex(wordOffset);
            table.fillRecord(index, info);
            long relative = wordOffset - table.getIndexValue(index);
            bookmark.setVerseLocation(new otVerseLocation(cursor, info.book, info.chapter, relative, info.verse));
            // the word's block: the verse's first block and its search-word count there, then the word's place in the verse
            bookmark.blockId = info.record;
            bookmark.startOffset = info.offset + relative;
        }
        return bookmark;
    }
}
