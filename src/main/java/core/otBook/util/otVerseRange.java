package core.otBook.util;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/** The verses from First to Last (both included). */
public class otVerseRange extends otObject
{
	public otBCV First;
	public otBCV Last;

	public static char[] ClassName() { return "otVerseRange\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otVerseRange(otBCV first, otBCV last)
	{
		First = first;
		Last = last;
	}

	/** Both ends are valid verses and Last does not come before First. */
	public boolean IsValid()
	{
		if (!First.IsValid() || !Last.IsValid())
			return false;
		if (First.GetBook() != Last.GetBook())
			return First.GetBook() < Last.GetBook();
		if (First.GetChapter() != Last.GetChapter())
			return First.GetChapter() < Last.GetChapter();
		return First.GetVerse() <= Last.GetVerse();
	}

	public otString AsString() { return AsString(false); }

	/**
	 * "John 3:16", "John 3:16-18", "John 3:16-4:2" or "John 3:16 - Acts 1:1", with the short book
	 * names when asked.
	 */
	public otString AsString(boolean shortBookNames)
	{
		otString s = First.GetLocation().GetFormattedString(shortBookNames);
		if (First.GetBook() != Last.GetBook())
		{
			s.Append(" - ");
			s.Append(Last.GetLocation().GetFormattedString(shortBookNames));
		}
		else if (First.GetChapter() != Last.GetChapter())
		{
			s.Append('-');
			s.AppendInt(Last.GetChapter());
			s.Append(':');
			s.AppendInt(Last.GetVerse());
		}
		else if (First.GetVerse() != Last.GetVerse())
		{
			s.Append('-');
			s.AppendInt(Last.GetVerse());
		}
		return s;
	}
}
