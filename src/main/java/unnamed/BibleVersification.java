package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;

/**
 * The books, chapters and verses a Bible text has: what the verse lookups of a product
 * (VerseLocationStore, over its verse tables) answer.
 */
public abstract class BibleVersification extends OTBaseObject {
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
     * The verses from start to end (both included) as one otLocationRange per chapter: the first
     * from start to the end of its chapter, whole chapters between, the last up to end.
     */
    public QueryResult2 getRangesBetween(otVerseLocation start, otVerseLocation end) {
        JsonArray ranges = new JsonArray();
        if (start == null || end == null) {
            return ranges;
        }
        int book = start.book;
        int chapter = start.chapter;
        int verse = start.verse;
        while (book < end.book || (book == end.book && chapter <= end.chapter)) {
            boolean last = book == end.book && chapter == end.chapter;
            int lastVerse = last ? end.verse : countVerses(book, chapter);
            ranges.addItem(new otLocationRange(book, chapter, verse, book, chapter, lastVerse));
            if (last) {
                break;
            }
            verse = 1;
            if (chapter < countChapters(book)) {
                chapter++;
            } else {
                book++;
                chapter = 1;
            }
        }
        return ranges;
    }

    /** getRangesBetween under the name the annotation records use. */
    public QueryResult2 getLocationRanges(otVerseLocation start, otVerseLocation end) {
        return getRangesBetween(start, end);
    }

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
