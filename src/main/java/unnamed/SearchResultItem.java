/*
 * Groups search hits as a related-content item. In this class every read or write of hits, sorted
 * and htmlCache happens under lock. lock has no initializer here, so it must be assigned before
 * use, like hits. Adding hits clears sorted and the cached HTML. sortedHits(true) then reorders
 * the hits, GetHtmlFragment caches a snippet of the sorted hits, and the identifier and location
 * come from the first hit.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

import java.util.ArrayList;
import java.util.TreeSet;

public final class SearchResultItem extends OTBaseObject implements RelatedContentItem {
    public Object lock;
    public ItemList hits;
    public long hitKey;
    /**
     * True only while hits is in the order sortedHits last produced; any addAllHits resets it.
     */
    public boolean sorted;
    public String htmlCache;

    @Override
    public final String GetTitle() {
        return null;
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    public final void addAllHits(ItemList newHits) {
        synchronized (this.lock) {
            this.sorted = false;
            this.htmlCache = null;
            ArrayList items = newHits.items;
            int size = items.size();
            int i = 0;
            while (i < size) {
                Object item = items.get(i);
                i++;
                // Each element must be a Bookmark. A bad one throws after earlier ones were added,
                // with sorted and the cache already reset.
                this.hits.add((Bookmark) item);
            }
        }
    }

    public final Bookmark firstHit() {
        Bookmark verseBookmark;
        synchronized (this.lock) {
            if (this.hits.items.size() > 0) {
                // Returns the first hit in current order, which is insertion order unless
                // sortedHits(true) ran since the last add.
                verseBookmark = (Bookmark) this.hits.itemAt(0L);
            } else {
                verseBookmark = null;
            }
        }
        return verseBookmark;
    }

    public final ItemList sortedHits(boolean rebuild) {
        ItemList result;
        synchronized (this.lock) {
            // With rebuild false, or when the hits are already sorted, the list comes back as it
            // is.
            if (rebuild && !this.sorted) {
                SortedItemSet sortedSet = new SortedItemSet();
                ArrayList items = this.hits.items;
                int size = items.size();
                int i = 0;
                while (i < size) {
                    Object item = items.get(i);
                    i++;
                    Bookmark bookmark = (Bookmark) item;
                    // Anchors are resolved before insertion because the TreeSet places each item
                    // as it is added; hits its ordering ranks equal keep only the first.
                    bookmark.resolveAnchor();
                    sortedSet.sortedItems.add(bookmark);
                }
                // hits is refilled in place, so the returned list is this object's own list, not a
                // copy.
                this.hits.Clear();
                for (Bookmark bookmark : (TreeSet<Bookmark>) sortedSet.sortedItems) {
                    this.hits.add(bookmark);
                }
                this.sorted = true;
            }
            result = this.hits;
        }
        return result;
    }

    public final String GetHtmlFragment() {
        CancellationToken noCancellationToken = new CancellationToken();
        String str;
        synchronized (this.lock) {
            // An empty cached string counts as missing and is rebuilt. sortedHits takes lock
            // again, which Java monitors allow for the same thread.
            if (this.htmlCache == null || this.htmlCache.length() == 0) {
                this.htmlCache = SearchHitSnippetBuilder.buildSnippet(sortedHits(true), noCancellationToken);
            }
            str = this.htmlCache;
        }
        return str;
    }

    @Override
    public final String GetItemIdentifier() {
        long key = this.hitKey;
        // The identifier format depends on what the first hit has. With key 7, a word location at
        // spine 3, offset 120 gives search_hit_7.3.120. Failing that, a verse location gives
        // search_hit_7.<book>.<chapter>.<verse>, and otherwise the result is search_hit_7.unknown.
        Bookmark verseBookmark = firstHit();
        otVerseLocation verseLocation = null;
        otEPubWordLocation wordLocation;
        if (verseBookmark == null) {
            wordLocation = null;
        } else {
            wordLocation = verseBookmark.getWordLocation();
        }
        if (wordLocation != null) {
            return String.format("search_hit_%1$d.%2$d.%3$d", Long.valueOf(key), Long.valueOf(wordLocation.getSpineItemId()), Long.valueOf(wordLocation.wordOffset));
        }
        Bookmark verseBookmark2 = firstHit();
        if (verseBookmark2 != null) {
            verseLocation = verseBookmark2.getVerseLocation2();
        }
        if (verseLocation != null) {
            return String.format("search_hit_%1$d.%2$d.%3$d.%4$d", Long.valueOf(key), Integer.valueOf(verseLocation.book), Integer.valueOf(verseLocation.chapter), Integer.valueOf(verseLocation.verse));
        }
        return String.format("search_hit_%d.unknown", Long.valueOf(key));
    }

    @Override
    public final BookLocation GetLocation() {
        Bookmark verseBookmark = firstHit();
        if (verseBookmark == null) {
            return null;
        }
        return verseBookmark.getWordLocation();
    }
}
