package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * Parse callbacks. Some receive the HtmlFragmentParser and others a ParseCancelable context, so
 * implementations must handle both kinds of argument.
 */
public interface XmlHandler
extends LibraryItem {
    public void onText(HtmlFragmentParser parser, String text);

    public void ParserError(String message);

    public void onWordEnd(HtmlFragmentParser parser);

    public void onElementStart(ParseCancelable context, otXmlElement element);

    public void onAttribute(HtmlFragmentParser parser, String value);

    public void onDone();

    public void onSkip(ParseCancelable context);

    public void onElementEnd(ParseCancelable context, otXmlElement element);

    public void onValue(ParseCancelable context, String value);

    public void onWordStart(HtmlFragmentParser parser);
}
