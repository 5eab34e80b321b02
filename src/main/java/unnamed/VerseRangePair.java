package unnamed;

import core.otBook.location.otVerseLocation;
import core.otReader.localization.ILocalizer;

/**
 * Holds the start and end of a verse range. The constructors widen a start that has zero fields so
 * the range covers the whole unit.
 */
public final class VerseRangePair extends OTBaseObject {
    public final VerseReference start;
    public final VerseReference end;

    /**
     * Takes the start's book, chapter and verse, then the end's, then the formatter. Widening only
     * happens when both references are valid.
     */
    public VerseRangePair(int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse, BookNameFormatter bookNameFormatter) {
        boolean z;
        VerseReference verseReference = new VerseReference(startBook, startChapter, startVerse, bookNameFormatter);
        VerseReference verseReference2 = new VerseReference(endBook, endChapter, endVerse, bookNameFormatter);
        if (!verseReference.IsValid() || !verseReference2.IsValid()) {
            z = false;
        } else {
            z = true;
        }
        // Only the start's fields pick the branch; the end's own zeros are not checked. Here the
        // start becomes (startBook, 1, 1), and the end takes getChapterCount of its book as chapter and
        // getVerseCount of its book and that last chapter as verse.
        if (z && verseReference.book > 0 && verseReference.chapter == 0 && verseReference.verse == 0) {
            verseReference = new VerseReference(startBook, 1, 1);
            int lastChapter = verseReference2.context.getChapterCount(verseReference2.book);
            verseReference2 = new VerseReference(endBook, lastChapter, verseReference2.context.getVerseCount(verseReference2.book, lastChapter));
        } else if (z && verseReference.book > 0 && verseReference.chapter > 0 && verseReference.verse == 0) {
            verseReference = new VerseReference(startBook, startChapter, 1);
            verseReference2 = new VerseReference(endBook, endChapter, verseReference2.context.getVerseCount(verseReference2.book, verseReference2.chapter));
        }
        this.start = verseReference;
        this.end = verseReference2;
    }

    /**
     * Both references share the start's context as formatter, and the same widening rules apply.
     */
    public VerseRangePair(VerseReference verseReference, VerseReference verseReference2) {
        this(verseReference.book, verseReference.chapter, verseReference.verse, verseReference2.book, verseReference2.chapter, verseReference2.verse, verseReference.context);
    }

    /**
     * Parses text of the form "start-end". The start side is parsed with a false flag and the end
     * side with a true flag. When the end side alone does not parse, it is read as shorthand
     * relative to the start.
     */
    public static VerseRangePair parseRange(String str, VerseLocationStore verseLocationStore) {
        String startPart;
        String endPart;
        int indexOf;
        int indexOf2;
        MutableOTString startText;
        MutableOTString endText;
        TextString textString = new TextString(str);
        int indexOfFrom = textString.indexOfFrom('-', 0);
        int lastVerse = 1;
        // A dash at index 0 is not a split point, so with a leading dash or no dash both sides get
        // the whole string. Only the first dash splits.
        if (indexOfFrom > 0) {
            startPart = textString.substringOf(0, indexOfFrom).value;
            endPart = textString.substringOf(indexOfFrom + 1, textString.value.length()).value;
        } else {
            startPart = str;
            endPart = startPart;
        }
        startText = new MutableOTString(startPart);
        endText = new MutableOTString(endPart);
        // Strip a bracketed "<...>" part from each side of the range
        indexOf = startText.indexOfChar('<', 0);
        // Uses only the first '<' and the first '>', and deletes them only when '<' comes first.
        // For example, "3:16 <x>" becomes "3:16" after trimming.
        if (indexOf > -1 && (indexOf2 = startText.indexOfChar('>', 0)) > -1 && indexOf < indexOf2) {
            startText.deleteRange(indexOf, (indexOf2 - indexOf) + 1);
        }
        int indexOf3 = endText.indexOfChar('<', 0);
        if (indexOf3 > -1) {
            int indexOf4 = endText.indexOfChar('>', 0);
            if (indexOf4 > -1 && indexOf3 < indexOf4) {
                endText.deleteRange(indexOf3, (indexOf4 - indexOf3) + 1);
            }
        }
        startText.trimWhitespace();
        endText.trimWhitespace();
        VerseReference startReference = new VerseReference(new TextString(startText).value, verseLocationStore, false);
        VerseReference endReference = new VerseReference(new TextString(endText).value, verseLocationStore, true);
        if (!endReference.IsValid()) {
            // "a:b" with both parts numeric keeps the start's book field. A start book of 7
            // with end text "4:2" gives (7, 4, 2).
            int indexOfChar = endText.indexOfChar(':', 0);
            if (indexOfChar > 0) {
                TextString substringOTString = endText.substringOTString(0, indexOfChar);
                TextString substringOTString2 = endText.substringOTString(indexOfChar + 1, endText.buffer.length());
                if (TextUtils3.isNumeric(substringOTString) && TextUtils3.isNumeric(substringOTString2)) {
                    endReference = new VerseReference(startReference.book, substringOTString.toInt(), substringOTString2.toInt(), verseLocationStore);
                }
            } else if (TextUtils3.isNumeric(endText)) {
                // With no colon on the start side, the bare number is a chapter. The loop walks back
                // while the chapter field stays equal to it, keeping the last verse seen. If the
                // first step already leaves that chapter, the verse stays 1.
                if (startText.indexOfChar(':', 0) < 0) {
                    // Only a number after the dash: walk to the last entry with that number
                    VerseReference candidate = new VerseReference(startReference.book, endText.getIntValue(), 1, verseLocationStore);
                    int i = candidate.chapter;
                    while (candidate.hasPrevious()) {
                        candidate = candidate.previous();
                        if (candidate == null || candidate.chapter != i) {
                            break;
                        }
                        lastVerse = candidate.verse;
                    }
                    endReference = new VerseReference(startReference.book, i, lastVerse, verseLocationStore);
                } else {
                    // With a colon on the start side, the bare number is the end's verse. Start (c,
                    // 3, 10) and "-12" give the end (c, 3, 12).
                    endReference = new VerseReference(startReference.book, startReference.chapter, endText.getIntValue(), verseLocationStore);
                }
            }
        }
        // Goes through the reference constructor, so the widening rules apply to the parsed pair
        // as well.
        return new VerseRangePair(startReference, endReference);
    }

