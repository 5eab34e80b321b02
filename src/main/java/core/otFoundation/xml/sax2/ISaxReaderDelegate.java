/*
 * Callbacks an otCoreSaxReader makes while it parses, in document order. Each callback except
 * ParserError gets the reader, so a handler can call CancelParsing on it.
 */
package core.otFoundation.xml.sax2;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

/** Receives the events of an otCoreSaxReader in document order. */
public interface ISaxReaderDelegate {
    void DidStartDocument(otCoreSaxReader parser);

    void DidEndDocument(otCoreSaxReader parser);

    void DidStartTag(otCoreSaxReader parser, otXmlElement elem);

    void DidEndTag(otCoreSaxReader parser, otXmlElement elem);

    void DidFindText(otCoreSaxReader parser, String text);

    void DidFindCData(otCoreSaxReader parser, String CDATA);

    void DidFindComment(otCoreSaxReader parser, String comment);

    /**
     * Unlike the other callbacks it gets no reader. otJavaSaxReader may call it for recoverable
     * errors and again when the parse fails.
     */
    void ParserError(String errorMessage);
}
