/*
 * Turns OTML text into a stream of listener callbacks. parse walks the text one token at a time
 * and chooses by the first character between a tag, a line end, a run of spaces, a word, or a
 * single mark or entity. ParseTag finds the closing '>', splits off the name and attributes, and
 * StartTag or EndTag map the lower-cased name onto the matching listener callback. mIndex,
 * mStartOfWordIndex and mCurrentTagSize are shared state that each step updates and that the
 * getters report after parse returns.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * Reads OTML text (HTML-like markup) and reports each word, punctuation mark and tag to its
 * OtmlParserListener. Parsing runs from the given offset until the text ends or a callback returns
 * true (the listener asks to stop); the parser then tells where it stopped, where the last word or
 * tag started and how long the last tag was. It knows the HTML tags the listener has callbacks
 * for; other tags reach the listener as do-nothing tags. With SetConvertNewLinesToBRTags(true) each new line is a line break.
 */
public class OtmlParser extends otObject
{
	protected OtmlParserListener mListener;
	protected boolean mConvertNewLinesToBRTags;
	protected otString mText;
	protected BuildMessageLog mMsgLog;
	/**
	 * Read position in mText; each branch of parse moves it past at least one character, so the
	 * loop always makes progress.
	 */
	protected int mIndex;
	protected int mStartOfWordIndex;
	protected int mCurrentTagSize;
	/**
	 * Counts line ends seen. It starts at 1 and parse does not reset it, so it keeps counting
	 * across calls on the same parser.
	 */
	protected int mLineNumber = 1;

	public static char[] ClassName() { return "OtmlParser\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public OtmlParser(OtmlParserListener listener)
	{
		mListener = listener;
	}

	public void SetConvertNewLinesToBRTags(boolean convert)
	{
		mConvertNewLinesToBRTags = convert;
	}

	/** Index just past what the last parse read. */
	public int GetStringDatasourceIndex() { return mIndex; }

	/** Index where the last word, mark or tag read began. */
	public int GetStartOfWordIndex() { return mStartOfWordIndex; }

	/** Length of the last tag read, 0 when the last thing read was no tag. */
	public int GetCurrentTagSize() { return mCurrentTagSize; }

	/** Parses text from offset on; true when the listener stopped it before the end. */
	public boolean parse(otString text, BuildMessageLog msgLog, int offset)
	{
		mText = text;
		mMsgLog = msgLog;
		// A negative offset is clamped to 0. An offset at or past the end skips the loop, so parse
		// returns false.
		mIndex = Math.max(offset, 0);
		int length = text.Length();
		while (mIndex < length)
		{
			// Both are reset for every token, so the getters describe only the token the parse
			// ended on.
			mStartOfWordIndex = mIndex;
			mCurrentTagSize = 0;
			char c = text.CharAt(mIndex);
			boolean stop;
			if (c == '<')
			{
				stop = ParseTag();
			}
			else if (c == '\n' || c == '\r')
			{
				mIndex++;
				// A "\r\n" pair is consumed as one line end: it counts one line and fires one
				// callback, as a lone '\r' or '\n' does.
				if (c == '\r' && mIndex < length && text.CharAt(mIndex) == '\n') mIndex++;
				mLineNumber++;
				mListener.SetLineNumber(mLineNumber);
				stop = mConvertNewLinesToBRTags ? mListener.LineBreakTag(new otMutableArray<OtmlTagAttribute>()) : mListener.WhiteSpace();
			}
			else if (Character.isWhitespace(c))
			{
				while (mIndex < length && Character.isWhitespace(text.CharAt(mIndex)) && text.CharAt(mIndex) != '\n' && text.CharAt(mIndex) != '\r') mIndex++;
				// One WhiteSpace call stands for the whole run just skipped, which stops short of
				// any line end so that line end is still counted.
				stop = mListener.WhiteSpace();
			}
			else if (IsWordChar(c))
			{
				// Letters, digits, straight and curly apostrophes and hyphens join into one word,
				// so "don't" or "well-known" reach Word whole.
				otString word = new otString();
				while (mIndex < length && IsWordChar(text.CharAt(mIndex))) word.Append(text.CharAt(mIndex++));
				stop = mListener.Word(word);
			}
			else
			{
				// An '&' may decode an entity into one character; anything else goes to the
				// listener as-is, one character at a time.
				char literal = c == '&' ? ReadEntity() : text.CharAt(mIndex++);
				// Looks at the raw text just before the mark: in "a ,b" the comma has a space
				// before it, in "a," it has none. A mark at index 0 counts as having no space
				// before it.
				boolean spaceBefore = mStartOfWordIndex > 0 && Character.isWhitespace(text.CharAt(mStartOfWordIndex - 1));
				stop = spaceBefore ? mListener.PunctuationLiteral(literal) : mListener.PunctuationLiteralNoSpaceBefore(literal);
			}
			if (stop) return true;
		}
		return false;
	}

	protected static boolean IsWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '\'' || c == '\u2019' || c == '-';
	}

