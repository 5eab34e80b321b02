package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otBook.util.otBookLocation;

/**
 * Names of Bible books by their canonical number (1 Genesis .. 66 Revelation); numbers of 200 and
 * above are section identifiers (introductions and the like) rather than books or chapters. An
 * instance is the verse information of one Bible product (VerseChooserDataSource for audio).
 */
public abstract class BookNameFormatter extends OTBaseObject {
    private static final otBookLocation names = new otBookLocation();

    public abstract int getChapterCount(int book);

    public abstract int getLastChapterNumber(int book);

    public abstract int getVerseCount(int book, int chapter);

    public abstract int getLastVerseNumber(int book, int chapter);

    public abstract boolean containsVerse(otVerseLocation location);

    /** Moves the location to the next verse; false when there is none. */
    public abstract boolean moveToNextVerse(otVerseLocation location);

    public abstract boolean hasOldTestament();

    public abstract boolean hasNewTestament();

    public final int getLastChapter(int book) {
        return getLastChapterNumber(book);
    }

    public final int getLastVerse(int book, int chapter) {
        return getLastVerseNumber(book, chapter);
    }

    public final boolean isValidLocation(otVerseLocation location) {
        return containsVerse(location);
    }

    public final boolean moveLocation(otVerseLocation location) {
        return moveToNextVerse(location);
    }

    /** True for the section identifiers, which are shown by label instead of by number. */
    public static boolean isSpecialNumber(int number) {
        return number >= 200;
    }

    public static boolean isNamedChapter(int number) {
        return isSpecialNumber(number);
    }

    public static boolean isSpecialBook(int number) {
        return isSpecialNumber(number);
    }

    public static boolean isBookIdentifier(int number) {
        return isSpecialNumber(number);
    }

    public static boolean isValidBook(int number) {
        return isSpecialNumber(number);
    }

    public static boolean shouldSkip(int number) {
        return isSpecialNumber(number);
    }

    /** The book's name, short or full; a number with no name gives the number itself. */
    public static String getBookName(int book, boolean shortName) {
        char[] name = shortName ? names.GetShortBookName(book) : names.GetFullBookName(book);
        String text = new String(name, 0, name.length - 1);
        return text.isEmpty() ? getNumberName(book) : text;
    }

    public static String getFullName(int book, boolean unused) {
        return getBookName(book, false);
    }

    public static String getLongName(int book, boolean unused) {
        return getBookName(book, false);
    }

    public static String bookName(int book, boolean unused) {
        return getBookName(book, false);
    }

    public static String formatBookName(int book, boolean unused) {
        return getBookName(book, false);
    }

    public static String getShortName(int book, boolean unused) {
        return getBookName(book, true);
    }

    public static String formatShortName(int book, boolean unused) {
        return getBookName(book, true);
    }

    public static String GetShortBookName(int book, boolean unused) {
        return getBookName(book, true);
    }

    public static String getNumberName(int number) {
        return String.format("%1$d", number);
    }

    /** The label of a section identifier; the tree holds no label table, so its number. */
    public static String getSectionLabel(int number, boolean shortForm) {
        return getNumberName(number);
    }

    public static String shortChapterName(int number, boolean unused) {
        return getSectionLabel(number, true);
    }

    public static String fullChapterName(int number, boolean unused) {
        return getSectionLabel(number, false);
    }

    /**
     * The verses from start to end (both included) as one otLocationRange per chapter: the first
     * from start to its chapter's last verse, whole chapters between, the last up to end.
     */
    public QueryResult2 getRanges(otVerseLocation start, otVerseLocation end) {
        JsonArray ranges = new JsonArray();
        if (start == null || end == null) {
            return ranges;
        }
        int book = start.book;
        int chapter = start.chapter;
        int verse = start.verse;
        while (book < end.book || (book == end.book && chapter <= end.chapter)) {
            boolean last = book == end.book && chapter == end.chapter;
            ranges.addItem(new otLocationRange(book, chapter, verse, book, chapter, last ? end.verse : getLastVerseNumber(book, chapter)));
            if (last) {
                break;
            }
            verse = 1;
            if (chapter < getLastChapterNumber(book)) {
                chapter++;
            } else {
                book++;
                chapter = 1;
            }
        }
        return ranges;
    }
}
