/*
 * Collects the text of a verse or word range as a string. The static helpers create a parser for
 * the product, run a range walker over it with a fresh builder as the event target, and return
 * what the builder's buffer gathered. Notes, styles, titles and element tags are appended in the
 * order the parser reports them, while highlight and header clearing add nothing.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class XmlStringBuilder extends OTBaseObject implements ReadingEventHandler
{
    public final MutableOTString buffer = new MutableOTString();

    /**
     * Returns null when the start location's product has no purchase info.
     */
    public static String getWordRangeText(final otEPubWordLocation startLoc, final otEPubWordLocation endLoc)
    {
        final ProductContext productContext = otLibrary.getInstance().getPurchaseInfo(startLoc.productId);
        if (productContext == null)
            return null;

        final HtmlFragmentParser parser = HtmlFragmentParser.createParser(productContext);
        final ContentWordRange contentWordRange = new ContentWordRange(startLoc, endLoc);
        XmlStringBuilder parseTarget = new XmlStringBuilder();
        contentWordRange.start(parser, parseTarget);

        // Each call uses its own builder, so no output carries over between calls.
        return parseTarget.buffer.buffer.toString();
    }

    public static String getVerseRangeText(final otVerseLocation startLoc, final otVerseLocation endLoc) {
        final ProductContext productContext = otLibrary.getInstance().getPurchaseInfo(startLoc.productId);
        if (productContext == null)
            return null;

        final HtmlFragmentParser parser = HtmlFragmentParser.createParser(productContext);
        final VerseTextCollector verseTextCollector = new VerseTextCollector(startLoc, endLoc);
        XmlStringBuilder parseTarget = new XmlStringBuilder();
        verseTextCollector.start(parser, parseTarget);

        return parseTarget.buffer.buffer.toString();
    }

    /** The verse range's text as the reader's markup (what getVerseRangeText collects). */
    public static String build(final otVerseLocation startLoc, final otVerseLocation endLoc) {
        return getVerseRangeText(startLoc, endLoc);
    }

    @Override
    public final void applyNote(HtmlFragmentParser parser, String note) {
        buffer.appendString(note);
    }

    @Override
    public final void applyStyle(HtmlFragmentParser parser, String style) {
        buffer.appendString(style);
    }

    @Override
    public final void clearHighlight(HtmlFragmentParser parser) {

    }

    @Override
    public final void onHeaderCleared(HtmlFragmentParser parser) {

    }

    @Override
    public final void bindTitle(ParseCancelable parseCancelable, String title) {
        buffer.appendString(title);
    }

    @Override
    public final void showNote(ParseCancelable parseCancelable, otXmlElement element) {
        // Notes appear as their start tag and sections as their end tag, written as markup into
        // the buffer.
        element.AppendStartTagString(buffer);
    }

    @Override
    public final void showSection(ParseCancelable parseCancelable, otXmlElement element) {
        element.AppendEndTagString(buffer);
    }
}
