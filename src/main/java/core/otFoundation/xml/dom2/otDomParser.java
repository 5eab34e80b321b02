package core.otFoundation.xml.dom2;

import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.ISaxReaderDelegate;
import core.otFoundation.xml.sax2.nodes.otXmlCDataNode;
import core.otFoundation.xml.sax2.nodes.otXmlComment;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;
import core.otFoundation.xml.sax2.otCoreSaxReader;

import unnamed.ByteArrayStream;
import unnamed.ByteStream2;
import unnamed.ElementStack;
import unnamed.JsonBooleanValue;
import unnamed.OTBaseObject;

/**
 * The XMLDOM parser that creates a {@link otDomTree} from a stream of XML data.
 */
public class otDomParser extends OTBaseObject implements ISaxReaderDelegate {
    private ElementStack mElementStack;
    private otDomTree mTree;
    private ByteStream2 mStream;
    private boolean mDidEncounterError;

    public otDomParser(ByteStream2 data) {
        this.mStream = data;
        this.mElementStack = new ElementStack();
        this.mTree = null;
    }

    public static otDomTree CreateDOMFromStream(ByteStream2 stream, int options, JsonBooleanValue error) {
        otDomTree dom = null;

        // A closed stream throws before the try block, so this exception reaches the caller
        // instead of being logged.
        if (!stream.IsOpen())
            throw new otException("Streams must be open to parse.");

        try {
            otDomParser parser = new otDomParser(stream);
            dom = parser.Build(options);

            // This flag reports ParserError calls. It can be true even though a tree is returned.
            if (error != null)
                error.value = parser.DidEncounterError();

        } catch (otException e) {
            // Parse exceptions are logged and swallowed. dom stays null, and the flag is set when
            // one was supplied.
            otLogger.Instance().LogException("XML parsing error.", e);

            if (error != null)
                error.value = true;
        }

        return dom;
    }

    /**
     * Creates a DOM tree from a ByteStream containing XML-formatted data.
     *
     * @param stream The stream containing the XML data.
     *
     * @return The DOM tree of XML nodes, or NULL if there was an error.
     */
    public static otDomTree CreateDOMFromStream(ByteStream2 stream) {
        return otDomParser.CreateDOMFromStream(stream, 0, null);
    }

    /**
     * Creates a DOM tree from a ByteStream containing XML-formatted data,
     * with options for the SAX parser.
     *
     * @param stream           The stream containing the XML data.
     * @param SaxReaderOptions The SAX reader options.
     * @return The DOM tree of XML nodes, or NULL if there was an error.
     */
    public static otDomTree CreateDOMFromStream(ByteStream2 stream, int SaxReaderOptions) {
        return otDomParser.CreateDOMFromStream(stream, SaxReaderOptions, null);
    }

    /**
     * Creates a DOM tree from a String containing XML-formatted data.
     *
     * @param data The String containing the XML data.
     *
     * @return The DOM tree of XML nodes, or NULL if there was an error.
     */
    public static otDomTree CreateDOMFromString(String data) {
        ByteArrayStream stream = new ByteArrayStream(data);

        try {
            // Uses SAX option 1, whereas the stream overloads default to 0.
            return otDomParser.CreateDOMFromStream(stream, 1);
        } finally {
            // The stream is disposed even when parsing throws.
            stream.Dispose();
        }
    }

    /**
     * Builds the parser's internal stream as a DOM tree.
     *
     * @return The DOM tree of XML nodes, or NULL if there was an error.
     */
    public otDomTree Build() {
        return Build(0);
    }

    /**
     * Same as {@link otDomParser#Build()}, but with SAX reader options.
     *
     * @see otCoreSaxReader for available options.
     */
    public otDomTree Build(int SaxReaderOptions) {
        // mTree is not cleared here. It is replaced only when a new root start tag arrives.
        mDidEncounterError = false;

        otCoreSaxReader reader = new otCoreSaxReader(SaxReaderOptions);
        reader.StartParsing(mStream, this);

        // Null if no start tag was ever seen.
        return mTree;
    }

    public boolean DidEncounterError() {
        return mDidEncounterError;
    }

    public void DidEndDocument(otCoreSaxReader parser) {

    }

    @Override
    public void DidEndTag(otCoreSaxReader parser, otXmlElement elem) {
        mElementStack.pop();

        // Stack gets empty only when reaching the end of the original root element.
        if (mElementStack.size == 0)
            parser.CancelParsing();
    }

    public void DidFindCData(otCoreSaxReader parser, String CDATA) {
        // Text, CDATA and comments outside the root element are dropped.
        if (mElementStack.size == 0)
            return;

        otXmlElement parent = (otXmlElement) mElementStack.peek();
        otXmlCDataNode cdata = new otXmlCDataNode(CDATA);
        parent.AppendChild(cdata);
    }

    public void DidFindComment(otCoreSaxReader parser, String comment) {
        if (mElementStack.size == 0)
            return;

        otXmlElement parent = (otXmlElement) mElementStack.peek();
        otXmlComment comm = new otXmlComment(comment);
        parent.AppendChild(comm);
    }

    public void DidFindText(otCoreSaxReader parser, String text) {
        if (mElementStack.size == 0)
            return;

        otXmlElement parent = (otXmlElement) mElementStack.peek();
        otXmlTextNode textNode = new otXmlTextNode(text);
        parent.AppendChild(textNode);
    }

    public void DidStartDocument(otCoreSaxReader parser) {

    }

    @Override
    public void DidStartTag(otCoreSaxReader parser, otXmlElement elem) {
        // The first start tag becomes the tree root. Later tags attach to the current open
        // element, and the push makes the following nodes nest under this one.
        if (mElementStack.size == 0)
            mTree = new otDomTree(elem);
        else
            ((otXmlElement) mElementStack.peek()).AppendChild(elem);

        mElementStack.push(elem);
    }

    @Override
    public void ParserError(String errorMessage) {
        // Errors are recorded and logged, but parsing continues and Build still returns whatever
        // tree was built.
        mDidEncounterError = true;
        otLogger.Instance().LogError(String.format("otDomParser: parser error: '%1$s'", errorMessage));
    }
}
