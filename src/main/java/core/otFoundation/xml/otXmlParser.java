/*
 * Loads the whole input into memory on first use, then scans it with one cursor, mPos, that both
 * public readers move forward. GetNextTag returns the next tag and leaves the cursor just past its
 * '>'. GetContentUpToEndTag continues from there, so call it right after GetNextTag has returned
 * the start tag whose text is wanted. SetInputStream resets the cursor and the loaded text for a
 * new input.
 */
package core.otFoundation.xml;

import core.otFoundation.file.otInputStream;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A pull reader of XML markup: GetNextTag steps from tag to tag, skipping the text between them,
 * declarations and comments; GetContentUpToEndTag reads the text of the element just opened.
 * Both return 0 on success and 1 at the end of the input.
 */
public class otXmlParser extends otObject
{
	protected otInputStream mStream;
	protected StringBuilder mText;
	protected int mPos;

	public static char[] ClassName() { return "otXmlParser\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void SetInputStream(otInputStream stream)
	{
		mStream = stream;
		// Clearing mText makes the next call to load read the new stream.
		mText = null;
		mPos = 0;
	}

	private void load()
	{
		if (mText != null)
			return;
		mText = new StringBuilder();
		if (mStream == null)
			return;
		char[] chars = new char[1024];
		int n;
		// Reads until readChars returns 0 or less.
		while ((n = mStream.readChars(chars, 0, chars.length)) > 0)
			mText.append(chars, 0, n);
	}

	public int GetNextTag(otXmlTag tag)
	{
		load();
		while (true)
		{
			int start = mText.indexOf("<", mPos);
			if (start < 0)
			{
				mPos = mText.length();
				return 1;
			}
			// Comments are matched before the plain '>' search, because a comment may itself
			// contain '>'.
			if (mText.indexOf("<!--", start) == start)
			{
				int end = mText.indexOf("-->", start + 4);
				if (end < 0)
					return 1;
				mPos = end + 3;
				continue;
			}
			int end = mText.indexOf(">", start);
			if (end < 0)
				return 1;
			mPos = end + 1;
			// For "<>" this gives ' ', which yields a start tag with an empty name.
			char first = start + 1 < end ? mText.charAt(start + 1) : ' ';
			if (first == '?' || first == '!')
				continue;
			boolean isEnd = first == '/';
			boolean isStartAndEnd = !isEnd && mText.charAt(end - 1) == '/';
			int nameStart = isEnd ? start + 2 : start + 1;
			int nameEnd = nameStart;
			// The name stops at whitespace or '/', so "<br/>" gives "br".
			while (nameEnd < end && !Character.isWhitespace(mText.charAt(nameEnd)) && mText.charAt(nameEnd) != '/')
				nameEnd++;
			tag.Set(mText.substring(nameStart, nameEnd), isEnd, isStartAndEnd);
			return 0;
		}
	}

	/**
	 * Appends to content the text of the element tag opened, with entities decoded and any inner
	 * markup left out, and moves past its end tag. A <name/> tag has no content.
	 */
	public int GetContentUpToEndTag(otXmlTag tag, otString content)
	{
		load();
		if (tag.IsStartAndEndTag() || tag.IsEndTag())
			return 0;
		String name = tag.GetTagName().toString();
		// Counts nested elements of the same name. For "<b>x<b>y</b>z</b>", the inner start tag
		// raises depth to 1 and the first end tag lowers it to 0 without returning. The second end
		// tag ends the element with the text "xyz".
		int depth = 0;
		StringBuilder text = new StringBuilder();
		while (mPos < mText.length())
		{
			int lt = mText.indexOf("<", mPos);
			if (lt < 0)
				break;
			text.append(mText, mPos, lt);
			boolean comment = mText.indexOf("<!--", lt) == lt;
			if (comment || (lt + 1 < mText.length() && (mText.charAt(lt + 1) == '?' || mText.charAt(lt + 1) == '!')))
			{
				int close = comment ? mText.indexOf("-->", lt + 4) : mText.indexOf(">", lt);
				if (close < 0)
					break;
				// These are skipped here rather than by GetNextTag, which would also skip the text
				// after them.
				mPos = comment ? close + 3 : close + 1;
				continue;
			}
			otXmlTag inner = new otXmlTag();
			if (GetNextTag(inner) != 0)
				break;
			if (inner.GetTagName().toString().equals(name) && !inner.IsStartAndEndTag())
			{
				if (!inner.IsEndTag())
					depth++;
				else if (depth-- == 0)
				{
					content.Append(DecodeEntities(text.toString()));
					return 0;
				}
			}
		}
		// At the end of the input with no matching end tag, the text gathered so far is still
		// appended.
		content.Append(DecodeEntities(text.toString()));
		return 1;
	}

	private static String DecodeEntities(String s)
	{
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0)
			{
				out.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, semi);
			String value = null;
			switch (entity)
			{
				case "amp": value = "&"; break;
				case "lt": value = "<"; break;
				case "gt": value = ">"; break;
				case "quot": value = "\""; break;
				case "apos": value = "'"; break;
				default:
					try
					{
						if (entity.startsWith("#x"))
							value = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
						else if (entity.startsWith("#"))
							value = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
					}
					catch (IllegalArgumentException e)
					{
						value = null;
					}
			}
			// For an unknown entity or a bad number, only the '&' is copied, so "&foo;" stays as
			// written.
			if (value == null)
			{
				out.append(c);
				i++;
			}
			else
			{
				out.append(value);
				i = semi + 1;
			}
		}
		return out.toString();
	}
}
