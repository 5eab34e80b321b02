package core.otFoundation.xml.sax2.nodes;

import unnamed.OTBaseObject;

/**
 * A node of an XML/XHTML tree: an element, text, CDATA or a comment. Each node knows the element
 * that holds it.
 */
public class otXmlNode extends OTBaseObject
{
	protected otXmlElement mParent;

	public otXmlElement GetParent() { return mParent; }

	/** Elements have a tag name, other nodes none. */
	public String GetName() { return null; }

	/** The text the node holds; an element gives the text of all nodes below it. */
	public String GetText() { return ""; }

	/** Appends the node as markup. */
	public void AppendOuterXml(StringBuilder out) { }
}
