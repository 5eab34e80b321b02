package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;

/**
 * The books, chapters and verses a Bible text has: what the verse lookups of a product
 * (VerseLocationStore, over its verse tables) answer.
 */
public abstract class BibleVersification extends BookNameFormatter {
    public abstract int countChapters(int bookId);

    public abstract int countVerses(int bookId, int chapterId);

    public abstract boolean hasOldTestamentBooks();

    public abstract boolean hasNewTestamentBooks();

    /** The verses from start to end, both included. */
    public abstract JsonArray getVersesBetween(otVerseLocation startLocation, otVerseLocation endLocation);

    public abstract boolean hasVerseLocation(otVerseLocation verseLocation);

    public abstract int maxChapterRowId(int bookId);

    public abstract int maxVerseRowId(int bookId, int chapterId);

    public abstract boolean hasVersesAfter(otVerseLocation verseLocation);

    /**
     * The span from start to end as location ranges: one range from the first to the last verse
     * this text has between them, or none when it has no verse there.
     */
    public QueryResult2 getLocationRanges(otVerseLocation startLocation, otVerseLocation endLocation) {
        QueryResult2 ranges = new QueryResult2();
        JsonArray verses = getVersesBetween(startLocation, endLocation);
        if (verses != null && verses.items.size() > 0) {
            ranges.items.add(new otLocationRange((BookLocation) verses.items.get(0), (BookLocation) verses.items.get(verses.items.size() - 1)));
        }
        return ranges;
    }
}
