package core.otBook.util;

import core.otBook.bibleInfo.otBibleInfo;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A book, chapter and verse that steps through a Bible's verses by its versification.
 */
public class otBCV extends otObject
{
	protected otBibleInfo mInfo;
	protected otBookLocation mLocation = new otBookLocation();

	public static char[] ClassName() { return "otBCV\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** A verse without a versification: IsValid only checks that book, chapter and verse are set. */
	public otBCV()
	{
	}

	public otBCV(otBibleInfo info)
	{
		mInfo = info;
	}

	public otBCV(otBookLocation location, otBibleInfo info)
	{
		mInfo = info;
		mLocation.SetVerse(location.GetBook(), location.GetChapter(), location.GetVerse());
	}

	public int GetBook() { return mLocation.GetBook(); }

	public int GetChapter() { return mLocation.GetChapter(); }

	public int GetVerse() { return mLocation.GetVerse(); }

	public void SetBook(int book) { mLocation.SetVerse(book, GetChapter(), GetVerse()); }

	public void SetChapter(int chapter) { mLocation.SetVerse(GetBook(), chapter, GetVerse()); }

	public void SetVerse(int verse) { mLocation.SetVerse(GetBook(), GetChapter(), verse); }

	/**
	 * Reads a reference: a book name, a chapter and an optional ":verse" ("John 3:16", "Ps 23").
	 * Book names are the full ones, and with abbreviations also the short ones. Text that is no
	 * reference leaves the verse unset, so IsValid is false.
	 */
	public void Set(otString reference, boolean abbreviations)
	{
		mLocation.SetVerse(0, 0, 0);
		if (reference == null)
			return;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(.+?)\\s+(\\d+)(?:\\s*[:.]\\s*(\\d+))?\\s*$").matcher(reference.toString());
		if (!m.matches())
			return;
		int book = otBookLocation.BookNumberForName(m.group(1), abbreviations);
		if (book == 0)
			return;
		mLocation.SetVerse(book, Integer.parseInt(m.group(2)), m.group(3) == null ? 1 : Integer.parseInt(m.group(3)));
	}

	/** A new location at this verse. */
	public otBookLocation GetLocation()
	{
		return new otBookLocation(GetBook(), GetChapter(), GetVerse());
	}

	/** True when the verse exists in the Bible's versification (without one, when all three are set). */
	public boolean IsValid()
	{
		int b = GetBook(), c = GetChapter(), v = GetVerse();
		if (mInfo == null)
			return b >= 1 && c >= 1 && v >= 1;
		return b >= 1 && b <= mInfo.Number_Of_Books_In_Bible()
				&& c >= 1 && c <= mInfo.Number_Of_Chapters_In_Book(b)
				&& v >= 1 && v <= mInfo.Number_Of_Verses_In_Chapter(b, c);
	}

	/** Moves to the next verse; false, with no move, after the last verse or when not valid. */
	public boolean Increment()
	{
		return IsValid() && mInfo != null && mInfo.NextVerse(mLocation);
	}

	/** Moves to the previous verse; false, with no move, before the first verse or when not valid. */
	public boolean Decrement()
	{
		if (!IsValid())
			return false;
		int b = GetBook(), c = GetChapter(), v = GetVerse() - 1;
		if (v < 1)
		{
			if (mInfo == null)
				return false;
			c--;
			if (c < 1)
			{
				b--;
				if (b < 1)
					return false;
				c = mInfo.Number_Of_Chapters_In_Book(b);
			}
			v = mInfo.Number_Of_Verses_In_Chapter(b, c);
		}
		mLocation.SetVerse(b, c, v);
		return true;
	}
}
