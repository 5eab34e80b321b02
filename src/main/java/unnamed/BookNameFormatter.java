package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otBookLocation;
import core.otBook.util.otLocationRange;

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
     * The verses from start to end (both included) as one range per chapter: the first from the
     * start verse, the last up to the end verse, the ones between whole. Chapters this text lacks
     * are left out.
     */
    public QueryResult2 getLocationRanges(otVerseLocation start, otVerseLocation end) {
        ItemList ranges = new ItemList(otLocationRange.class);
        int book = start.book;
        int chapter = start.chapter;
        int verse = start.verse;
        while (book < end.book || (book == end.book && chapter <= end.chapter)) {
            boolean last = book == end.book && chapter == end.chapter;
            int lastVerse = last ? end.verse : getLastVerseNumber(book, chapter);
            if (lastVerse > 0) {
                ranges.add(new otLocationRange(book, chapter, verse, book, chapter, lastVerse));
            }
            if (last) {
                break;
            }
            if (chapter < getLastChapterNumber(book)) {
                chapter++;
            } else {
                book++;
                chapter = 1;
            }
            verse = 1;
        }
        return new QueryResult2(ranges.toTypedArray());
    }

    /** getLocationRanges under the name the related-content queries use. */
    public QueryResult2 getRanges(otVerseLocation start, otVerseLocation end) {
        return getLocationRanges(start, end);
    }
}