    /**
     * Returns null when the dash split yields anything other than one or two parts, or when the
     * first part is missing or fails otVerseLocation.parse.
     */
    public static VerseRangePair parseLocationRange(TextString textString) {
        VerseReference endReference;
        VerseReference startReference;
        TextString startText;
        otVerseLocation location;
        TextString endText;
        QueryResult2 queryResult2SplitBy = textString.splitBy('-');
        if (queryResult2SplitBy.items.size() != 2 && queryResult2SplitBy.items.size() != 1) {
            return null;
        }
        startText = (TextString) queryResult2SplitBy.get(0L);
        if (startText == null) {
            return null;
        }
        location = otVerseLocation.parse(startText);
        if (location == null) {
            return null;
        }
        startReference = new VerseReference(location);
        if (queryResult2SplitBy.items.size() == 2) {
            endText = (TextString) queryResult2SplitBy.get(1L);
            endReference = new VerseReference(otVerseLocation.parse(endText));
        } else {
            // With a single location, the count of dot-separated parts decides the end. One part
            // ends at getChapterCount's value and that chapter's getVerseCount. Two parts, such as
            // "5.3", end at (5, 3, getVerseCount(5, 3)).
            QueryResult2 queryResult2SplitChars = startText.splitChars(".");
            if (queryResult2SplitChars.items.size() < 3) {
                int i2 = startReference.book;
                int i3 = startReference.chapter;
                DefaultVersification defaultVersification = DefaultVersification.getInstance();
                if (queryResult2SplitChars.items.size() == 1) {
                    i3 = defaultVersification.getChapterCount(startReference.book);
                }
                int i4 = defaultVersification.getVerseCount(i2, i3);
                endReference = new VerseReference(i2, i3, i4);
            } else {
                // Three or more parts make the end a field-by-field copy of the start. Its
                // location goes through otVerseLocation.copy rather than sharing the start's
                // reference.
                VerseReference endCopy = new VerseReference(0);
                endCopy.book = startReference.book;
                endCopy.chapter = startReference.chapter;
                endCopy.verse = startReference.verse;
                endCopy.context = startReference.context;
                endCopy.location = otVerseLocation.copy(startReference.location);
                endReference = endCopy;
            }
        }
        return new VerseRangePair(startReference, endReference);

    }

    /** True when the start is missing or all zero (what a failed parse leaves). */
    public final boolean isStartEmpty() {
        return this.start == null || (this.start.book == 0 && this.start.chapter == 0 && this.start.verse == 0);
    }

    /** True when the end is missing or all zero (what a failed parse leaves). */
    public final boolean isEndEmpty() {
        return this.end == null || (this.end.book == 0 && this.end.chapter == 0 && this.end.verse == 0);
    }

    public final VerseReference getEnd() {
        return this.end;
    }

    public final VerseReference getStart() {
        return this.start;
    }

    @Override
    public final boolean IsEqual(OTBaseObject oTBaseObject) {
        VerseRangePair verseRangePair = OTBaseObject.asType(oTBaseObject, VerseRangePair.class);
        return verseRangePair != null && this.start.isSamePosition(verseRangePair.start) && this.end.isSamePosition(verseRangePair.end);
    }

