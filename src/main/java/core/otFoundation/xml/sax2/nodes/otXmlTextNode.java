package core.otFoundation.xml.sax2.nodes;

/**
 * Character data between tags, kept as it stands in the markup (entities are not decoded).
 */
public class otXmlTextNode extends otXmlNode
{
	protected String mText;

	public otXmlTextNode(String text) { mText = text == null ? "" : text; }

	@Override
	public String GetText() { return mText; }

	public void SetText(String text) { mText = text == null ? "" : text; }

	public boolean IsEmptyOrWhitespace() { return mText.trim().length() == 0; }

	@Override
	public void AppendOuterXml(StringBuilder out) { out.append(mText); }
}
