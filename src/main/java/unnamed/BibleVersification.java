package unnamed;

import core.otBook.location.otVerseLocation;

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
}
