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
     * Takes the start's chapter, verse and word, then the end's, then the formatter. Widening only
     * happens when both references are valid.
     */
    public VerseRangePair(int i, int i2, int i3, int i4, int i5, int i6, BookNameFormatter bookNameFormatter) {
        boolean z;
        VerseReference verseReference = new VerseReference(i, i2, i3, bookNameFormatter);
        VerseReference verseReference2 = new VerseReference(i4, i5, i6, bookNameFormatter);
        if (!verseReference.IsValid() || !verseReference2.IsValid()) {
            z = false;
        } else {
            z = true;
        }
        // Only the start's fields pick the branch; the end's own zeros are not checked. Here the
        // start becomes (i, 1, 1), and the end takes getChapterCount of its chapter as verse and
        // getVerseCount of its chapter and that last verse as word.
        if (z && verseReference.chapter > 0 && verseReference.verse == 0 && verseReference.word == 0) {
            verseReference = new VerseReference(i, 1, 1);
            verseReference2 = new VerseReference(i4, verseReference2.context.getChapterCount(verseReference2.chapter), verseReference2.context.getVerseCount(verseReference2.chapter, verseReference2.context.getChapterCount(verseReference2.chapter)));
        } else if (z && verseReference.chapter > 0 && verseReference.verse > 0 && verseReference.word == 0) {
            verseReference = new VerseReference(i, i2, 1);
            verseReference2 = new VerseReference(i4, i5, verseReference2.context.getVerseCount(verseReference2.chapter, verseReference2.verse));
        }
        this.start = verseReference;
        this.end = verseReference2;
    }

    /**
     * Both references share the start's context as formatter, and the same widening rules apply.
     */
    public VerseRangePair(VerseReference verseReference, VerseReference verseReference2) {
        this(verseReference.chapter, verseReference.verse, verseReference.word, verseReference2.chapter, verseReference2.verse, verseReference2.word, verseReference.context);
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
        int lastWord = 1;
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
            // "a:b" with both parts numeric keeps the start's chapter field. A start chapter of 7
            // with end text "4:2" gives (7, 4, 2).
            int indexOfChar = endText.indexOfChar(':', 0);
            if (indexOfChar > 0) {
                TextString substringOTString = endText.substringOTString(0, indexOfChar);
                TextString substringOTString2 = endText.substringOTString(indexOfChar + 1, endText.buffer.length());
                if (TextUtils3.isNumeric(substringOTString) && TextUtils3.isNumeric(substringOTString2)) {
                    endReference = new VerseReference(startReference.chapter, substringOTString.toInt(), substringOTString2.toInt(), verseLocationStore);
                }
            } else if (TextUtils3.isNumeric(endText)) {
                // With no colon on the start side, the bare number is a verse. The loop walks back
                // while the verse field stays equal to it, keeping the last word seen. If the
                // first step already leaves that verse, the word stays 1.
                if (startText.indexOfChar(':', 0) < 0) {
                    // Only a number after the dash: walk to the last entry with that number
                    VerseReference candidate = new VerseReference(startReference.chapter, endText.getIntValue(), 1, verseLocationStore);
                    int i = candidate.verse;
                    while (candidate.hasPrevious()) {
                        candidate = candidate.previous();
                        if (candidate == null || candidate.verse != i) {
                            break;
                        }
                        lastWord = candidate.word;
                    }
                    endReference = new VerseReference(startReference.chapter, i, lastWord, verseLocationStore);
                } else {
                    // With a colon on the start side, the bare number is the end's word. Start (c,
                    // 3, 10) and "-12" give the end (c, 3, 12).
                    endReference = new VerseReference(startReference.chapter, startReference.verse, endText.getIntValue(), verseLocationStore);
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
            // ends at getChapterCount's value and that verse's getVerseCount. Two parts, such as
            // "5.3", end at (5, 3, getVerseCount(5, 3)).
            QueryResult2 queryResult2SplitChars = startText.splitChars(".");
            if (queryResult2SplitChars.items.size() < 3) {
                int i2 = startReference.chapter;
                int i3 = startReference.verse;
                DefaultVersification defaultVersification = DefaultVersification.getInstance();
                if (queryResult2SplitChars.items.size() == 1) {
                    i3 = defaultVersification.getChapterCount(startReference.chapter);
                }
                int i4 = defaultVersification.getVerseCount(i2, i3);
                endReference = new VerseReference(i2, i3, i4);
            } else {
                // Three or more parts make the end a field-by-field copy of the start. Its
                // location goes through otVerseLocation.copy rather than sharing the start's
                // reference.
                VerseReference endCopy = new VerseReference(0);
                endCopy.chapter = startReference.chapter;
                endCopy.verse = startReference.verse;
                endCopy.word = startReference.word;
                endCopy.context = startReference.context;
                endCopy.location = otVerseLocation.copy(startReference.location);
                endReference = endCopy;
            }
        }
        return new VerseRangePair(startReference, endReference);

    }

    /** True when the start is missing or all zero (what a failed parse leaves). */
    public final boolean isStartEmpty() {
        return this.start == null || (this.start.chapter == 0 && this.start.verse == 0 && this.start.word == 0);
    }

    /** True when the end is missing or all zero (what a failed parse leaves). */
    public final boolean isEndEmpty() {
        return this.end == null || (this.end.chapter == 0 && this.end.verse == 0 && this.end.word == 0);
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
                int startChapter = startReference.chapter;
                int endChapter = endReference.chapter;
                if (startChapter == endChapter && startReference.verse == 1 && startReference.word == 1 && endReference.verse == bookNameFormatter.getLastChapter(endChapter) && endReference.word == bookNameFormatter.getLastVerse(endReference.chapter, endReference.verse)) {
                    String bookName = BookNameFormatter.getBookName(startReference.chapter, false);
                    mutableOTString.appendOTString(new TextString(bookName));
                    return mutableOTString;
                }
            }
            // A whole chapter
            if (startReference.IsValid() && endReference.IsValid()) {
                int startVerse = startReference.verse;
                int endVerse = endReference.verse;
                if (startVerse == endVerse) {
                    int startChapter = startReference.chapter;
                    int endChapter = endReference.chapter;
                    if (startChapter == endChapter && startReference.word == 1 && endReference.word == bookNameFormatter.getLastVerse(endChapter, endVerse)) {
                        TextString textStringFormat;
                        if (startReference.IsValid()) {
                            textStringFormat = TextString.format("%1$s %2$d", BookNameFormatter.getBookName(startReference.chapter, false), startReference.verse);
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
                    startReference.location.setLocation(0L, startReference.chapter, startReference.verse, 0L, startReference.word);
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
                // Same chapter and verse join with a bare "-". Anything wider joins with " - ".
                if (startReference.chapter == endReference.chapter && startReference.verse == endReference.verse) {
                    mutableOTString2.appendString("-");
                } else {
                    mutableOTString2.appendString(" - ");
                }
            }
            mutableOTString.appendBuffer(mutableOTString2);
            MutableOTString mutableOTString3 = new MutableOTString();
            // The end repeats only what differs from the start. Same chapter and verse print just
            // the word. Same chapter prints "verse:word". Any other chapter prints the full
            // display string.
            if (!startReference.isSamePosition(endReference)) {
                if (startReference.chapter == endReference.chapter) {
                    int startVerse = startReference.verse;
                    int endVerse = endReference.verse;
                    if (startVerse == endVerse) {
                        if (endReference.location != null) {
                            int endWord = endReference.word;
                            // Values of 200 and above print through getSectionLabel instead of as
                            // a number, but only when the end has a location. Start word 5 with
                            // end word 12 gives "…5-12".
                            if (endWord >= 200) {
                                mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endWord, false));
                            } else {
                                mutableOTString3.appendInt(endReference.word);
                            }
                        } else {
                            mutableOTString3.appendInt(endReference.word);
                        }
                    } else {
                        if (endReference.location != null && endVerse >= 200) {
                            mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endVerse, false));
                        } else {
                            mutableOTString3.appendInt(endVerse);
                        }
                        // A section-label word follows a space instead of ':'.
                        if (endReference.location != null && endReference.word >= 200) {
                            mutableOTString3.appendString(" ");
                            mutableOTString3.appendString(BookNameFormatter.getSectionLabel(endReference.word, false));
                        } else {
                            mutableOTString3.appendString(":");
                            mutableOTString3.appendInt(endReference.word);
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
