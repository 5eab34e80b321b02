package core.otBook.util;

import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A place in a book: book, chapter and verse, the word within the verse, and the text record and
 * offset the verse starts at (record -1 when not known).
 */
public class otBookLocation extends otObject
{
	protected long mDocId;
	protected int mBook;
	protected int mChapter;
	protected int mVerse;
	protected int mWordIndexInVerse;
	protected int mRelativeRecord = -1;
	protected int mRelativeOffset = -1;
	protected int mAbsoluteRecord = -1;
	protected int mTimestamp;

	public static char[] ClassName() { return "otBookLocation\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otBookLocation() { }

	public otBookLocation(int book, int chapter, int verse)
	{
		SetVerse(book, chapter, verse);
	}

	/** A location to fill in; the collector frees it once it is no longer used. */
	/** A copy of another location. */
	public otBookLocation(otBookLocation other) { Copy(other); }

	public static otBookLocation CreateFromPool() { return new otBookLocation(); }

	/** A location at a record and an offset inside it, in the given document. */
	public static otBookLocation CreateAbsoluteRecordRelativeOffsetLocation(int record, int offset, long docId)
	{
		otBookLocation location = new otBookLocation();
		location.SetAbsoluteRecordRelativeOffset(record, offset, docId);
		return location;
	}

	public long GetDocId() { return mDocId; }
	public static otBookLocation CreateBcvLocation(int book, int chapter, int verse) { return new otBookLocation(book, chapter, verse); }

	public int GetBook() { return mBook; }

	/** Same book, chapter and verse (the document and position inside the verse are not compared). */
	public boolean IsVerseEqual(otBookLocation other)
	{
		return other != null && mBook == other.mBook && mChapter == other.mChapter && mVerse == other.mVerse;
	}
	public int GetChapter() { return mChapter; }
	public int GetVerse() { return mVerse; }
	public int GetWordIndexInVerse() { return mWordIndexInVerse; }
	public int GetRelativeRecord() { return mRelativeRecord; }
	public int GetRelativeOffset() { return mRelativeOffset; }

	public void SetVerse(int book, int chapter, int verse)
	{
		mBook = book;
		mChapter = chapter;
		mVerse = verse;
	}

	public void SetWordIndexInVerse(int wordIndex) { mWordIndexInVerse = wordIndex; }

	public void SetRelativeRecordOffset(int record, int offset, long docId)
	{
		mRelativeRecord = record;
		mRelativeOffset = offset;
		mDocId = docId;
	}

	public boolean HasRecordOffset() { return mRelativeRecord >= 0 || mAbsoluteRecord >= 0; }

	/**
	 * The record counted from the start of the database (-1 when only the text-relative record is
	 * known). The offset inside the record is the same in both forms.
	 */
	public int GetAbsoluteRecord() { return mAbsoluteRecord; }
	public int GetAbsoluteOffset() { return mRelativeOffset; }

	public void SetAbsoluteRecordOffset(int record, int offset, long docId)
	{
		mAbsoluteRecord = record;
		mRelativeOffset = offset;
		mDocId = docId;
	}

	public void SetAbsoluteRecordRelativeOffset(int record, int offset, long docId)
	{
		SetAbsoluteRecordOffset(record, offset, docId);
	}

	/** The full (or short) English name of book 1..66; an empty string for other numbers. */
	public char[] GetFullBookName(int book) { return BookName(FULL_NAMES, book); }
	public char[] GetShortBookName(int book) { return BookName(SHORT_NAMES, book); }

	/** "Book chapter:verse"; without the verse, or the chapter, when it is 0. */
	public otString GetFormattedString() { return GetFormattedString(false); }

	public otString GetFormattedString(boolean shortBookName)
	{
		otString s = new otString(shortBookName ? GetShortBookName(mBook) : GetFullBookName(mBook));
		if (mChapter > 0)
		{
			s.Append(' ');
			s.AppendInt(mChapter);
			if (mVerse > 0)
			{
				s.Append(':');
				s.AppendInt(mVerse);
			}
		}
		return s;
	}

	/**
	 * The app's link to this verse, as melvovio://bible/Romans%208.28 (the chapter and verse
	 * joined by a dot), with the short book name when shortBookName.
	 */
	public otString GetShortURL(boolean shortBookName)
	{
		String reference = GetFormattedString(shortBookName).toString().replace(':', '.').replace(" ", "%20");
		return new otString("melvovio://bible/" + reference);
	}

	/** The book a name stands for (its full name, or with abbreviations also its short name), ignoring case and spaces; 0 for none. */
	public static int BookNumberForName(String name, boolean abbreviations)
	{
		String key = name.replace(" ", "").toLowerCase(java.util.Locale.ROOT);
		for (int i = 0; i < FULL_NAMES.length; i++)
		{
			if (FULL_NAMES[i].replace(" ", "").toLowerCase(java.util.Locale.ROOT).equals(key)
					|| (abbreviations && SHORT_NAMES[i].replace(" ", "").toLowerCase(java.util.Locale.ROOT).equals(key)))
				return i + 1;
		}
		return 0;
	}

	private static char[] BookName(String[] names, int book)
	{
		return ((book >= 1 && book <= names.length ? names[book - 1] : "") + "\0").toCharArray();
	}

	private static final String[] FULL_NAMES = {
		"Genesis", "Exodus", "Leviticus", "Numbers", "Deuteronomy", "Joshua", "Judges", "Ruth", "1 Samuel", "2 Samuel",
		"1 Kings", "2 Kings", "1 Chronicles", "2 Chronicles", "Ezra", "Nehemiah", "Esther", "Job", "Psalms", "Proverbs",
		"Ecclesiastes", "Song of Solomon", "Isaiah", "Jeremiah", "Lamentations", "Ezekiel", "Daniel", "Hosea", "Joel", "Amos",
		"Obadiah", "Jonah", "Micah", "Nahum", "Habakkuk", "Zephaniah", "Haggai", "Zechariah", "Malachi", "Matthew",
		"Mark", "Luke", "John", "Acts", "Romans", "1 Corinthians", "2 Corinthians", "Galatians", "Ephesians", "Philippians",
		"Colossians", "1 Thessalonians", "2 Thessalonians", "1 Timothy", "2 Timothy", "Titus", "Philemon", "Hebrews", "James", "1 Peter",
		"2 Peter", "1 John", "2 John", "3 John", "Jude", "Revelation" };

	private static final String[] SHORT_NAMES = {
		"Gen", "Ex", "Lev", "Num", "Deut", "Josh", "Judg", "Ruth", "1 Sam", "2 Sam",
		"1 Kgs", "2 Kgs", "1 Chr", "2 Chr", "Ezra", "Neh", "Esth", "Job", "Ps", "Prov",
		"Eccl", "Song", "Isa", "Jer", "Lam", "Ezek", "Dan", "Hos", "Joel", "Amos",
		"Obad", "Jonah", "Mic", "Nah", "Hab", "Zeph", "Hag", "Zech", "Mal", "Matt",
		"Mark", "Luke", "John", "Acts", "Rom", "1 Cor", "2 Cor", "Gal", "Eph", "Phil",
		"Col", "1 Thess", "2 Thess", "1 Tim", "2 Tim", "Titus", "Phlm", "Heb", "Jas", "1 Pet",
		"2 Pet", "1 John", "2 John", "3 John", "Jude", "Rev" };

	/** Forgets the record and offset (the verse stays). */
	public void ClearRecordOffset()
	{
		mRelativeRecord = -1;
		mRelativeOffset = -1;
		mAbsoluteRecord = -1;
	}

	/** Same record and offset (the document and verse are not compared). */
	public boolean IsRecordOffsetEqual(otBookLocation other)
	{
		return other != null && mRelativeRecord == other.mRelativeRecord && mRelativeOffset == other.mRelativeOffset
				&& mAbsoluteRecord == other.mAbsoluteRecord;
	}

	/** Before the other location by book, chapter, verse, then word in the verse. */
	public boolean IsLessThanLocation(otBookLocation other)
	{
		return CompareBcvw(other) < 0;
	}

	/** After the other location by book, chapter, verse, then word in the verse. */
	public boolean IsGreaterThanLocation(otBookLocation other)
	{
		return CompareBcvw(other) > 0;
	}

	private int CompareBcvw(otBookLocation other)
	{
		if (mBook != other.mBook) return mBook < other.mBook ? -1 : 1;
		if (mChapter != other.mChapter) return mChapter < other.mChapter ? -1 : 1;
		if (mVerse != other.mVerse) return mVerse < other.mVerse ? -1 : 1;
		return Integer.compare(mWordIndexInVerse, other.mWordIndexInVerse);
	}

	/**
	 * Sets book, chapter and verse from a typed reference such as "John 3:16", "1 Cor 13" or
	 * "Ps 23:1" (full or short book names); text that is no such reference leaves book 0.
	 */
	public void Parse(otString text)
	{
		SetVerse(0, 0, 0);
		if (text == null)
			return;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(.+?)\\s*(\\d+)(?:\\s*:\\s*(\\d+))?\\s*$").matcher(text.toString());
		if (!m.matches())
			return;
		int book = BookNumberForName(m.group(1).trim(), true);
		if (book > 0)
			SetVerse(book, Integer.parseInt(m.group(2)), m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
	}

	/**
	 * Sets book, chapter and verse from "book.chapter.verse" (missing parts are 0; anything after
	 * a third dot is ignored).
	 */
	public void ParseBCVNoteFromDotNotation(char[] text)
	{
		int[] parts = new int[3];
		int part = 0;
		for (int i = 0; text != null && i < text.length && text[i] != 0 && part < 3; i++)
		{
			char c = text[i];
			if (c == '.')
				part++;
			else if (c >= '0' && c <= '9')
				parts[part] = parts[part] * 10 + (c - '0');
		}
		SetVerse(parts[0], parts[1], parts[2]);
	}

	/**
	 * The text for a chapter or verse number of 200 or more, which name sections rather than
	 * count: the short name the book table gives that number (as the verse chooser shows it), else
	 * the number.
	 */
	public char[] VerseNumberToSpecialTextMapping_Short(int number)
	{
		char[] name = GetShortBookName(number);
		return name.length > 1 ? name : (number + "\0").toCharArray();
	}

	public void SetRecordOffsetFromLocation(otBookLocation other)
	{
		SetRelativeRecordOffset(other.mRelativeRecord, other.mRelativeOffset, other.mDocId);
	}

	public void SetDocId(long docId) { mDocId = docId; }

	/** The creation date of the document the location was saved for. */
	public int GetTimestamp() { return mTimestamp; }
	public void SetTimestamp(int timestamp) { mTimestamp = timestamp; }

	/** True when a book is set (books count from 1). */
	public boolean HasBcv() { return mBook > 0; }

	public void Clear()
	{
		Copy(new otBookLocation());
	}

	public void Copy(otBookLocation other)
	{
		mDocId = other.mDocId;
		mBook = other.mBook;
		mChapter = other.mChapter;
		mVerse = other.mVerse;
		mWordIndexInVerse = other.mWordIndexInVerse;
		mRelativeRecord = other.mRelativeRecord;
		mRelativeOffset = other.mRelativeOffset;
		mAbsoluteRecord = other.mAbsoluteRecord;
		mTimestamp = other.mTimestamp;
	}

	/** Same document, verse, word and record offset. */
	public boolean Equals(otBookLocation other)
	{
		return other != null && mDocId == other.mDocId && mBook == other.mBook && mChapter == other.mChapter
				&& mVerse == other.mVerse && mWordIndexInVerse == other.mWordIndexInVerse
				&& mRelativeRecord == other.mRelativeRecord && mRelativeOffset == other.mRelativeOffset
				&& mAbsoluteRecord == other.mAbsoluteRecord;
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otBookLocation && Equals((otBookLocation) other);
	}

	/** Writes the location as eight little-endian dwords (32 bytes). */
	public void SaveSettings(otByteBuilder builder)
	{
		builder.PutNextDWord_Arm((int) mDocId);
		builder.PutNextDWord_Arm(mTimestamp);
		builder.PutNextDWord_Arm(mBook);
		builder.PutNextDWord_Arm(mChapter);
		builder.PutNextDWord_Arm(mVerse);
		builder.PutNextDWord_Arm(mWordIndexInVerse);
		builder.PutNextDWord_Arm(mRelativeRecord);
		builder.PutNextDWord_Arm(mRelativeOffset);
	}

	/** Reads a location written by SaveSettings. */
	public void RestoreSettings(otByteParser parser)
	{
		mDocId = parser.NextDWord_FromArm() & 0xFFFFFFFFL;
		mTimestamp = parser.NextDWord_FromArm();
		mBook = parser.NextDWord_FromArm();
		mChapter = parser.NextDWord_FromArm();
		mVerse = parser.NextDWord_FromArm();
		mWordIndexInVerse = parser.NextDWord_FromArm();
		mRelativeRecord = parser.NextDWord_FromArm();
		mRelativeOffset = parser.NextDWord_FromArm();
	}
}
