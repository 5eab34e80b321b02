/*
 * Builds table-of-contents location nodes from navigation XML. The node takes its product id from
 * a ProductContext, a localized title and a list of entries, and reports that list as its parent
 * and as locked when it is not empty. The static helpers search an element tree depth-first for a
 * pageList or navmap element. They also turn a navpoint element into a LibraryLocationNode,
 * recursing into nested navpoint children to build the tree of entries.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class TableOfContentsNode extends LibraryLocationNode {
    public final ObjectList navPoints;

    public TableOfContentsNode(final ObjectArray objectArray, final ProductContext productContext, final ItemList list) {
        // The title comes from the shared localizer by resource key. null is passed up as the
        // third argument.
        super(productContext.GetProductId(), LocalizerHolder.localizer.getStringResource("toc_table_of_contents"), null, objectArray);
        this.navPoints = list;
    }

    @Override
    public final ObjectList GetParent() {
        return this.navPoints;
    }

    @Override
    public final boolean IsLocked() {
        // A null or empty list counts as not locked.
        return this.navPoints != null && this.navPoints.Length() > 0;
    }

    // Depth-first search for the first "pageList" element.
    public static otXmlElement findPageList(final otXmlElement otXmlElement) {
        otXmlElement otXmlElement2 = null;
        // The tag is matched through IsTagNamed, whereas findNavMap compares names ignoring case.
        if (otXmlElement.IsTagNamed("pageList")) {
            otXmlElement2 = otXmlElement;
        }
        if (otXmlElement2 == null) {
            final Iterator iterator = otXmlElement.GetChildren().iterator();
            // The loop stops at the first child subtree that yields a match. Children that are not
            // elements are skipped.
            while (otXmlElement2 == null && iterator.hasNext()) {
                final otXmlElement otXmlElement3 = OTBaseObject.asType((otXmlNode)iterator.next(), otXmlElement.class);
                if (otXmlElement3 != null) {
                    otXmlElement2 = findPageList(otXmlElement3);
                }
            }
        }
        return otXmlElement2;
    }
    
    public static otXmlElement findNavMap(final otXmlElement otXmlElement) {
        // The identity test is a fast path. equalsIgnoreCase also accepts names such as "navMap"
        // or "NavMap".
        if (otXmlElement.GetName() == "navmap" || StringUtils.equalsIgnoreCase(otXmlElement.GetName(), "navmap")) {
            return otXmlElement;
        }
        final ObjectList children = otXmlElement.GetChildren();
        // Children are searched in document order, so the first match in depth-first order wins.
        // No match anywhere in the subtree returns null.
        for (int i = 0; i < children.Length(); ++i) {
            final otXmlElement otXmlElement2 = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (otXmlElement2 != null) {
                final otXmlElement navMap = findNavMap(otXmlElement2);
                if (navMap != null) {
                    return navMap;
                }
            }
        }
        return null;
    }
    
    public static LibraryLocationNode parseNavPoint(final otXmlElement otXmlElement, final long n, final String anotherString) {
        final ObjectList children = otXmlElement.GetChildren();
        // An element with no children yields null, and the recursive call below then leaves it out
        // of its parent's entries.
        if (children.Length() <= 0) {
            return null;
        }
        final ItemList list = new ItemList(LocatedTitledItem.class);
        String s = null;
        String format = null;
        // Only element children are examined. When there are several content or navlabel children,
        // the last one seen sets the value.
        for (int i = 0; i < children.Length(); ++i) {
            final otXmlElement otXmlElement2 = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (otXmlElement2 != null) {
                if (otXmlElement2.GetName() == "content" || StringUtils.equalsIgnoreCase(otXmlElement2.GetName(), "content")) {
                    format = otXmlElement2.GetAttr("src");
                    if (anotherString != null) {
                        // A base path is joined with a slash. Example: base "OEBPS" and src
                        // "ch1.html" give "OEBPS/ch1.html".
                        format = String.format("%1$s/%2$s", anotherString, format);
                    }
                }
                else if (otXmlElement2.GetName() == "navlabel" || StringUtils.equalsIgnoreCase(otXmlElement2.GetName(), "navlabel")) {
                    final ObjectList children2 = otXmlElement2.GetChildren();
                    for (int j = 0; j < children2.Length(); ++j) {
                        final otXmlElement otXmlElement3 = OTBaseObject.asType(children2.get(j), otXmlElement.class);
                        // Of the label's children only text elements count, and the last one's
                        // text becomes the title.
                        if (otXmlElement3 != null && (otXmlElement3.GetName() == "text" || StringUtils.equalsIgnoreCase(otXmlElement3.GetName(), "text"))) {
                            s = otXmlElement3.GetText();
                        }
                    }
                }
                else if (otXmlElement2.GetName() == "navpoint" || StringUtils.equalsIgnoreCase(otXmlElement2.GetName(), "navpoint")) {
                    // Nested navpoints reuse the same id and base path, and the entry tree grows
                    // as deep as the XML nests.
                    final LibraryLocationNode childNode = parseNavPoint(otXmlElement2, n, anotherString);
                    if (childNode != null) {
                        list.add(childNode);
                    }
                }
            }
        }
        // The title and src stay null when no navlabel text or content element was found.
        return new LibraryLocationNode(n, s, format, list.toTypedArray());
    }
}
