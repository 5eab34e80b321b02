package core.otFoundation.xml.sax2.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ElementStack;
import unnamed.ItemList;
import unnamed.MutableOTString;

/**
 * An element of an XML/XHTML tree: a tag name, its attributes in document order and its child
 * nodes. Attribute values are kept decoded; writing the element escapes them again.
 */
public class otXmlElement extends otXmlNode
{
	/** The attributes of an element, in document order. */
	public static final class Attributes
	{
		public final LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();
	}

	protected String mName;
	protected Attributes mAttributes = new Attributes();
	protected ItemList mChildren = new ItemList(otXmlNode.class);

	public otXmlElement(String name)
	{
		this(name, null);
	}

	public otXmlElement(String name, Map<String, String> attributes)
	{
		mName = name;
		if (attributes != null)
			mAttributes.entries.putAll(attributes);
	}

	@Override
	public String GetName() { return mName; }

	public boolean IsTagNamed(String name)
	{
		return mName != null && mName.equalsIgnoreCase(name);
	}

	public Attributes GetAttributes() { return mAttributes; }

	public String GetAttr(String name) { return mAttributes.entries.get(name); }

	public void SetAttr(String name, String value) { mAttributes.entries.put(name, value); }

	public void RemoveAttr(String name) { mAttributes.entries.remove(name); }

	/** True when the whitespace-separated class attribute names the class. */
	public boolean HasClass(String className)
	{
		String classes = GetAttr("class");
		if (classes == null || className == null)
			return false;
		for (String c : classes.trim().split("\\s+"))
			if (c.equals(className))
				return true;
		return false;
	}

	public ItemList GetChildren() { return mChildren; }

	public int GetChildrenCount() { return mChildren.Length(); }

	/** Depth-first search below root for the first element of that name (any case); root itself is not tested. */
	public static otXmlElement GetFirstChildWithName(otXmlElement root, String name)
	{
		for (Object child : root.mChildren)
		{
			if (child instanceof otXmlElement)
			{
				otXmlElement element = (otXmlElement) child;
				if (element.IsTagNamed(name))
					return element;
				otXmlElement match = GetFirstChildWithName(element, name);
				if (match != null)
					return match;
			}
		}
		return null;
	}

	/** Appends the node as the last child, taking it away from the element that held it before. */
	public void AppendChild(otXmlNode child)
	{
		InsertBefore(child, null);
	}

	/** Inserts newChild before refChild, or at the end when refChild is no child of this element. */
	public void InsertBefore(otXmlNode newChild, otXmlNode refChild)
	{
		if (newChild.mParent != null)
			newChild.mParent.Remove(newChild);
		int index = IndexOfChild(refChild);
		if (index < 0)
			mChildren.add(newChild);
		else
			mChildren.insert(index, newChild);
		newChild.mParent = this;
	}

	public void Remove(otXmlNode child)
	{
		int index = IndexOfChild(child);
		if (index >= 0)
		{
			mChildren.removeAt(index);
			child.mParent = null;
		}
	}

	private int IndexOfChild(otXmlNode child)
	{
		for (int i = 0; child != null && i < mChildren.Length(); i++)
			if (mChildren.get(i) == child)
				return i;
		return -1;
	}

	/** True when the node stands anywhere below this element. */
	public boolean IsParentOf(otXmlNode node)
	{
		for (otXmlElement p = node == null ? null : node.GetParent(); p != null; p = p.GetParent())
			if (p == this)
				return true;
		return false;
	}

	/** True when the element holds no text other than whitespace. */
	public boolean IsEmptyOrWhitespace()
	{
		return GetText().trim().length() == 0;
	}

	@Override
	public String GetText()
	{
		StringBuilder text = new StringBuilder();
		for (Object child : mChildren)
			if (!(child instanceof otXmlComment))
				text.append(((otXmlNode) child).GetText());
		return text.toString();
	}

	public String GetStartTagString()
	{
		StringBuilder out = new StringBuilder();
		AppendStartTag(out, true);
		return out.toString();
	}

	public String GetEndTagString()
	{
		return "</" + mName + ">";
	}

	public void AppendStartTagString(MutableOTString out)
	{
		out.appendString(GetStartTagString());
	}

	public void AppendEndTagString(MutableOTString out)
	{
		out.appendString(GetEndTagString());
	}

	private void AppendStartTag(StringBuilder out, boolean withAttributes)
	{
		out.append('<').append(mName);
		if (withAttributes)
		{
			for (Map.Entry<String, String> attr : mAttributes.entries.entrySet())
			{
				out.append(' ').append(attr.getKey());
				if (attr.getValue() != null)
					out.append("=\"").append(EscapeAttribute(attr.getValue())).append('"');
			}
		}
		out.append('>');
	}

