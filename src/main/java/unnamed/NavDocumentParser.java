/*
 * Walks an EPUB navigation document to find the nav element of a given epub:type and turns its
 * list markup into location nodes. findTocNav and findPageListNav search depth-first, testing each
 * element before recursing into its child elements in document order. parsePageList then recurses
 * through li and ol nesting. It uses resolveHref to join each link to the document's directory.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class NavDocumentParser extends TableOfContentsNode {
    /**
     * Depth-first search that returns the first element, the start element included, for which
     * IsTagNamed("nav") holds and whose epub:type equals page-list ignoring case. It returns null
     * if none matches.
     */
    public static otXmlElement findPageListNav(otXmlElement xml) {
        String epubType;
        // The == test is only a shortcut for the same reference. equalsIgnoreCase decides all
        // other cases, so "PAGE-LIST" also matches.
        if (xml.IsTagNamed("nav") && (epubType = xml.GetAttr("epub:type")) != null && (epubType == "page-list" || StringUtils.equalsIgnoreCase("page-list", epubType))) {
           return xml;
        }
        Iterator iterator = xml.GetChildren().iterator();
        while (iterator.hasNext()) {
            // Children that are not elements, such as text nodes, give null from asType and are
            // skipped.
            otXmlElement cast = OTBaseObject.asType((otXmlNode) iterator.next(), otXmlElement.class);
            if (cast == null) {
                continue;
            }
            if ((cast = findPageListNav(cast)) != null) {
                return cast;
            }
        }
        return null;
    }

    /**
     * Same search for the toc nav, but the tag name is compared ignoring case, so NAV also
     * matches. An element with no epub:type is never returned itself, though its children are
     * still searched.
     */
    public static otXmlElement findTocNav(otXmlElement xml) {
        String epubType;
        if ((xml.GetName() == "nav" || StringUtils.equalsIgnoreCase(xml.GetName(), "nav")) && (epubType = xml.GetAttr("epub:type")) != null && (epubType == "toc" || StringUtils.equalsIgnoreCase(epubType, "toc"))) {
            return xml;
        }
        ObjectList children = xml.GetChildren();
        int i = 0;
        while (i < children.Length()) { otXmlElement cast = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (cast == null) {
                ++i;
                continue;
            }
            if ((cast = findTocNav(cast)) != null) {
                return cast;
            }
            ++i;
        }
        return null;
    }

    // Builds one entry per <li>, taking its title and href from <a>/<span> children and nesting <ol> children.
    public static ObjectArray parsePageList(otXmlElement element, long productId, String docDir) {

        // Every li child adds one slot. An li with no children adds null, so the returned array
        // can hold null entries.
        ItemList list = new ItemList(LibraryLocationNode.class);
        ObjectList children = element.GetChildren();
        for (int i = 0; i < children.Length(); i++) {
            LibraryLocationNode content = null;
            otXmlElement cast = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (cast != null && (cast.GetName() == "li" || StringUtils.equalsIgnoreCase(cast.GetName(), "li"))) {
                ObjectList children2 = cast.GetChildren();
                if (children2.Length() > 0) {
                    String title = null;
                    String s2 = null;
                    ObjectArray bArr = null;
                    // A later a or span overwrites the title from an earlier one, and the href
                    // comes only from the last a. Example: <li><a
                    // href="p1.xhtml">1</a><ol>…</ol></li> gives title "1", href p1.xhtml joined
                    // to docDir, and the ol's entries as children.
                    for (int j = 0; j < children2.Length(); j++) {
                        otXmlElement cast2 = OTBaseObject.asType(children2.get(j), otXmlElement.class);
                        if (cast2 != null) {
                            if (cast2.GetName() != "ol" && !StringUtils.equalsIgnoreCase(cast2.GetName(), "ol")) {
                                if (cast2.GetName() == "a" || StringUtils.equalsIgnoreCase(cast2.GetName(), "a")
                                        || cast2.GetName() == "span"
                                        || StringUtils.equalsIgnoreCase(cast2.GetName(), "span")) {
                                    TextString textString = new TextString(cast2.GetText());
                                    // Empty or blank text falls back to the title attribute.
                                    if (textString.value.length() == 0 || TextUtils3.isBlank(textString)) {
                                        textString = new TextString(cast2.GetAttr("title"));
                                    }
                                    String name3 = cast2.GetName();
                                    title = textString.value;
                                    if (name3 == "a" || StringUtils.equalsIgnoreCase(cast2.GetName(), "a")) {
                                        s2 = cast2.GetAttr("href");
                                        if (docDir != null) {
                                            s2 = NavDocumentParser.resolveHref(s2, docDir);
                                        }
                                    }
                                }
                            } else {
                                // The nested ol becomes the child array. It is null when the ol
                                // holds no li.
                                bArr = NavDocumentParser.parsePageList(cast2, productId, docDir);
                            }
                        }
                    }
                    content = new LibraryLocationNode(productId, title, s2, bArr);
                }
                list.add(content);
            }
        }
        ObjectArray result = list.toTypedArray();
        // An empty list returns null rather than an empty array, so callers must test for null.
        if (result.length > 0) {
            return result;
        }
        return null;
    }

    // Joins href onto docDir, letting each leading ".." segment drop the last directory of docDir.
    public static String resolveHref(String href, String docDir) {
        TextString obj3 = new TextString(href);

        // An href that does not start with ../ (ignoring case) is placed after docDir and a slash.
        // With a null docDir it is returned unchanged.
        if (!obj3.startsWithIgnoreCase("../")) {
            if (docDir != null) {
                return BuilderUtils.concat3(docDir, "/", href);
            }
            return href;
        }

        JsonArray URLParts = new TextString(docDir).splitChars("/").toObjectList();
        JsonArray linkParts = obj3.splitChars("/").toObjectList();
        // Each leading .. drops one trailing docDir segment, and the loop stops at the first other
        // segment or when either list empties. Example: docDir "OEBPS/text" and href
        // "../images/a.png" leave [OEBPS] and [images, a.png], giving "OEBPS/images/a.png".
        while (linkParts.items.size() > 0 && URLParts.items.size() > 0 && ((TextString)linkParts.getAt(0L)).equalsString("..", true)) {
            linkParts.removeAt(0L);
            URLParts.removeAt((long)(URLParts.items.size() - 1));
        }
        String def = linkParts.join("/").value;
        // When the .. segments use up all of docDir, the rest of the path is returned with no
        // prefix.
        if (URLParts.items.size() == 0) {
            return def;

        }

        return BuilderUtils.concat3(URLParts.join("/").value, "/", def);

    }

    public NavDocumentParser(ObjectArray buffer, ProductContext context, ItemList resources) {
        super(buffer, context, resources);
    }

}
