package core.otEPubBuilder.builder.workers;

import core.otBook.location.otEPubLocation;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otFoundation.xml.sax2.nodes.otXmlCDataNode;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import unnamed.AbstractFileAccess;
import unnamed.ByteBuffer2;
import unnamed.ByteStream;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.QueryResult2;
import unnamed.TextString;
import unnamed.TextUtils2;

public class otPubDomWriter
extends OTBaseObject
{
    private long mProductId;
    private long mFileIndex;


    public otPubDomWriter()
    // Ctor
    {
        this.mProductId = 0;
        this.mFileIndex = 0;
    }

    /**
     * Every element location is stamped with this product id and file index. Offsets come from the
     * stream position, so they include any bytes already in the file.
     */
    public otPubDomNode WriteToFile(otXmlElement rootNode, ProductContext productContext, AbstractFileAccess file, long fileIndex) {
        mProductId = productContext.GetProductId();
        mFileIndex = fileIndex;

        // Wrap up the root node into an otPubDomNode instance.  This recurs to allocate
        // ALL the nodes in the entire document.
        //
        otPubDomNode wrapper = new otPubDomNode(rootNode);

        // Write the XML data to disk and record all of the locations
        //
        _writeToFile(wrapper, file);

        // The returned object already has all of its location information, so just return it.
        return wrapper;
    }


    /**
     * Only elements receive a physical location. otPubDictionaryBuilder later reads it back
     * through GetLocation.
     */
    public void _writeToFile(otPubDomNode node, ByteStream byteStream) {
        otXmlNode domNode = node.GetNode();

        // Write the start tag, then each child node, and then the end tag.
        //
        otXmlTextNode textNode = OTBaseObject.asType(domNode, otXmlTextNode.class);
        // Text is written as-is, and text nodes get no location.
        if (textNode != null) {
            String text = textNode.GetText();
            TextString s2 = new TextString(text);
            ByteBuffer2 bb2 = new ByteBuffer2(s2.value);
            byteStream.Write(bb2.buffer, bb2.length);
            return;
        }

        otXmlElement elementNode = OTBaseObject.asType(domNode, otXmlElement.class);
        if (elementNode != null) {
            // Record the element's location before its opening tag.
            long location = byteStream.Tell();
            long tempProductId = mProductId;
            long tempFileIndex = mFileIndex;

            otEPubLocation tempLoc = new otEPubLocation(tempProductId, tempFileIndex, location);
            node.SetPhysicalLocation(tempLoc);

            // Output the opening tag text.
            //
            String text = elementNode.GetStartTagString();
            ByteBuffer2 bb2 = new ByteBuffer2(text);
            byteStream.Write(bb2.buffer, bb2.length);

            // Recur all child nodes
            QueryResult2 children = node.GetChildren();
            int countChildren = children.items.size();
            for (int n = 0; n < countChildren; ++n) {
                otPubDomNode child = (otPubDomNode) children.get(n);
                _writeToFile(child, byteStream);
            }

            // And finally write out the closing tag text.
            String text2 = elementNode.GetEndTagString();
            ByteBuffer2 bb3 = new ByteBuffer2(text2);
            byteStream.Write(bb3.buffer, bb3.length);

            return;
        }

        // Node types other than text, element and CDATA write nothing.
        otXmlCDataNode cdataNode = OTBaseObject.asType(domNode, otXmlCDataNode.class);
        if (cdataNode != null) {
            String text = cdataNode.GetText();
            String output = String.format("<![CDATA[%1$s]]>", text);

            ByteBuffer2 bb2 = new ByteBuffer2(output);
            byteStream.Write(bb2.buffer, bb2.length);
        }
    }
}
