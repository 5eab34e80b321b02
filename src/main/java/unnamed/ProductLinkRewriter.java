package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class ProductLinkRewriter extends OTBaseObject implements ReadingEventHandler {
    public final MutableOTString output;
    /**
     * Count of open tags inside a rejected element: start tags raise it, end tags lower it, and
     * output is written only at zero. Rejecting a div that holds one p goes 1, 2, 1, 0, and
     * nothing is written.
     */
    public int skipDepth;


    public static MutableOTString buildImageUrl(HtmlFragmentParser parser, otXmlElement element, TextString anchor)
    {
        long productID = parser.componentProductId;
        otLibrary library = otLibrary.getInstance();
        ProductContext dialog = library.getPurchaseInfo(productID);
        // A missing purchase record or book only skips the resource lookup; the otimg address is
        // still built.
        PublicationContainer publication = dialog == null ? null : dialog.getBook();
        String imagePath = parser.resolveUrl(TextUtils3.toMutableString(anchor).buffer.toString());
        ResourceItem resource = publication == null ? null : publication.findByHref(imagePath);
        if (resource != null) {
            element.SetAttr("data-idref", resource.GetIdentifier());
            element.SetAttr("data-rootpath", publication.resolvePath(resource));
        }

        MutableOTString encodedPath = TextUtils3.encode(new TextString(imagePath));
        return MutableOTString.format("otimg://%d/%s", new Object[] { productID, encodedPath.buffer.toString() });
    }

    public ProductLinkRewriter() {
        super();
        output = new MutableOTString();

    }

    @Override
    public void bindTitle(ParseCancelable title, String suffix)
    {
        if (skipDepth > 0) return;

        String trimmed = StringUtils2.sanitizeText(suffix);
        output.appendString(trimmed);
    }

    public String getOutputText() {
        return output.buffer.toString();
    }

    /**
     * Every element is accepted here; an override that returns false makes showNote start a
     * skipped subtree.
     */
    public boolean shouldRewrite(otXmlElement element) {
        return true;

    }

    @Override
    public void onHeaderCleared(HtmlFragmentParser parser) {}

    @Override
    public final void showSection(ParseCancelable context, otXmlElement element) {
        // The closing tag of the rejected element itself brings the count back to zero without
        // being written.
        if (skipDepth == 0) {
            element.AppendEndTagString(output);
        } else {
            skipDepth--;
        }
    }

    @Override
    public void applyStyle(HtmlFragmentParser parser, String html) {
        if (skipDepth > 0) {
            return;
        }

        output.appendString(html);
    }

    @Override
    public void clearHighlight(HtmlFragmentParser parser) {

    }

    @Override
    public void showNote(ParseCancelable context, otXmlElement element) {
        HtmlFragmentParser parser;
        String attr;
        TextString anchor;
        String href;

        // Inside a skipped subtree, each nested start tag deepens the count so that its matching
        // end tag can undo it.
        if (skipDepth > 0) {
            skipDepth++;
            return;
        }

        if (!this.shouldRewrite(element)) {
            skipDepth++;
            return;
        }

        parser = OTBaseObject.asType(context, HtmlFragmentParser.class);
        if (element.IsTagNamed("a")) {
            attr = element.GetAttr("href");
            String href2 = element.GetAttr("data-href");

            long productID;
            if (parser == null) {
                productID = 0;
            } else {
                productID = parser.componentProductId;
            }

            // A product id of 0, including when the context is not a HtmlFragmentParser, adds no
            // data-product-id to links.
            if ((attr != null || href2 != null) && productID > 0) {
                String productIdText = String.format("%d", productID);
                element.SetAttr("data-product-id", productIdText);
            }

            // href is resolved first when it is non-empty and a parser is present; it then
            // replaces any existing data-href and is removed, so the serialized link carries no
            // href.
            if (attr != null) {
                if (parser != null && attr.length() > 0) {
                    attr = parser.resolveUrl(attr);
                }

                element.RemoveAttr("href");
                element.SetAttr("data-href", attr);
            }
        } else if (parser != null && (element.IsTagNamed("img") || element.IsTagNamed("image"))) {
            element.SetAttr("track", null);

            attr = element.GetAttr("src");

            anchor = new TextString(attr);

            // Holds the name of the attribute to write back: src, unless src is empty and
            // xlink:href has text.
            href = "src";
            if (anchor.value.length() == 0) {
                attr = element.GetAttr("xlink:href");

                anchor = new TextString(attr);
                if (anchor.value.length() > 0) {
                    href = "xlink:href";
                }
            }

            // The prefix check ignores case and also matches https, so absolute web addresses are
            // left as they are.
            if (!anchor.startsWithIgnoreCase("http")) {
                MutableOTString imageUrl = buildImageUrl(parser, element, TextUtils2.unescapeHtml(anchor, null));

                if(imageUrl.buffer.length() > 0) {
                    element.SetAttr(href, imageUrl.buffer.toString());
                }

                // Unlike links, images get data-product-id even when the id is 0.
                String productIDString = String.format("%d", parser.componentProductId);
                element.SetAttr("data-product-id", productIDString);

            }
        } else if (parser != null && element.IsTagNamed("video")) {
            attr = element.GetAttr("poster");
            if (attr != null) {
                anchor = new TextString(attr);


                if (!anchor.startsWithIgnoreCase("http")) {
                    MutableOTString imageUrl = buildImageUrl(parser, element, anchor);
                    String imagePath = imageUrl.buffer.toString();

                    element.SetAttr("poster", imagePath);
                    element.RemoveAttr("src");
                }
            }
        }

        // Serializing only after the edits is what carries the changed attributes into output;
        // moving this call earlier would write the original tag.
        element.AppendStartTagString(this.output);
    }

    @Override
    public void applyNote(HtmlFragmentParser parser, String text) {
        if (skipDepth > 0) return;

        String trimmed = StringUtils2.sanitizeText(text);
        output.appendString(trimmed);
    }
}
