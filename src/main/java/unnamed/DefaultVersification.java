package unnamed;

import core.otBook.bibleInfo.otKJVBibleInfo;
import core.otBook.location.otVerseLocation;

/**
 * The app's default verse information, used where a product brings none of its own: book names
 * and the standard (King James) count of chapters and verses. Verses are also numbered through
 * the whole Bible from 0 (Genesis 1:1), so a location can be stepped back and forth by index.
 */
public final class DefaultVersification extends BibleVersification {
    private static final DefaultVersification instance = new DefaultVersification();
    private final otKJVBibleInfo versification = new otKJVBibleInfo();

    public static DefaultVersification getInstance() {
        return instance;
    }

    public static DefaultVersification getDefault() {
        return instance;
    }

    public static BookNameFormatter getDefaultFormatter() {
        return instance;
    }

    public static BookNameFormatter getBookNameFormatter() {
        return instance;
    }

    /** The verse information of products that bring none of their own. */
    public static BibleVersification getDefaultVerseInfo() {
        return instance;
    }

    @Override
    public int getChapterCount(int book) {
        return versification.Number_Of_Chapters_In_Book(book);
    }

    @Override
    public int getLastChapterNumber(int book) {
        return getChapterCount(book);
    }

    @Override
    public int getVerseCount(int book, int chapter) {
        return versification.Number_Of_Verses_In_Chapter(book, chapter);
    }

    @Override
    public int getLastVerseNumber(int book, int chapter) {
        return getVerseCount(book, chapter);
    }

    public boolean isValidVerse(int book, int chapter, int verse) {
        return verse >= 1 && verse <= getVerseCount(book, chapter);
    }

    @Override
    public boolean containsVerse(otVerseLocation location) {
        return isValidVerse(location.book, location.chapter, location.verse);
    }

    @Override
    public boolean moveToNextVerse(otVerseLocation location) {
        return containsVerse(location) && setVerseIndex(getVerseIndex(location) + 1, location);
    }

    @Override
    public boolean hasOldTestament() {
        return true;
    }

    @Override
    public boolean hasNewTestament() {
        return true;
    }

    /** The location's verse numbered through the whole Bible from 0; -1 when it holds no verse here. */
    public int getVerseIndex(otVerseLocation location) {
        if (!containsVerse(location)) {
            return -1;
        }
        int index = 0;
        for (int book = 1; book < location.book; book++) {
            index += versification.Number_Of_Verses_In_Book(book);
        }
        for (int chapter = 1; chapter < location.chapter; chapter++) {
            index += getVerseCount(location.book, chapter);
        }
        return index + location.verse - 1;
    }

    /** Moves the location to the verse of that index; false, leaving it as it was, past either end. */
    public boolean setVerseIndex(int index, otVerseLocation location) {
        if (index < 0) {
            return false;
        }
        for (int book = 1; book <= versification.Number_Of_Books_In_Bible(); book++) {
            int chapters = getChapterCount(book);
            for (int chapter = 1; chapter <= chapters; chapter++) {
                int verses = getVerseCount(book, chapter);
                if (index < verses) {
                    location.book = book;
                    location.chapter = chapter;
                    location.verse = index + 1;
                    location.wordOffset = 0L;
                    return true;
                }
                index -= verses;
            }
        }
        return false;
    }

    @Override
    public int countChapters(int bookId) {
        return getChapterCount(bookId);
    }

    @Override
    public int countVerses(int bookId, int chapterId) {
        return getVerseCount(bookId, chapterId);
    }

    @Override
    public boolean hasOldTestamentBooks() {
        return hasOldTestament();
    }

    @Override
    public boolean hasNewTestamentBooks() {
        return hasNewTestament();
    }

    /** Every verse from start to end, both included; empty when either is no verse here or start lies after end. */
    @Override
    public JsonArray getVersesBetween(otVerseLocation startLocation, otVerseLocation endLocation) {
        JsonArray verses = new JsonArray();
        if (startLocation != null && endLocation != null) {
            int first = getVerseIndex(startLocation);
            int last = getVerseIndex(endLocation);
            if (first >= 0) {
                for (int index = first; index <= last; index++) {
                    otVerseLocation verse = new otVerseLocation(0, 0, 0);
                    setVerseIndex(index, verse);
                    verses.add(verse);
                }
            }
        }
        return verses;
    }

    @Override
    public boolean hasVerseLocation(otVerseLocation verseLocation) {
        return containsVerse(verseLocation);
    }

    /** The book's last chapter number. */
    @Override
    public int maxChapterRowId(int bookId) {
        return getChapterCount(bookId);
    }

    /** The chapter's last verse number. */
    @Override
    public int maxVerseRowId(int bookId, int chapterId) {
        return getVerseCount(bookId, chapterId);
    }

    @Override
    public boolean hasVersesAfter(otVerseLocation verseLocation) {
        int index = getVerseIndex(verseLocation);
        return index >= 0 && setVerseIndex(index + 1, new otVerseLocation(0, 0, 0));
    }
}
