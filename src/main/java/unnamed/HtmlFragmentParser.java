package unnamed;

import core.otFoundation.xml.sax2.ISaxReaderDelegate;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;

import java.net.URI;

/**
 * Parses one block of a product's content document (from the block's offset to the end of the
 * stream) and reports it to an XmlHandler (outputTarget). The block's ancestors, rebuilt from its
 * stored dom_path, are reported as started elements first, so the handler sees the block inside
 * its body. SaxContentHandler adds the word events.
 */
public class HtmlFragmentParser extends OTBaseObject implements ISaxReaderDelegate, ParseCancelable {
    public final long componentProductId;
    public final ProductContext productContext;
    public OTBaseObject outputTarget;
    public ManifestItemRecord resource;
    public otCoreSaxReader reader;
    public boolean cancelled;
    public ElementStack domStack;

    public HtmlFragmentParser(long productId, ProductContext productContext) {
        this.componentProductId = productId;
        this.productContext = productContext;
    }

    /** The word-reporting parser for a product's content. */
    public static HtmlFragmentParser createParser(ProductContext productContext) {
        return new SaxContentHandler(productContext == null ? 0L : productContext.GetProductId(), productContext);
    }

    /**
     * domStack holds the block's ancestors, innermost on top; resource is the manifest item the
     * stream belongs to (null when unknown) and is what resolveUrl resolves against.
     */
    public final void parseDocument(ByteStream2 stream, XmlHandler handler, ElementStack domStack, ManifestItemRecord resource) {
        this.outputTarget = (OTBaseObject) handler;
        this.resource = resource;
        this.domStack = domStack;
        this.cancelled = false;
        this.reader = new otCoreSaxReader();
        this.reader.StartParsing(stream, this);
        this.reader = null;
    }

    /** An href of the current document made relative to the publication root. */
    public final String resolveUrl(String href) {
        String base = this.resource == null ? null : this.resource.getHref();
        if (href == null || base == null) {
            return href;
        }
        try {
            return URI.create(base.replace(" ", "%20")).resolve(href.replace(" ", "%20")).toString().replace("%20", " ");
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    @Override
    public void CancelParsing() {
        this.cancelled = true;
        otCoreSaxReader r = this.reader;
        if (r != null) {
            r.CancelParsing();
        }
    }

    @Override
    public void DidStartDocument(otCoreSaxReader parser) {
        ((XmlHandler) this.outputTarget).onDone();
        // The block's ancestors are opened first, outermost first.
        if (this.domStack != null) {
            ObjectArray ancestors = this.domStack.build();
            for (int i = ancestors.Length() - 1; i >= 0 && !this.cancelled; i--) {
                DidStartTag(parser, (otXmlElement) ancestors.get(i));
            }
        }
    }

    @Override
    public void DidEndDocument(otCoreSaxReader parser) {
        if (!this.cancelled) {
            ((XmlHandler) this.outputTarget).onSkip(this);
        }
    }

    @Override
    public void DidStartTag(otCoreSaxReader parser, otXmlElement elem) {
    }

    @Override
    public void DidEndTag(otCoreSaxReader parser, otXmlElement elem) {
        if (!this.cancelled) {
            ((XmlHandler) this.outputTarget).onElementEnd(this, elem);
        }
    }

    @Override
    public void DidFindText(otCoreSaxReader parser, String text) {
        if (!this.cancelled) {
            ((XmlHandler) this.outputTarget).onValue(this, text);
        }
    }

    @Override
    public void DidFindCData(otCoreSaxReader parser, String CDATA) {
        DidFindText(parser, CDATA);
    }

    @Override
    public void DidFindComment(otCoreSaxReader parser, String comment) {
    }

    @Override
    public void ParserError(String errorMessage) {
        ((XmlHandler) this.outputTarget).ParserError(errorMessage);
    }
}
