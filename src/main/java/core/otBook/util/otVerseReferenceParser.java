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

	/**
	 * The first reference at or after from: { book, chapter, verse, endChapter, endVerse, start,
	 * end (exclusive) }, or null when there is none.
	 */
	public static int[] FindReference(String text, int from)
	{
		Matcher m = REFERENCE.matcher(text);
		from = Math.max(0, from);
		while (from < text.length() && m.find(from))
		{
			// A miss may hide a reference that starts inside it ("and 1 Cor 13:4"), so the search
			// goes on from the next character.
			from = m.start() + 1;
			if (m.start() > 0 && Character.isLetterOrDigit(text.charAt(m.start() - 1)))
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
			return new int[] { book, chapter, verse, endChapter, endVerse, m.start(), m.end() };
		}
		return null;
	}

	/** Scans text from startOffset on; returns how many references were found. */
	public int Parse(otString text, int startOffset, otVerseReferenceParserDelegate delegate)
	{
		if (text == null)
			return 0;
		int found = 0;
		int[] ref;
		int from = startOffset;
		String body = text.toString();
		while ((ref = FindReference(body, from)) != null)
		{
			found++;
			from = ref[6];
			if (delegate != null)
				delegate.DidFindVerseReference(ref[0], ref[1], ref[2], ref[0], ref[3], ref[4], ref[5], ref[6] + 1);
		}
		return found;
	}
}
