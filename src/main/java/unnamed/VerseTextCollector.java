package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

/**
 * Forwards the text of a verse range (first to last, or first alone when last is null) to a
 * ReadingEventHandler: the words from the first verse's first word up to the first word of the
 * verse after the range in the last verse's chapter, or else to the end of the last verse's block,
 * through a ContentWordRange. A range across chapters gives each chapter's verses so, one chapter after the other.
 */
public final class VerseTextCollector extends OTBaseObject {
    public final otVerseLocation first;
    public final otVerseLocation last;

    public VerseTextCollector(otVerseLocation first, otVerseLocation last) {
        this.first = first;
        this.last = last;
    }

    public final void start(HtmlFragmentParser parser, ReadingEventHandler handler) {
        otEPubWordLocation from = this.first.getWordLocation();
        // A verse the product's verse table doesn't know yields nothing.
        if (from == null) {
            return;
        }
        otVerseLocation end = this.last != null ? this.last : this.first;
        // Past the first verse's chapter: its verses up to its last one (the verse table's nearest before verse MAX_VALUE),
        // then the rest of the range from the next chapter's first verse, so the chapter's notes and the next title stay out.
        otVerseLocation chapterEnd = new otVerseLocation(this.first.productId, this.first.book, this.first.chapter, 0L, Integer.MAX_VALUE);
        otVerseLocation next = otVerseLocation.copyOf(chapterEnd);
        if (end.compareLocation(chapterEnd) > 0 && next.next() && next.compareLocation(end) <= 0) {
            new VerseTextCollector(this.first, chapterEnd).start(parser, handler);
            new VerseTextCollector(next, end).start(parser, handler);
            return;
        }
        otVerseLocation after = otVerseLocation.copyOf(end);
        otEPubWordLocation endWord = end.getWordLocation();
        // A chapter's last verse (and the text's) runs to the end of its block: the chapter's notes and the next
        // chapter's title stand in blocks of their own. Without the last verse's place the range runs to the end of the parse.
        otEPubWordLocation to = after.next() && after.book == end.book && after.chapter == end.chapter ? after.getWordLocation()
                : endWord == null ? null : otEPubWordLocation.create(end.productId, endWord.getSpineItemId() + 1, 0L);
        new ContentWordRange(from, to).start(parser, handler);
    }

    public final void collect(HtmlFragmentParser parser, ReadingEventHandler handler) {
        start(parser, handler);
    }
}