    /**
     * Builds display text in the shortest form that fits: a book name, a name plus number, one
     * location, or a start joined to an abbreviated end.
     */
    public final MutableOTString toDisplayText() {
        MutableOTString mutableOTString = new MutableOTString();
        VerseReference startReference = this.start;
        VerseReference endReference = this.end;
        BookNameFormatter bookNameFormatter = endReference.context;
        // If either reference is invalid, the output is only the localized "verse_error" string.
        if (startReference.IsValid() && endReference.IsValid()) {
            // A whole book
            if (startReference.IsValid() && endReference.IsValid()) {
                int startBook = startReference.book;
                int endBook = endReference.book;
                if (startBook == endBook && startReference.chapter == 1 && startReference.verse == 1 && endReference.chapter == bookNameFormatter.getLastChapter(endBook) && endReference.verse == bookNameFormatter.getLastVerse(endReference.book, endReference.chapter)) {
                    String bookName = BookNameFormatter.getBookName(startReference.book, false);
                    mutableOTString.appendOTString(new TextString(bookName));
                    return mutableOTString;
                }
            }
            // A whole chapter
            if (startReference.IsValid() && endReference.IsValid()) {
                int startChapter = startReference.chapter;
                int endChapter = endReference.chapter;
                if (startChapter == endChapter) {
                    int startBook = startReference.book;
                    int endBook = endReference.book;
                    if (startBook == endBook && startReference.verse == 1 && endReference.verse == bookNameFormatter.getLastVerse(endBook, endChapter)) {
                        TextString textStringFormat;
                        if (startReference.IsValid()) {
                            textStringFormat = TextString.format("%1$s %2$d", BookNameFormatter.getBookName(startReference.book, false), startReference.chapter);
                        } else {
                            Object[] objArr = new Object[2];
                            ILocalizer localizer = LocalizerHolder.localizer;
                            objArr[0] = localizer.getStringResource("bible_verse");
                            objArr[1] = localizer.getStringResource("bible_error");
                            textStringFormat = TextString.format("%1$s %2$s", objArr);
                        }
                        mutableOTString.appendOTString(textStringFormat);
                        return mutableOTString;
                    }
                }
            }
            if (startReference.isSamePosition(endReference)) {
                TextString textString;
                if (startReference.IsValid()) {
                    // setPosition overwrites the start's own location before formatting, so
                    // calling toDisplayText changes start.location.
                    startReference.location.setLocation(0L, startReference.book, startReference.chapter, 0L, startReference.verse);
                    textString = startReference.location.format(true);
                } else {
                    Object[] objArr2 = new Object[2];
                    ILocalizer localizer2 = LocalizerHolder.localizer;
                    objArr2[0] = localizer2.getStringResource("bible_verse");
                    objArr2[1] = localizer2.getStringResource("bible_error");
                    textString = TextString.format("%1$s %2$s", objArr2);
                }
                mutableOTString.appendOTString(textString);
                return mutableOTString;
            }
            MutableOTString mutableOTString2 = new MutableOTString();
            mutableOTString2.appendOTString(startReference.toDisplayString(true));
            if (!startReference.isSamePosition(endReference)) {
                // Same book and chapter join with a bare "-". Anything wider joins with " - ".
                if (startReference.book == endReference.book && startReference.chapter == endReference.chapter) {
                    mutableOTString2.appendString("-");
                } else {
                    mutableOTString2.appendString(" - ");
                }
            }
            mutableOTString.appendBuffer(mutableOTString2);
            MutableOTString mutableOTString3 = new MutableOTString();
            // The end repeats only what differs from the start. Same book and chapter print just
            // the verse. Same book prints "chapter:verse". Any other book prints the full
            // display string.
            if (!startReference.isSamePosition(endReference)) {
                if (startReference.book == endReference.book) {
                    int startChapter = startReference.chapter;
                    int endChapter = endReference.chapter;
                    if (startChapter == endChapter) {
                        if (endReference.location != null) {
                            int endVerse = endReference.verse;
                            // Values of 200 and above print through getSectionLabel instead of as
                            // a number, but only when the end has a location. Start verse 5 with
                            // end verse 12 gives "…5-12".
                            if (endVerse >= 200) {
                                mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endVerse, false));
                            } else {
                                mutableOTString3.appendInt(endReference.verse);
                            }
                        } else {
                            mutableOTString3.appendInt(endReference.verse);
                        }
                    } else {
                        if (endReference.location != null && endChapter >= 200) {
                            mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endChapter, false));
                        } else {
                            mutableOTString3.appendInt(endChapter);
                        }
                        // A section-label verse follows a space instead of ':'.
                        if (endReference.location != null && endReference.verse >= 200) {
                            mutableOTString3.appendString(" ");
                            mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endReference.verse, false));
                        } else {
                            mutableOTString3.appendString(":");
                            mutableOTString3.appendInt(endReference.verse);
                        }
                    }
                } else {
                    mutableOTString3.appendOTString(endReference.toDisplayString(true));
                }
            }
            mutableOTString.appendBuffer(mutableOTString3);
            return mutableOTString;
        }
        mutableOTString.appendString(LocalizerHolder.localizer.getStringResource("verse_error"));
        return mutableOTString;
    }
}