	/** Reads "&name;" or "&#n;" at mIndex; a lone '&' stays itself. */
	protected char ReadEntity()
	{
		// The name before ';' may hold at most nine characters and no whitespace; for "&amp;" the
		// scan stops at mIndex+4 and the name is "amp".
		int end = mIndex + 1;
		while (end < mText.Length() && end - mIndex < 10 && mText.CharAt(end) != ';' && !Character.isWhitespace(mText.CharAt(end))) end++;
		// Without a closing ';' only the '&' is consumed and returned, so the text after it is
		// parsed normally.
		if (end >= mText.Length() || mText.CharAt(end) != ';')
		{
			mIndex++;
			return '&';
		}
		String name = mText.CreateSubString(mIndex + 1, end - mIndex - 1).toString();
		mIndex = end + 1;
		if (name.equals("amp")) return '&';
		if (name.equals("lt")) return '<';
		if (name.equals("gt")) return '>';
		if (name.equals("quot")) return '"';
		if (name.equals("apos")) return '\'';
		if (name.equals("nbsp")) return '\u00a0';
		try
		{
			// Numeric references in hex or decimal are cast to one char, so "&#x41;" and "&#65;"
			// both give 'A'.
			if (name.startsWith("#x") || name.startsWith("#X")) return (char) Integer.parseInt(name.substring(2), 16);
			if (name.startsWith("#")) return (char) Integer.parseInt(name.substring(1));
		}
		catch (NumberFormatException e)
		{
		}
		// An unknown or unparsable name backs up so only the '&' is consumed: end - name.length()
		// equals the old mIndex + 1, and the name is then read as ordinary text.
		mIndex = end - name.length();
		return '&';
	}

