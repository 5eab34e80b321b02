package core.otBook.util;

import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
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
	public static otBookLocation CreateFromPool() { return new otBookLocation(); }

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
		mTimestamp = other.mTimestamp;
	}

	/** Same document, verse, word and record offset. */
	public boolean Equals(otBookLocation other)
	{
		return other != null && mDocId == other.mDocId && mBook == other.mBook && mChapter == other.mChapter
				&& mVerse == other.mVerse && mWordIndexInVerse == other.mWordIndexInVerse
				&& mRelativeRecord == other.mRelativeRecord && mRelativeOffset == other.mRelativeOffset;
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
