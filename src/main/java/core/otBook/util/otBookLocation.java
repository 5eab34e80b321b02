package core.otBook.util;

import core.otFoundation.object.otObject;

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

	public static char[] ClassName() { return "otBookLocation\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otBookLocation() { }

	public long GetDocId() { return mDocId; }
	public int GetBook() { return mBook; }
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

	public boolean HasRecordOffset() { return mRelativeRecord >= 0; }

	public void SetRecordOffsetFromLocation(otBookLocation other)
	{
		SetRelativeRecordOffset(other.mRelativeRecord, other.mRelativeOffset, other.mDocId);
	}
}
