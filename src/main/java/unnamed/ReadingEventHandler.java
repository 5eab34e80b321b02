/*
 * Callbacks raised during fragment parsing for titles, sections, notes and styles, and for
 * clearing the header or a highlight; some take the parse cancellation handle, others the parser
 * itself.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

public interface ReadingEventHandler extends LibraryItem {
    void bindTitle(ParseCancelable cancelable, String title);

    void onHeaderCleared(HtmlFragmentParser parser);

    void showSection(ParseCancelable cancelable, otXmlElement element);

    void applyStyle(HtmlFragmentParser parser, String style);

    void clearHighlight(HtmlFragmentParser parser);

    void showNote(ParseCancelable cancelable, otXmlElement element);

    void applyNote(HtmlFragmentParser parser, String note);
}
