package unnamed;

import core.otBook.location.otVerseLocation;
import core.otReader.localization.ILocalizer;

/**
 * Book, chapter and verse position with a formatter context. The int fields can drift from
 * location; toDisplayString writes them back before formatting.
 */
public class VerseReference extends OTBaseObject {
    public BookNameFormatter context;
    public int book;
    public int chapter;
    public int verse;
    public otVerseLocation location;

    public VerseReference() {
        this(0, 0, 0, DefaultVersification.getBookNameFormatter());
    }

    /**
     * Compares only book, chapter and verse. The primary and secondary ids in location play no
     * part.
     */
    public final boolean isSamePosition(VerseReference other) {
        return this.book == other.book && this.chapter == other.chapter && this.verse == other.verse;
    }

    /** isSamePosition under the name the EPub builder uses. */
    public final boolean matches(VerseReference other) {
        return isSamePosition(other);
    }

    public final TextString toDisplayString(boolean fullRes) {
        if (IsValid()) {
            otVerseLocation loc = this.location;
            // Copies the int fields into location and keeps its existing ids, so a direct change
            // to book, chapter or verse shows up in the output.
            loc.setLocation(loc.productId, this.book, this.chapter, loc.wordOffset, this.verse);
            return this.location.toReferenceString(fullRes);
        }
        // For an invalid location the text is the "bible_verse" resource, a space, then the
        // "bible_error" resource.
        ILocalizer localizer = LocalizerHolder.localizer;
        MutableOTString text = new MutableOTString(localizer.getStringResource("bible_verse"));
        text.appendString(" ");
        text.appendString(localizer.getStringResource("bible_error"));
        return new TextString(text);
    }

    public final boolean hasPrevious() {
        // Moves a copy, so this.location is untouched. True only if the moved location is valid
        // and still in the same chapter.
        otVerseLocation loc = otVerseLocation.copyOf(this.location);
        BookNameFormatter verseContext = this.context;
        return verseContext.moveLocation(loc) && verseContext.isValidLocation(loc) && this.location.chapter == loc.chapter;
    }

    public final VerseReference previous() {
        otVerseLocation loc = otVerseLocation.copyOf(this.location);
        BookNameFormatter verseContext = this.context;
        if (verseContext.moveLocation(loc)) {
            VerseReference verseRef = new VerseReference(loc, verseContext);
            if (verseRef.IsValid()) {
                return verseRef;
            }
            return null;
        }
        return null;
    }

    public final boolean IsValid() {
        return this.context.isValidLocation(this.location);
    }

    public VerseReference(int refChapter) {
    }

    /**
     * Parses the trimmed string, and an invalid parse resets everything to zero. In data-reference
     * mode a book-only reference walks back to the earliest verse of its first chapter, and a
     * chapter without a verse walks back to the earliest verse of that chapter. Otherwise a missing
     * chapter or verse becomes 1.
     */
    public VerseReference(String string, BookNameFormatter context, boolean isDataReference) {
        this(0, 0, 0, context);
        TextString text = new TextString(string);
        MutableOTString mut = new MutableOTString(text);
        mut.trimWhitespace();
        this.location.parse(mut, isDataReference);
        if (!IsValid()) {
            this.location.setLocation(0L, 0, 0, 0L, 0);
        }
        this.book = this.location.book;
        this.chapter = this.location.chapter;
        this.verse = this.location.verse;
        if (this.book > 0 && (this.chapter <= 0 || this.verse <= 0)) {
            if (isDataReference) {
                if (this.chapter <= 0) {
                    this.chapter = 1;
                    this.verse = 1;
                    this.location.setLocation(0L, this.book, this.chapter, 0L, this.verse);
                    VerseReference ref = this;
                    // Stops at the first position whose predecessor would leave the chapter.
                    while (ref.hasPrevious()) {
                        VerseReference prev = ref.previous();
                        if (prev != null) {
                            ref = prev;
                        }
                    }
                    this.location = ref.location;
                    this.book = ref.book;
                    this.chapter = ref.chapter;
                    this.verse = ref.verse;
                } else if (this.verse <= 0) {
                    this.verse = 1;
                    this.location.setLocation(0L, this.book, this.chapter, 0L, this.verse);
                    VerseReference ref2 = this;
                    while (true) {
                        if (!ref2.hasPrevious()) {
                            break;
                        }
                        VerseReference prev2 = ref2.previous();
                        // Stops when the predecessor falls into another chapter, so the walk stays
                        // inside the requested chapter.
                        if (prev2 == null || prev2.chapter != this.chapter) {
                            break;
                        } else {
                            ref2 = prev2;
                        }
                    }
                    this.location = ref2.location;
                    this.book = ref2.book;
                    this.chapter = ref2.chapter;
                    this.verse = ref2.verse;
                }
                // The primary and secondary ids are reset to 0 in both data-reference branches.
                this.location.setLocation(0L, this.book, this.chapter, 0L, this.verse);
                return;
            }
            if (this.chapter <= 0) {
                this.chapter = 1;
            }
            if (this.verse <= 0) {
                this.verse = 1;
            }
            this.location.setLocation(0L, this.book, this.chapter, 0L, this.verse);
        }
    }

    public VerseReference(int book, int chapter, int verse) {
        this(book, chapter, verse, DefaultVersification.getBookNameFormatter());
    }

    public VerseReference(int book, int chapter, int verse, BookNameFormatter context) {
        this.context = context;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.location = new otVerseLocation(this.book, this.chapter, this.verse);
    }

    public VerseReference(otVerseLocation verseLoc) {
        this(verseLoc, DefaultVersification.getBookNameFormatter());
    }

    public VerseReference(otVerseLocation verseLoc, BookNameFormatter context) {
        this(verseLoc.book, verseLoc.chapter, verseLoc.verse, context);
        this.location = null;
        this.location = otVerseLocation.copyOf(verseLoc);
        this.context.isValidLocation(this.location);
    }
}
