/*
 * Collects word-level match locations into two lists. addHighlights queries the page's bookmarks
 * when the page is in range and wraps each one that has a word location in a MatchLocation; with
 * ignoreSelection set it appends to startList, otherwise it compares the bookmark with the start
 * entries and may append to endList. addWordLocation adds a single verse's word to one list or the
 * other. startList and endList must be set before either method runs.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;

public final class TextHighlightCollector extends OTBaseObject {
    public AnnotationRecord owner;

    /** When set, matches are added to the start list without comparing against it. */
    public boolean ignoreSelection;

    public JsonArray startList;

    public JsonArray endList;

    public int count;

    public otEPubWordLocation wordLocation;

    public otVerseLocation startLocation;

    public otVerseLocation endLocation;

    public otLocationRange range;

    /**
     * A null reference matches everything; otherwise book, chapter and verse must all be equal,
     * and location must then be non-null.
     */
    public static boolean isSameLocation(otVerseLocation location, otVerseLocation reference) {
        return reference == null
                || (location.book == reference.book
                && location.chapter == reference.chapter
                && location.verse == reference.verse);
    }

    public final boolean addHighlights(PageIndicator pageIndicator, SearchTerm term, int matchType) {
        boolean found = false;
        var list = startList;
        SearchResult contents = pageIndicator.pageSource;

        if (pageIndicator.isPageInRange()) {
            QueryResult2 bookMarks = term.reversed ? contents.query(false) : contents.query(true);
            if (bookMarks != null) {
                for (int i = 0; i < bookMarks.items.size(); i++) {
                    Bookmark item = (Bookmark) bookMarks.get(i);
                    var wordLocation = item.getWordLocation();
                    if (wordLocation != null) {
                        var highlight = new MatchLocation(wordLocation, matchType, term.source);
                        if (!ignoreSelection) {
                            boolean done = false;
                            // Scans the start entries until one compares at or below the bookmark,
                            // then adds the highlight to endList once and stops; with no such
                            // entry, or an empty startList, nothing is added.
                            for (int j = 0; j < list.items.size(); j++) {
                                var itemReference = (MatchLocation) startList.get(j);
                                long compare = itemReference.location.CompareToObject(item);
                                if (compare <= 0) {
                                    endList.addItem(highlight);
                                    done = true;
                                    found = true;
                                }
                                if (done) {
                                    break;
                                }
                            }
                        } else {
                            list.addItem(highlight);
                            found = true;
                        }
                    }
                }
            }
        }
        // True if at least one highlight was added to either list.
        return found;
    }

    public final void addWordLocation(otVerseLocation location, boolean add) {
        // A verse without a word location adds nothing to either list.
        otEPubWordLocation word = location.getWordLocation();
        if (word == null)
            return;
        // The word is linked back to its verse before being wrapped, so the stored match carries
        // that verse.
        word.setVerseLocation(location);
        var highlight = new MatchLocation(word, 1, 0);
        if (add) {
            startList.addItem(highlight);
        } else {
            endList.addItem(highlight);
        }
    }

    /** isSameLocation under the name callers use. */
    public static boolean isSameVerse(otVerseLocation location, otVerseLocation reference) {
        return isSameLocation(location, reference);
    }

    /** addWordLocation under the name callers use. */
    public final void addVerseMatch(otVerseLocation location, boolean add) {
        addWordLocation(location, add);
    }
}
