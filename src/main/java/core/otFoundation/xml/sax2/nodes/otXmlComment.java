package core.otFoundation.xml.sax2.nodes;

/**
 * The content of a &lt;!-- ... --&gt; comment. It is no text of the document, so GetText gives "".
 */
public class otXmlComment extends otXmlNode
{
	protected String mComment;

	public otXmlComment(String comment) { mComment = comment == null ? "" : comment; }

	public String GetComment() { return mComment; }

	@Override
	public void AppendOuterXml(StringBuilder out) { out.append("<!--").append(mComment).append("-->"); }
}
