package core.otBook.util;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds verse references such as "John 3:16", "1 Cor 13:4-7", "Gen 1:1-2:3" or "Ps 23" in a text
 * (book names full or short, as otBookLocation knows them) and tells a delegate of each. A
 * reference without a verse starts at verse 1; one without a range ends where it starts.
 */
public class otVerseReferenceParser extends otObject
{
	private static final Pattern REFERENCE = Pattern.compile(
			"((?:[1-3]\\s*)?[A-Za-z]+(?:\\s+of\\s+[A-Za-z]+)?)\\.?\\s*(\\d+)(?::(\\d+))?(?:\\s*[-\u2013]\\s*(\\d+)(?::(\\d+))?)?");

	private static otVerseReferenceParser mInstance;

	public static char[] ClassName() { return "otVerseReferenceParser\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static synchronized otVerseReferenceParser GetInstance()
	{
		if (mInstance == null)
			mInstance = new otVerseReferenceParser();
		return mInstance;
	}

	/** Scans text from startOffset on; returns how many references were found. */
	public int Parse(otString text, int startOffset, otVerseReferenceParserDelegate delegate)
	{
		if (text == null)
			return 0;
		int found = 0;
		Matcher m = REFERENCE.matcher(text.toString());
		int from = Math.max(0, startOffset);
		while (from < text.Length() && m.find(from))
		{
			from = m.end();
			if (m.start() > 0 && Character.isLetterOrDigit(text.toString().charAt(m.start() - 1)))
				continue;
			int book = otBookLocation.BookNumberForName(m.group(1), true);
			if (book == 0)
				continue;
			int chapter = Integer.parseInt(m.group(2));
			int verse = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
			int endChapter = chapter;
			int endVerse = verse;
			if (m.group(4) != null)
			{
				if (m.group(5) != null)
				{
					endChapter = Integer.parseInt(m.group(4));
					endVerse = Integer.parseInt(m.group(5));
				}
				else if (m.group(3) != null)
					endVerse = Integer.parseInt(m.group(4));
				else
				{
					endChapter = Integer.parseInt(m.group(4));
					endVerse = 1;
				}
			}
			found++;
			if (delegate != null)
				delegate.DidFindVerseReference(book, chapter, verse, book, endChapter, endVerse, m.start(), m.end() + 1);
		}
		return found;
	}
}
