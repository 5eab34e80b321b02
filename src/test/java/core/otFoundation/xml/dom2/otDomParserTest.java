/*
 * Parses XML strings with otDomParser.CreateDOMFromString and inspects the resulting tree. It
 * checks attributes, child counts, entity and CDATA text, resolution of XHTML named entities
 * through the reader's entity DTD, and a null result for input without markup.
 */
package core.otFoundation.xml.dom2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.otFoundation.xml.sax2.nodes.otXmlCDataNode;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class otDomParserTest {
    @Test
    public void buildsTreeFromXmlString() {
        otDomTree tree = otDomParser.CreateDOMFromString(
                "<book id=\"7\"><title>In &amp; Out</title><!-- note --><p>a<b>b</b><![CDATA[<c>]]></p></book>");
        otXmlElement root = tree.GetRootElement();
        assertEquals("book", root.GetName());
        assertEquals("7", root.GetAttr("id"));
        // Three children are title, the comment and p, so the comment counts as a child node.
        assertEquals(3, root.GetChildrenCount());
        otXmlElement title = otXmlElement.GetFirstChildWithName(root, "title");
        // The &amp; reference comes back as a plain ampersand.
        assertEquals("In & Out", title.GetText());
        otXmlElement p = otXmlElement.GetFirstChildWithName(root, "p");
        // p's text joins its own "a", the "b" inside b and the CDATA's "<c>" left unescaped.
        assertEquals("ab<c>", p.GetText());
        // Index 2 is the CDATA node, after the text "a" and the b element.
        assertTrue(p.GetChildren().get(2) instanceof otXmlCDataNode);
    }

    @Test
    public void xhtmlEntitiesResolveWithTheEntityDtd() {
        otDomTree tree = otDomParser.CreateDOMFromString(
                "<?xml version=\"1.0\"?>" + otCoreSaxReader.XHtmlEntityDTD + "<p>a&nbsp;b&mdash;c</p>");
        assertEquals("a\u00a0b\u2014c", tree.GetRootElement().GetText());
    }

    @Test
    public void malformedXmlGivesNoTree() {
        // Text without any element gives null, not an empty tree.
        assertNull(otDomParser.CreateDOMFromString("no markup here"));
    }
}
