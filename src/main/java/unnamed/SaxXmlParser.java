/*
 * Parses a string of XML with otCoreSaxReader and forwards elements, text, the end of the document
 * and errors to a HandlerAdapter. parse places an XML declaration and the XHTML entity DTD in
 * front of the data, so the input can use named entities without a header of its own. reader and
 * handler are set only for the span of one parse call.
 */
package unnamed;

import core.otFoundation.xml.sax2.ISaxReaderDelegate;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;

public class SaxXmlParser extends OTBaseObject implements ISaxReaderDelegate, ParseCancelable {
    public otCoreSaxReader reader = null;
    public HandlerAdapter handler = null;

    @Override
    public final void CancelParsing() {
        this.reader.CancelParsing();
    }

    public final void parse(String data, HandlerAdapter handler) {
        this.handler = handler;
        final String headerContent = TextString.joinAll("\n",
                                            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
                                            otCoreSaxReader.XHtmlEntityDTD);
        final MutableOTString dataXml = new MutableOTString(headerContent);
        final String header = dataXml.buffer.toString();

        final ByteArrayStream inputStream = new ByteArrayStream(data);

        try {
            // The header is read first and then the data. Both streams are disposed in reverse
            // order of creation, even if parsing throws.
            final PrefixedStream stream = new PrefixedStream(inputStream, header);

            try {
                this.reader = new otCoreSaxReader();
                    this.reader.StartParsing(stream, this);
                    this.reader = null;
                    this.handler = null;
            } finally {
                stream.Dispose();
            }
        } finally {
            inputStream.Dispose();
        }
    }

    @Override
    public final void DidStartDocument(otCoreSaxReader reader) {
        handler.getClass(); // fails fast when no handler is set
    }

    @Override
    public final void DidEndDocument(otCoreSaxReader reader) {
        // The end of the document is reported to the handler through onSkip.
        handler.onSkip(this);
    }

    @Override
    public final void DidStartTag(otCoreSaxReader reader, otXmlElement element) {
        handler.onElementStart(this, element);
    }

    @Override
    public final void DidEndTag(otCoreSaxReader reader, otXmlElement element) {
        handler.onElementEnd(this, element);
    }

    /**
     * Comments and CDATA sections are dropped, and only text reaches the handler.
     */
    @Override
    public final void DidFindComment(otCoreSaxReader reader, String comment) {

    }

    @Override
    public final void DidFindCData(otCoreSaxReader reader, String cdata)  {

    }

    @Override
    public final void DidFindText(otCoreSaxReader reader, String text) {
        handler.onValue(this, text);
    }

    @Override
    public final void ParserError(String errorMsg) {
        handler.ParserError(errorMsg);
    }
}
