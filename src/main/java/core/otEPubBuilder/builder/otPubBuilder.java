package core.otEPubBuilder.builder;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.ObjectList;
import unnamed.QueryResult2;
import unnamed.TextString;
import unnamed.VerseRangePair;

/**
 * The EPub builder's rules for reading XHTML: which elements are blocks, which end a word, which
 * start a line at the left margin, and where a section's image or video comes from; also the sort
 * orders of the canonical book and chapter lists.
 */
public class otPubBuilder
{
    private static final Set<String> sBlockTags = new HashSet<String>(Arrays.asList(
            "address", "article", "aside", "blockquote", "body", "caption", "dd", "div", "dl", "dt",
            "figcaption", "figure", "footer", "h1", "h2", "h3", "h4", "h5", "h6", "header", "hr",
            "li", "nav", "ol", "p", "pre", "section", "table", "tbody", "td", "tfoot", "th", "thead",
            "tr", "ul"));

    /** Elements that stand in the text flow but still end the word before them. */
    private static final Set<String> sWordBreakTags = new HashSet<String>(Arrays.asList(
            "audio", "br", "img", "svg", "video"));

    private static String _tagName(otXmlElement element)
    {
        String name = element.GetName();
        if (name == null)
            return "";
        // Drop a namespace prefix such as "xhtml:".
        int colon = name.indexOf(':');
        return (colon >= 0 ? name.substring(colon + 1) : name).toLowerCase(Locale.ROOT);
    }

    public static boolean IsBlockElement(otXmlElement element)
    {
        return element != null && sBlockTags.contains(_tagName(element));
    }

    /**
     * Block elements and the inline elements that are no text (line breaks, media) end a word.
     */
    public static boolean IsWordBreakElement(otXmlElement element)
    {
        return element != null && (IsBlockElement(element) || sWordBreakTags.contains(_tagName(element)));
    }

    /**
     * A new line starts at the left margin at a block element or a line break.
     */
    public static boolean IsLeftJustifiedPoint(otXmlElement element)
    {
        return element != null && (IsBlockElement(element) || "br".equals(_tagName(element)));
    }

    /**
     * The source of the first image in the element or below it (an img src, or an SVG image's
     * href); null when there is none.
     */
    public static String FindImageSource(otXmlElement element)
    {
        if (element == null)
            return null;
        String tag = _tagName(element);
        if ("img".equals(tag)) {
            String src = element.GetAttr("src");
            if (src != null)
                return src;
        }
        else if ("image".equals(tag)) {
            String href = element.GetAttr("xlink:href");
            if (href == null)
                href = element.GetAttr("href");
            if (href != null)
                return href;
        }
        for (Object child : element.GetChildren()) {
            if (child instanceof otXmlElement) {
                String src = FindImageSource((otXmlElement) child);
                if (src != null)
                    return src;
            }
        }
        return null;
    }

    /**
     * The source of the first video in the element or below it: the video's src, else its first
     * source child's src; null when there is none.
     */
    public static String FindVideoSource(otXmlElement element)
    {
        otXmlElement video = _findFirst(element, "video");
        if (video == null)
            return null;
        String src = video.GetAttr("src");
        if (src != null)
            return src;
        otXmlElement source = _findFirst(video, "source");
        return source == null ? null : source.GetAttr("src");
    }

    /**
     * The poster image of the first video in the element or below it; null when there is none.
     */
    public static String FindVideoPreviewImageSource(otXmlElement element)
    {
        otXmlElement video = _findFirst(element, "video");
        return video == null ? null : video.GetAttr("poster");
    }

    private static otXmlElement _findFirst(otXmlElement element, String tag)
    {
        if (element == null)
            return null;
        if (tag.equals(_tagName(element)))
            return element;
        for (Object child : element.GetChildren()) {
            if (child instanceof otXmlElement) {
                otXmlElement found = _findFirst((otXmlElement) child, tag);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The verse ranges of a data-vrange or data-verse value: ranges separated by spaces, commas or
     * semicolons, each "book.chapter.verse" or "start-end". A part that does not parse gives a
     * null entry.
     */
    public static ObjectList GetVerseRanges(String value)
    {
        JsonArray ranges = new JsonArray();
        for (String part : value.trim().split("[\\s,;]+"))
        {
            if (part.length() > 0)
                ranges.add(VerseRangePair.parseLocationRange(new TextString(part)));
        }
        return ranges;
    }

    /**
     * The verse ranges of the verse links (a elements with data-vlink) in the element and below
     * it, in document order; links that do not parse are left out.
     */
    public static QueryResult2 FindLinksVerseRanges(otXmlElement element)
    {
        JsonArray ranges = new JsonArray();
        _collectLinkRanges(element, ranges);
        return ranges;
    }

    private static void _collectLinkRanges(otXmlElement element, JsonArray ranges)
    {
        if (element.IsTagNamed("a"))
        {
            String vlink = element.GetAttr("data-vlink");
            if (vlink != null && vlink.length() > 0)
            {
                VerseRangePair range = VerseRangePair.parseLocationRange(new TextString(vlink));
                if (range != null)
                    ranges.add(range);
            }
        }
        ItemList children = element.GetChildren();
        for (int i = 0; children != null && i < children.Length(); i++)
        {
            Object child = children.get(i);
            if (child instanceof otXmlElement)
                _collectLinkRanges((otXmlElement) child, ranges);
        }
    }

    /**
     * ORDER BY terms that list books in canonical order (by book number).
     */
    public static String ForceCanonicalBookSort()
    {
        return "book";
    }

    /**
     * ORDER BY terms that list a book's chapters in canonical order (by chapter number).
     */
    public static String ForceCanonicalChapterSort()
    {
        return "chapter";
    }
}
