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
     * The book number the annotation location rows hold for a verse location's book. The rows are
     * written with the verse location's own numbers, so it is the same number.
     */
    public static int toInternalBook(int book) {
        return book;
    }

    /** The chapter number the annotation location rows hold: the verse location's own, as written. */
    public static int toInternalChapter(int chapter) {
        return chapter;
    }
}
