/*
 * Holds a CDATA section's text, never null. The text is written back between CDATA markers and
 * returned unescaped by GetText.
 */
package core.otFoundation.xml.sax2.nodes;

/**
 * The content of a &lt;![CDATA[...]]&gt; section.
 */
public class otXmlCDataNode extends otXmlNode
{
	protected String mText;

	public otXmlCDataNode(String text) { mText = text == null ? "" : text; }

	@Override
	public String GetText() { return mText; }

	@Override
	public void AppendOuterXml(StringBuilder out) { out.append("<![CDATA[").append(mText).append("]]>"); }
}
