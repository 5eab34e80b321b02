package unnamed;

import core.otBook.util.otVerseReferenceParser;

import quabevio.melvovio.fragments.annotations.models.dataModels.VerseParserDelegate;
import quabevio.melvovio.fragments.annotations.models.dataModels.VerseReferenceFound;

/**
 * Finds verse references ("John 3:16", "1 Cor 13:4-7", "Ps 23") in a note's text, one at a time:
 * canParseAt looks for the next one from a position, parseAt hands it to the delegate as the
 * verse's id ("book.chapter.verse") and its place in the text, and nextIndex is where to go on.
 * Callers reset the state fields and run the loop holding lock.
 */
public final class VerseParser extends OTBaseObject {
    public static VerseParser instance;

    public final Object lock = new Object();
    public CancellationToken cancellation;
    /** The found reference's book and chapter; -1 before one is found. */
    public int bookIndex = -1;
    public int chapterIndex = -1;
    public int verseLevel = 1;
    public int wordIndex = -1;
    public int lineIndex = -1;
    public int phraseLevel = 1;
    /** Where the found reference starts and where the text after it starts. */
    public int previousIndex = -1;
    public int nextIndex = -1;
    public boolean inVerse;
    public boolean inChapter;

    private int verse;

    /** Looks for the next reference at or after position; true when there is one to parse. */
    public boolean canParseAt(int position, String text) {
        int[] found = text == null ? null : otVerseReferenceParser.FindReference(text, position);
        inVerse = found != null;
        inChapter = found != null;
        if (found == null) {
            return false;
        }
        bookIndex = found[0];
        chapterIndex = found[1];
        verse = found[2];
        previousIndex = found[5];
        nextIndex = found[6];
        return true;
    }

    /** Hands the reference canParseAt found to the delegate. */
    public void parseAt(VerseParserDelegate delegate) {
        if (!inVerse) {
            return;
        }
        inVerse = false;
        delegate.verseFound(new VerseReferenceFound(bookIndex + "." + chapterIndex + "." + verse, previousIndex, nextIndex));
    }
}
