/*
 * Instances are built from a word, given a place by SetLocation, and then ordered through
 * CompareToObject, whose key is chosen by one static flag read at every comparison. The flag is
 * shared by every instance, so the order any sort produces depends on its value at that moment.
 */
package core.otEPubBuilder.docBuilder;

import core.otFoundation.util.otIncomparableException;

import unnamed.ComparableItem;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.TextString;

/**
 * One indexed word with where it stands: book, chapter, verse, its running word number, and the
 * record and offset of its text. Instances sort by word (then word number) once
 * setSortBasedOnWordNotLocation(true) is set, otherwise by word number, which is arrival order.
 */
public class WordAndLogicalLocation extends OTBaseObject {
    /**
     * Set this before sorting and leave it unchanged until the sort ends; flipping it midway mixes
     * two orderings in one pass.
     */
    private static boolean sortBasedOnWordNotLocation = false;

    private final TextString word;
    private int book;
    private int chapter;
    private int verse;
    private int wordNumber;
    private int record;
    private int offset;

    public WordAndLogicalLocation(MutableOTString word) {
        this.word = new TextString(word);
    }

    public static void setSortBasedOnWordNotLocation(boolean byWord) {
        sortBasedOnWordNotLocation = byWord;
    }

    /**
     * Until this is called every location field is 0, so such instances all compare equal when
     * ordering by location.
     */
    public void SetLocation(int book, int chapter, int verse, int wordNumber, int record, int offset) {
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.wordNumber = wordNumber;
        this.record = record;
        this.offset = offset;
    }

    public TextString getWord() {
        return this.word;
    }

    public int GetBook() {
        return this.book;
    }

    public int GetChapter() {
        return this.chapter;
    }

    public int GetVerse() {
        return this.verse;
    }

    public int GetWordNumber() {
        return this.wordNumber;
    }

    public int GetRecord() {
        return this.record;
    }

    public int GetOffset() {
        return this.offset;
    }

    @Override
    public boolean CanCompare(ComparableItem item, String propertyName) {
        // Only whole-object comparison is offered: any property name, or an item of another type,
        // gives false.
        return item instanceof WordAndLogicalLocation && propertyName == null;
    }

    @Override
    public long CompareToObject(ComparableItem item) {
        return CompareToObject(item, null);
    }

    @Override
    public long CompareToObject(ComparableItem item, String propertyName) {
        if (item == null) {
            throw new otIncomparableException(getClass().getName(), null, null, propertyName);
        }
        WordAndLogicalLocation other = asType(item, WordAndLogicalLocation.class);
        if (other == null) {
            return -1;
        }
        // With the flag off, the word is ignored and only the word number decides.
        if (sortBasedOnWordNotLocation) {
            // Same code-unit order as the lexicon's rotations.
            int byWord = this.word.value.compareTo(other.word.value);
            if (byWord != 0) {
                return byWord;
            }
        }
        // Integer.compare avoids the overflow a subtraction could hit; for word numbers 7 and 12
        // it returns -1, so 7 sorts first.
        return Integer.compare(this.wordNumber, other.wordNumber);
    }
}