	@Override
	public void AppendOuterXml(StringBuilder out)
	{
		AppendStartTag(out, true);
		for (Object child : mChildren)
			((otXmlNode) child).AppendOuterXml(out);
		out.append(GetEndTagString());
	}

	/** The element with everything in it, as markup. */
	public static String OuterXml(otXmlElement element)
	{
		StringBuilder out = new StringBuilder();
		element.AppendOuterXml(out);
		return out.toString();
	}

	/**
	 * The start tags of the elements that hold this one, outermost first (and of this element
	 * too when includeSelf), for example {@code <html><body><div class="x">}.
	 * BuildDOMStackFromString reads it back.
	 */
	public String GetDOMPathToThisElement(boolean includeSelf, boolean includeAttributes)
	{
		StringBuilder path = new StringBuilder();
		for (otXmlElement e = includeSelf ? this : mParent; e != null; e = e.mParent)
		{
			StringBuilder tag = new StringBuilder();
			e.AppendStartTag(tag, includeAttributes);
			path.insert(0, tag);
		}
		return path.toString();
	}

	/**
	 * Rebuilds the elements of a path written by GetDOMPathToThisElement, each a child of the one
	 * before; the innermost element is on top of the stack.
	 */
	public static ElementStack BuildDOMStackFromString(String path)
	{
		ElementStack stack = new ElementStack();
		int pos = path == null ? -1 : path.indexOf('<');
		while (pos >= 0)
		{
			int end = FindTagEnd(path, pos);
			otXmlElement element = ParseStartTag(path.substring(pos + 1, end));
			if (stack.size > 0)
				((otXmlElement) stack.peek()).AppendChild(element);
			stack.push(element);
			pos = path.indexOf('<', end);
		}
		return stack;
	}

	/** The index of the '>' that closes the tag opened at start, skipping quoted values. */
	static int FindTagEnd(String s, int start)
	{
		char quote = 0;
		for (int i = start + 1; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quote != 0)
			{
				if (c == quote)
					quote = 0;
			}
			else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '>')
				return i;
		}
		return s.length();
	}

	/** Makes an element from the text between '<' and '>' of a start tag (a closing '/' is allowed). */
	public static otXmlElement ParseStartTag(String tag)
	{
		int i = 0, n = tag.length();
		while (i < n && !Character.isWhitespace(tag.charAt(i)) && tag.charAt(i) != '/')
			i++;
		otXmlElement element = new otXmlElement(tag.substring(0, i));
		while (i < n)
		{
			while (i < n && (Character.isWhitespace(tag.charAt(i)) || tag.charAt(i) == '/'))
				i++;
			int nameStart = i;
			while (i < n && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i)) && tag.charAt(i) != '/')
				i++;
			if (i == nameStart)
				break;
			String name = tag.substring(nameStart, i);
			while (i < n && Character.isWhitespace(tag.charAt(i)))
				i++;
			String value = null;
			if (i < n && tag.charAt(i) == '=')
			{
				i++;
				while (i < n && Character.isWhitespace(tag.charAt(i)))
					i++;
				int valueStart = i;
				if (i < n && (tag.charAt(i) == '"' || tag.charAt(i) == '\''))
				{
					char quote = tag.charAt(i++);
					valueStart = i;
					while (i < n && tag.charAt(i) != quote)
						i++;
					value = tag.substring(valueStart, i);
					i++;
				}
				else
				{
					while (i < n && !Character.isWhitespace(tag.charAt(i)))
						i++;
					value = tag.substring(valueStart, i);
				}
				value = DecodeEntities(value);
			}
			element.SetAttr(name, value);
		}
		return element;
	}

	/** Decodes the five XML entities and numeric character references; others stay as written. */
	public static String DecodeEntities(String s)
	{
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0)
			{
				out.append(c);
				continue;
			}
			String entity = s.substring(i + 1, semi);
			String decoded = null;
			if (entity.equals("amp")) decoded = "&";
			else if (entity.equals("lt")) decoded = "<";
			else if (entity.equals("gt")) decoded = ">";
			else if (entity.equals("quot")) decoded = "\"";
			else if (entity.equals("apos")) decoded = "'";
			else if (entity.startsWith("#"))
			{
				try
				{
					int code = entity.startsWith("#x") || entity.startsWith("#X")
							? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
					decoded = new String(Character.toChars(code));
				}
				catch (IllegalArgumentException e)
				{
					decoded = null;
				}
			}
			if (decoded == null)
				out.append(c);
			else
			{
				out.append(decoded);
				i = semi;
			}
		}
		return out.toString();
	}

	static String EscapeAttribute(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
