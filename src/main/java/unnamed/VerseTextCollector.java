package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

/**
 * Forwards the text of a verse range (first to last, or first alone when last is null) to a
 * ReadingEventHandler: the words from the first verse's first word up to the first word of the
 * verse after the range, through a ContentWordRange.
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
        otVerseLocation after = otVerseLocation.copyOf(this.last != null ? this.last : this.first);
        // After the last verse of the text the range runs to the end of the parse.
        otEPubWordLocation to = after.next() ? after.getWordLocation() : null;
        new ContentWordRange(from, to).start(parser, handler);
    }

    public final void collect(HtmlFragmentParser parser, ReadingEventHandler handler) {
        start(parser, handler);
    }
}
