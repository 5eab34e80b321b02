/*
 * Wraps an XML node tree in a parallel tree of otPubDomNode objects, which the constructor builds
 * in full by recursing through each element's children. Each wrapper keeps three things: its
 * source node, a list of child wrappers that stays null for non-element nodes, and a book
 * location. The location is null until SetPhysicalLocation or SetWordLocation fills it, as
 * otPubDomWriter does with the byte offset of each element. GetFirstChildWithName searches the
 * tree depth-first for an element by tag name.
 */
package core.otEPubBuilder.builder.util;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import org.apache.commons.lang3.StringUtils;

import unnamed.BookLocation;
import unnamed.JsonArray;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.TextString;
import unnamed.TimestampId;

public class otPubDomNode
extends OTBaseObject
{
    protected otXmlNode mNode;
    protected BookLocation mLocation;
    protected QueryResult2 mChildren;


    public otPubDomNode(otXmlNode node)
    // Ctor
    {
        this.mNode = node;
        this.mLocation = null;
        this.mChildren = null;

        otXmlElement elementNode = OTBaseObject.asType(node, otXmlElement.class);
        if (elementNode != null)
        {
            ObjectList children = elementNode.GetChildren();

            long nChildren = children.Length();
            JsonArray assembly = new JsonArray();

            // Each child is wrapped by a recursive constructor call, so the whole subtree exists
            // before this constructor returns.
            for (int n=0; n<nChildren; ++n)
            {
                otXmlNode childNode = (otXmlNode)children.get(n);
                assembly.addItem( new otPubDomNode(childNode) );
            }

            this.mChildren = assembly;
        }
    }

    /**
     * Depth-first pre-order search below rootNode, which is itself never tested. Each element
     * child is compared by tag, ignoring case, and on a miss its subtree is searched before the
     * next sibling; non-element children are skipped. For html with head and body, a search for
     * "BODY" tests head and all of head's descendants, then body. Returns null on no match.
     * rootNode must be an element wrapper, because its child list is read without a null check.
     */
    public static otPubDomNode GetFirstChildWithName(otPubDomNode rootNode, String name)
    {
        QueryResult2 children = rootNode.GetChildren();
        for (int i=0; i<children.items.size(); ++i)
        {
            otPubDomNode child = (otPubDomNode)children.get(i);

            otXmlNode childDataNode = child.GetNode();
            otXmlElement element = OTBaseObject.asType(childDataNode, otXmlElement.class);
            if (element != null)
            {
                String tag = childDataNode.GetName();
                if ((tag == name) || (StringUtils.equalsIgnoreCase(tag, name)) )
                    return child;
                otPubDomNode match = GetFirstChildWithName(child, name);
                if (match != null)
                    return match;
            }
        }
        return null;
    }

    public QueryResult2 GetChildren()
    {
        return this.mChildren;
    }

    public BookLocation GetLocation()
    {
        return this.mLocation;
    }

    public otXmlNode GetNode()
    {
        return this.mNode;
    }

    // Returns null if this is not an element or the attribute is missing.
    public TimestampId GetNumericAttribute(String name)
    {
        String textValue = null;
        otXmlElement sectionNode = OTBaseObject.asType(this.GetNode(), otXmlElement.class);
        if (sectionNode != null)
            textValue = sectionNode.GetAttr(name);
        if (textValue != null)
        {
            TextString text = new TextString(textValue);
            return text.toTimestampId();
        }
        return null;
    }

    /**
     * The first location set becomes mLocation itself. A later physical location is merged into
     * that object through setBaseLocation, so physical and word locations can arrive in either
     * order.
     */
    public void SetPhysicalLocation(otEPubLocation theLoc)
    {
        if (this.mLocation != null)
            this.mLocation.setBaseLocation(theLoc);
        else
            this.mLocation = theLoc;
    }

    /**
     * Same rule as SetPhysicalLocation, except that the word location is merged through
     * SetWordLocation.
     */
    public void SetWordLocation(otEPubWordLocation theLoc)
    {
        if (this.mLocation != null)
            this.mLocation.SetWordLocation(theLoc);
        else
            this.mLocation = theLoc;
    }

}