	/** Reads the tag at mIndex (a '<') and hands it to the listener. */
	protected boolean ParseTag()
	{
		int length = mText.Length();
		// Finds the '>' that ends the tag but ignores one inside a quoted value, so <img
		// alt="a>b"> ends at its last '>'.
		int end = mIndex + 1;
		char quote = 0;
		while (end < length)
		{
			char c = mText.CharAt(end);
			if (quote != 0) { if (c == quote) quote = 0; }
			else if (c == '"' || c == '\'') quote = c;
			else if (c == '>') break;
			end++;
		}
		// An unclosed tag logs an error (when a log was given) and skips the rest of the text, so
		// parse ends and returns false.
		if (end >= length)
		{
			if (mMsgLog != null) mMsgLog.AddErrorMsg("Tag without a closing '>'\0".toCharArray(), mLineNumber, 0, 0, 0);
			mIndex = length;
			return false;
		}
		String body = mText.CreateSubString(mIndex + 1, end - mIndex - 1).toString().trim();
		mIndex = end + 1;
		// The size counts from '<' through '>' inclusive, e.g. 4 for "<br>".
		mCurrentTagSize = mIndex - mStartOfWordIndex;
		// Tags starting with '!' are consumed without any callback.
		if (body.startsWith("!")) return false;
		boolean closing = body.startsWith("/");
		if (closing) body = body.substring(1).trim();
		// "<br/>" and "<br />" both end in '/', which is stripped before the name is read.
		boolean selfClosing = body.endsWith("/");
		if (selfClosing) body = body.substring(0, body.length() - 1).trim();
		int nameEnd = 0;
		while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) nameEnd++;
		// Names are lower-cased, so "<P>" and "<p>" reach the same callback.
		String name = body.substring(0, nameEnd).toLowerCase();
		otMutableArray<OtmlTagAttribute> atts = ParseAttributes(body.substring(nameEnd));
		boolean stop = closing ? EndTag(name) : StartTag(name, atts);
		// A self-closing tag gets its start and end callbacks in a row, unless the start callback
		// already asked to stop.
		if (!closing && selfClosing && !stop) stop = EndTag(name);
		return stop;
	}

	protected static otMutableArray<OtmlTagAttribute> ParseAttributes(String s)
	{
		otMutableArray<OtmlTagAttribute> atts = new otMutableArray<OtmlTagAttribute>();
		// Accepts name="v", name='v' and name=v; a bare name is appended without its value being
		// set.
		int i = 0, n = s.length();
		while (i < n)
		{
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			int start = i;
			while (i < n && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i))) i++;
			// A character that cannot start a name, such as a stray '=', is skipped, so the loop
			// always moves on.
			if (i == start) { i++; continue; }
			OtmlTagAttribute att = new OtmlTagAttribute();
			att.name.Strcpy(s.substring(start, i));
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			if (i < n && s.charAt(i) == '=')
			{
				i++;
				while (i < n && Character.isWhitespace(s.charAt(i))) i++;
				if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\''))
				{
					char q = s.charAt(i++);
					int vStart = i;
					while (i < n && s.charAt(i) != q) i++;
					att.value.Strcpy(s.substring(vStart, i));
					// Steps over the closing quote; with no closing quote i passes n and the loop
					// ends.
					i++;
				}
				else
				{
					int vStart = i;
					while (i < n && !Character.isWhitespace(s.charAt(i))) i++;
					att.value.Strcpy(s.substring(vStart, i));
				}
			}
			atts.Append(att);
		}
		return atts;
	}

	/** The text up to "</name>" (which is read too), for tags whose content is one string. */
	protected otString ReadTextUntilEndTag(String name)
	{
		String rest = mText.CreateSubString(mIndex, mText.Length() - mIndex).toString();
		// Finds "</name" in any case; when it is missing, all remaining text becomes the content.
		// Then mIndex moves past the next '>', or to the end of the text.
		int at = rest.toLowerCase().indexOf("</" + name);
		if (at < 0) at = rest.length();
		otString text = new otString(rest.substring(0, at).trim());
		int close = rest.indexOf('>', at);
		mIndex += close < 0 ? rest.length() : close + 1;
		return text;
	}

	protected static String Value(otMutableArray<OtmlTagAttribute> atts, String name)
	{
		for (int i = 0; i < atts.Length(); i++)
			if (atts.GetAt(i).name.EqualsIgnoreCase(name)) return atts.GetAt(i).value.toString();
		return null;
	}

	protected boolean StartTag(String name, otMutableArray<OtmlTagAttribute> atts)
	{
		// h1 to h6 go to the header callbacks with their level, so "h3" passes 3.
		if (name.length() == 2 && name.charAt(0) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6')
			return mListener.StartHeaderTag(name.charAt(1) - '0', atts);
		switch (name)
		{
			case "html": return mListener.StartHTMLTag();
			case "head": return mListener.StartHeadTag();
			// The title text is read here in one piece, and that read also consumes its end tag,
			// so a found "</title>" makes no EndTag call.
			case "title": return mListener.TitleTag(ReadTextUntilEndTag(name));
			case "body": return mListener.StartBodyTag();
			case "meta": return mListener.StartMetaTag(atts);
			case "p": return mListener.StartParagraphTag(atts);
			case "br": return mListener.LineBreakTag(atts);
			case "b": return mListener.StartBoldTag(atts);
			case "em": return mListener.StartEmTag(atts);
			case "i": return mListener.StartItialicsTag(atts);
			case "u": return mListener.StartUnderineTag(atts);
			case "blockquote":
			case "q": return mListener.StartQuoteTag(atts);
			case "code": return mListener.StartCodeTag(atts);
			case "samp": return mListener.StartSampTag(atts);
			case "kbd": return mListener.StartKDBTag(atts);
			case "dfn": return mListener.StartDfnTag(atts);
			case "font": return mListener.StartFontTag(atts);
			// An <a> with an href is a hyperlink, and one without is an anchor; EndTag ends both
			// through EndHyperlinkURLTag.
			case "a":
				if (Value(atts, "href") != null) return mListener.StartHyperlinkURLTag(atts);
				return mListener.StartAnchorTag(atts);
			case "center": return mListener.StartCenterTag(atts);
			case "s":
			case "strike": return mListener.StartStrikeTag(atts);
			case "del": return mListener.StartDeleteTag(atts);
			case "hr": return mListener.StartHRTag(atts);
			case "img": return mListener.StartImageTag(atts);
			case "ul": return mListener.StartULTag(atts);
			case "ol": return mListener.StartOrderedListTag(atts);
			// A list item is started with an empty string as its second argument.
			case "li": return mListener.StartListElementTag(atts, new otString());
			case "table": return mListener.StartTableTag(atts);
			case "tr": return mListener.StartTableRowTag(atts);
			case "td":
			case "th": return mListener.StartTableDataTag(atts);
			case "dd": return mListener.StartDDTag(atts);
			case "cite": return mListener.StartCiteTag(atts);
			case "big": return mListener.StartBigTag(atts);
			case "small": return mListener.StartSmallTag(atts);
			case "sub": return mListener.StartSubTag();
			case "sup": return mListener.StartSupTag();
			case "tt": return mListener.StartTTTag(atts);
			case "input": return mListener.StartInputTag(atts);
			case "span": return mListener.StartSpanTag(atts);
			case "div": return mListener.StartDivTag(atts);
			default: return mListener.StartDoNothingTag(atts);
		}
	}

	protected boolean EndTag(String name)
	{
		if (name.length() == 2 && name.charAt(0) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6')
			return mListener.EndHeaderTag(name.charAt(1) - '0');
		switch (name)
		{
			case "html": return mListener.EndHTMLTag();
			case "head": return mListener.EndHeadTag();
			case "body": return mListener.EndBodyTag();
			case "meta": return mListener.EndMetaTag();
			case "p": return mListener.EndParagraphTag();
			// "</br>", or the end half of "<br/>", gives no callback, because the line break was
			// already reported at the start.
			case "br": return false;
			case "b": return mListener.EndBoldTag();
			case "em": return mListener.EndEmTag();
			case "i": return mListener.EndItalicsTag();
			case "u": return mListener.EndUnderlineTag();
			case "blockquote":
			case "q": return mListener.EndQuoteTag();
			case "code": return mListener.EndCodeTag();
			case "samp": return mListener.EndSampTag();
			case "kbd": return mListener.EndKDBTag();
			case "dfn": return mListener.EndDfnTag();
			// The font end callback gets an empty string.
			case "font": return mListener.EndFontTag(new otString());
			case "a": return mListener.EndHyperlinkURLTag();
			case "center": return mListener.EndCenterTag();
			case "s":
			case "strike": return mListener.EndStrikeTag();
			case "del": return mListener.EndDeleteTag();
			case "hr": return mListener.EndHRTag();
			case "img": return mListener.EndImageTag();
			case "ul": return mListener.EndULTag();
			case "ol": return mListener.EndOrderedListTag();
			case "li": return mListener.EndListElementTag();
			case "table": return mListener.EndTableTag();
			case "tr": return mListener.EndTableRowTag();
			case "td":
			case "th": return mListener.EndTableDataTag();
			case "dd": return mListener.EndDDTag();
			case "cite": return mListener.EndCiteTag();
			case "big": return mListener.EndBigTag();
			case "small": return mListener.EndSmallTag();
			case "sub": return mListener.EndSubTag();
			case "sup": return mListener.EndSupTag();
			case "tt": return mListener.EndTTTag();
			case "input": return mListener.EndInputTag();
			case "span": return mListener.EndSpanTag();
			case "div": return mListener.EndDivTag();
			default: return mListener.EndDoNothingTag();
		}
	}
}
