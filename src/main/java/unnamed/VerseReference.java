package unnamed;

import core.otBook.location.otVerseLocation;
import core.otReader.localization.ILocalizer;

/**
 * Chapter, verse and word position with a formatter context. The int fields can drift from
 * location; toDisplayString writes them back before formatting.
 */
public class VerseReference extends OTBaseObject {
    public BookNameFormatter context;
    public int chapter;
    public int verse;
    public int word;
    public otVerseLocation location;

    public VerseReference() {
        this(0, 0, 0, DefaultVersification.getBookNameFormatter());
    }

    /**
     * Compares only chapter, verse and word. The primary and secondary ids in location play no
     * part.
     */
    public final boolean isSamePosition(VerseReference other) {
        return this.chapter == other.chapter && this.verse == other.verse && this.word == other.word;
    }

    /** isSamePosition under the name the EPub builder uses. */
    public final boolean matches(VerseReference other) {
        return isSamePosition(other);
    }

    public final TextString toDisplayString(boolean fullRes) {
        if (IsValid()) {
            otVerseLocation loc = this.location;
            // Copies the int fields into location and keeps its existing ids, so a direct change
            // to chapter, verse or word shows up in the output.
            loc.setLocation(loc.productId, this.chapter, this.verse, loc.wordOffset, this.word);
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
     * mode a chapter-only reference walks back to the earliest word of the chapter, and a verse
     * without a word walks back to the earliest word of that verse. Otherwise a missing verse or
     * word becomes 1.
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
        this.chapter = this.location.book;
        this.verse = this.location.chapter;
        this.word = this.location.verse;
        if (this.chapter > 0 && (this.verse <= 0 || this.word <= 0)) {
            if (isDataReference) {
                if (this.verse <= 0) {
                    this.verse = 1;
                    this.word = 1;
                    this.location.setLocation(0L, this.chapter, this.verse, 0L, this.word);
                    VerseReference ref = this;
                    // Stops at the first position whose predecessor would leave the chapter.
                    while (ref.hasPrevious()) {
                        VerseReference prev = ref.previous();
                        if (prev != null) {
                            ref = prev;
                        }
                    }
                    this.location = ref.location;
                    this.chapter = ref.chapter;
                    this.verse = ref.verse;
                    this.word = ref.word;
                } else if (this.word <= 0) {
                    this.word = 1;
                    this.location.setLocation(0L, this.chapter, this.verse, 0L, this.word);
                    VerseReference ref2 = this;
                    while (true) {
                        if (!ref2.hasPrevious()) {
                            break;
                        }
                        VerseReference prev2 = ref2.previous();
                        // Stops when the predecessor falls into another verse, so the walk stays
                        // inside the requested verse.
                        if (prev2 == null || prev2.verse != this.verse) {
                            break;
                        } else {
                            ref2 = prev2;
                        }
                    }
                    this.location = ref2.location;
                    this.chapter = ref2.chapter;
                    this.verse = ref2.verse;
                    this.word = ref2.word;
                }
                // The primary and secondary ids are reset to 0 in both data-reference branches.
                this.location.setLocation(0L, this.chapter, this.verse, 0L, this.word);
                return;
            }
            if (this.verse <= 0) {
                this.verse = 1;
            }
            if (this.word <= 0) {
                this.word = 1;
            }
            this.location.setLocation(0L, this.chapter, this.verse, 0L, this.word);
        }
    }

    public VerseReference(int chapter, int verse, int word) {
        this(chapter, verse, word, DefaultVersification.getBookNameFormatter());
    }

    public VerseReference(int chapter, int verse, int word, BookNameFormatter context) {
        this.context = context;
        this.chapter = chapter;
        this.verse = verse;
        this.word = word;
        this.location = new otVerseLocation(this.chapter, this.verse, this.word);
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
