package unnamed;

/**
 * A position in a book both ways: book, chapter and verse, and the text record and offset where
 * it starts (a second record/offset pair for the end), with the word numbers of a search index.
 */
public class LocationInfo extends OTBaseObject {
    public int book;
    public int chapter;
    public int verse;
    public int record;
    public int offset;
    public int record2;
    public int offset2;
    public int wordNumber;
    public int wordOccurrenceNumber;
    public int wordIndex;
    public int wordOffset;
    public int relativeOffset;

    public LocationInfo() {
    }

    public LocationInfo(int book, int chapter, int verse) {
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }

    /**
     * Records and offsets are unsigned 16-bit values: one read as a negative number is turned back
     * into its unsigned value.
     */
    public void normalize() {
        if (record < 0)
            record &= 0xFFFF;
        if (offset < 0)
            offset &= 0xFFFF;
        if (record2 < 0)
            record2 &= 0xFFFF;
        if (offset2 < 0)
            offset2 &= 0xFFFF;
    }

    /**
     * "book:chapter:verse", for example "43:3:16".
     */
    public MutableOTString toText() {
        MutableOTString text = new MutableOTString();
        text.appendString(String.format("%1$d:%2$d:%3$d", book, chapter, verse));
        return text;
    }
}
