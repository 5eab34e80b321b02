/*
 * Adapts the platform SAX parser to ISaxReaderDelegate callbacks. StartParsing copies the whole
 * stream into memory, then parses it with a handler that joins character chunks into one text or
 * CDATA event. The handler keeps a stack of open elements so each end event gets the element made
 * at its start. Cancelling sets a flag that the handler checks after delegate calls, throwing
 * Cancelled to unwind the parser. A fatal error after the outermost element has closed becomes the
 * end of the document instead of an error.
 */
package core.otFoundation.xml.sax2.java;

import core.otFoundation.xml.sax2.ISaxReader;
import core.otFoundation.xml.sax2.ISaxReaderDelegate;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

import unnamed.ByteStream2;

/**
 * ISaxReader over the Java platform's SAX parser. Text is delivered in one piece per run between
 * other events; text inside CDATA sections goes to DidFindCData. An element is handed to
 * DidEndTag as the same object DidStartTag got.
 */
public class otJavaSaxReader implements ISaxReader {

    /** Thrown from the handler to stop the parser once CancelParsing was called. */
    private static final class Cancelled extends SAXException {
        Cancelled() {
            super("cancelled");
        }
    }

    /**
     * Volatile so that a CancelParsing call from another thread is seen by the handler's next
     * check.
     */
    private volatile boolean mCancelled;

    @Override
    public void CancelParsing() {
        mCancelled = true;
    }

    @Override
    public void StartParsing(final otCoreSaxReader reader, ByteStream2 stream, final ISaxReaderDelegate delegate) {
        // Cleared at the start of each parse, so a cancel made before StartParsing has no effect.
        mCancelled = false;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops when Read returns zero or less. Nothing is parsed until the whole stream is
        // buffered.
        while ((n = stream.Read(buffer, 0, buffer.length)) > 0)
            bytes.write(buffer, 0, n);

        // Whether the root element has ended: a block read from its offset in a content document
        // ends with its own element, and what follows in the file (its ancestors' end tags, the
        // next blocks) is not part of it.
        final boolean[] rootEnded = {false};
        DefaultHandler2 handler = new DefaultHandler2() {
            private final StringBuilder mText = new StringBuilder();
            private final java.util.ArrayDeque<otXmlElement> mOpen = new java.util.ArrayDeque<otXmlElement>();
            private boolean mInCData;

            // Called after delegate calls, so the callback that cancels finishes before the parse
            // stops.
            private void check() throws SAXException {
                if (mCancelled)
                    throw new Cancelled();
            }

            // The parser may split one run of text over several characters calls. The run is
            // delivered once here, as CDATA while inside a section.
            private void flushText() throws SAXException {
                if (mText.length() > 0) {
                    String text = mText.toString();
                    mText.setLength(0);
                    if (mInCData)
                        delegate.DidFindCData(reader, text);
                    else
                        delegate.DidFindText(reader, text);
                    check();
                }
            }

            @Override
            public void startDocument() throws SAXException {
                delegate.DidStartDocument(reader);
                check();
            }

            @Override
            public void endDocument() throws SAXException {
                flushText();
                delegate.DidEndDocument(reader);
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                flushText();
                // qName is used because the factory is left non-namespace-aware, and localName may
                // then be empty.
                otXmlElement elem = new otXmlElement(qName);
                for (int i = 0; i < attributes.getLength(); i++)
                    elem.SetAttr(attributes.getQName(i), attributes.getValue(i));
                mOpen.push(elem);
                delegate.DidStartTag(reader, elem);
                check();
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                flushText();
                otXmlElement elem = mOpen.pop();
                // For <a><b/></a> this stays false at </b> and becomes true at </a>.
                rootEnded[0] = mOpen.isEmpty();
                delegate.DidEndTag(reader, elem);
                check();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                mText.append(ch, start, length);
            }

            @Override
            public void ignorableWhitespace(char[] ch, int start, int length) {
                mText.append(ch, start, length);
            }

            @Override
            public void startCDATA() throws SAXException {
                // Text before the section goes out as plain text before the flag turns on.
                flushText();
                mInCData = true;
            }

            @Override
            public void endCDATA() throws SAXException {
                // The section's content goes out as CDATA before the flag turns off.
                flushText();
                mInCData = false;
            }

            @Override
            public void comment(char[] ch, int start, int length) throws SAXException {
                flushText();
                delegate.DidFindComment(reader, new String(ch, start, length));
                check();
            }

            @Override
            public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
                // External entities and DTDs are read as empty; nothing outside the document is loaded.
                return new InputSource(new ByteArrayInputStream(new byte[0]));
            }

            @Override
            public void error(SAXParseException e) {
                delegate.ParserError(e.getMessage());
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                // Rethrown to stop the parse; the catch below chooses between an error and the end
                // of the document.
                throw e;
            }
        };

        // A cancel ends the parse with neither DidEndDocument nor ParserError.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // Without this property, startCDATA, endCDATA and comment are never called.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            parser.parse(new InputSource(new ByteArrayInputStream(bytes.toByteArray())), handler);
        } catch (Cancelled e) {
            // stopped by CancelParsing
        } catch (SAXParseException e) {
            // For a block cut from a larger file, the trailing end tags are a fatal error. Once
            // the root has closed, this is treated as a normal end.
            if (rootEnded[0])
                delegate.DidEndDocument(reader);
            else
                delegate.ParserError(e.getMessage());
        } catch (Exception e) {
            // String.valueOf turns a null message into "null".
            delegate.ParserError(String.valueOf(e.getMessage()));
        }
    }
}
