/*
 * Reads and writes a Palm-style book on top of the stream calls a subclass supplies (otSeek,
 * otRead, otWrite, otWriteModify, otFileLength). Reading runs ReadPalmHeader, which fills the
 * parallel offset and length tables, then ReadDocumentHeader, which parses record 0 into
 * mDocHeader12 and mRecordLayout. Writing runs InitializeForWriting, SetRecordLength for each
 * record, SetPalmRecordOffsetTable and WritePalmAndDocHeaders in that order, with header fields
 * and layouts set before the offset table, since record 0's size comes from them. Lookups by usage
 * stop at the first layout whose usage is 0.
 */
package core.otFoundation.datasource;

import core.otBook.bookDatabase.PalmPilotDb;
import core.otBook.bookDatabase.otRecordLayout;
import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

/**
 * Palm database container over the stream of a subclass. The file is the 78-byte Palm header, a
 * table of 8 bytes per record (68k offset, attributes, 3-byte id), two pad bytes, then the
 * records. Record 0 holds the document header and the record layout (Arm byte order).
 */
public abstract class otPalmDataSimulator extends otIDataSource
{
	/**
	 * Fixed number of layout slots; layouts past this many in a header are not read.
	 */
	protected static final int MAX_LAYOUT = 400;

	protected otURL mUrl = new otURL();
	protected PalmPilotDb mPalmHeader = new PalmPilotDb();
	protected int[] mRecordOffsets = new int[0];
	protected int[] mRecordLengths = new int[0];
	/**
	 * 0 once closed, otherwise the mode passed to Open; ReadDocumentHeader sets 1.
	 */
	protected int mOpenMode;
	protected byte[][] mReadRecords = new byte[5][];
	protected boolean[] mLockedRecords = new boolean[5];
	protected int mNumberReadRecords = 5;

	public static char[] ClassName() { return "otPalmDataSimulator\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	/** Drops the headers, record table and URL. */
	public void Clear()
	{
		// mOpenMode is left as it is; only Close resets it.
		mUrl.Clear();
		mPalmHeader.Clear();
		mDocHeader12.Clear();
		mRecordLayout = null;
		mRecordOffsets = new int[0];
		mRecordLengths = new int[0];
	}

	@Override
	public boolean Close()
	{
		mOpenMode = 0;
		return true;
	}

	@Override
	public void SetURL(otURL url) { mUrl.Strcpy(url); }

	@Override
	public otURL GetURL() { return mUrl; }

	@Override
	public int GetOpenMode() { return mOpenMode; }

	/**
	 * Sources opened in mode 2 or 3 are writeable while open.
	 */
	@Override
	public boolean IsWriteable() { return IsOpen() && mOpenMode != 1; }

	@Override
	public PalmPilotDb GetPalmPilotHeader() { return mPalmHeader; }

	@Override
	public long GetDocId() { return mPalmHeader.GetDocId(); }

	@Override
	public int GetUserCategory01() { return mDocHeader12.UserCategory01; }

	@Override
	public int GetCreationDate() { return mPalmHeader.dwTime3; }

	/** Category 1 of the header marks a document of the user's own text. */
	@Override
	public boolean IsDocumentUserText() { return (mDocHeader12.UserCategory01 & 1) != 0; }

	@Override
	public DocHeader12 GetDocHeader12() { return mDocHeader12; }

	@Override
	public int GetNumberOfRecords() { return mPalmHeader.GetNumRecs(); }

	protected otRecordLayout findLayout(int recordUsage)
	{
		if (mRecordLayout == null) return null;
		for (otRecordLayout l : mRecordLayout)
		{
			// A usage of 0 ends the list, so layouts after it are never searched.
			if (l.RecordUsage == 0) break;
			if (l.RecordUsage == recordUsage) return l;
		}
		return null;
	}

	/** 0 when the book has no section of that usage. */
	@Override
	public int GetFirstRecordNumber(int recordUsage)
	{
		otRecordLayout l = findLayout(recordUsage);
		return l == null ? 0 : l.BeginRecordNumber;
	}

	@Override
	public int GetNumberOfRecords(int recordUsage)
	{
		otRecordLayout l = findLayout(recordUsage);
		return l == null ? 0 : l.NumberRecords;
	}

	@Override
	public int GetRecordSize(int record)
	{
		// Records outside the table have size 0, which makes ReadRecord read nothing.
		return record >= 0 && record < mRecordLengths.length ? mRecordLengths[record] : 0;
	}

	@Override
	public void otSeekToRecord(int record)
	{
		// An out-of-range record leaves the position unchanged.
		if (record >= 0 && record < mRecordOffsets.length) otSeek(mRecordOffsets[record]);
	}

	@Override
	public Object LockRecordPtr(int record)
	{
		int size = GetRecordSize(record);
		if (!IsOpen() || record < 0 || record >= mRecordOffsets.length) return null;
		// Each call reads the record into a new array, so UnlockRecordPtr has nothing to release.
		byte[] data = new byte[size];
		ReadRecord(record, data, 0);
		return data;
	}

	@Override
	public void UnlockRecordPtr(Object recordPtr) { }

	@Override
	public int ReadRecord(int record, byte[] buffer, int offset)
	{
		otSeekToRecord(record);
		// buffer must hold offset plus the record's size in bytes.
		return otRead(buffer, offset, GetRecordSize(record));
	}

	@Override
	public int WriteExistingRecord(int record, byte[] data, int length)
	{
		// The length is cut to the record's size so that a longer buffer stops at the record's
		// end: 150 bytes into a 100-byte record write 100.
		return otWriteModify(mRecordOffsets[record], data, Math.min(length, GetRecordSize(record)));
	}

	@Override
	public char[] GetStringFromRecordUsage(int recordUsage)
	{
		// Ends in a NUL character like the ClassName strings.
		return ("Usage " + recordUsage + "\0").toCharArray();
	}

	// ---- reading ----

	private byte[] readBytes(int length)
	{
		byte[] b = new byte[length];
		// The count read is not checked; bytes past the end of the stream stay 0.
		otRead(b, length);
		return b;
	}

	/** Reads the Palm header and the record table from the start of the stream. */
	public void ReadPalmHeader()
	{
		otSeek(0);
		otByteParser parser = new otByteParser();
		parser.Initialize(readBytes(mPalmHeader.DBSize()));
		mPalmHeader.read(parser);
		int n = mPalmHeader.GetNumRecs();
		// Each table entry is 8 bytes; only the 68k-order offset is kept and the other 4 bytes are
		// skipped.
		parser.Initialize(readBytes(n * 8));
		mRecordOffsets = new int[n];
		mRecordLengths = new int[n];
		for (int i = 0; i < n; i++)
		{
			mRecordOffsets[i] = parser.NextDWord_From68k();
			parser.SkipByte(4);
		}
		// Each length is the gap to the next record's offset and the last runs to the file's end:
		// offsets 100 and 250 in a 400-byte file give 150 and 150.
		int fileLength = otFileLength();
		for (int i = 0; i < n; i++)
			mRecordLengths[i] = (i + 1 < n ? mRecordOffsets[i + 1] : fileLength) - mRecordOffsets[i];
	}

	/** Reads record 0; returns 0, or 203 when the book has no records. */
	public int ReadDocumentHeader()
	{
		if (mRecordOffsets.length == 0) return 203;
		// Set before parsing, so the source counts as read-only.
		mOpenMode = 1;
		otSeekToRecord(0);
		otByteParser p = new otByteParser();
		p.Initialize(readBytes(GetRecordSize(0)));
		DocHeader12 h = mDocHeader12;
		h.OtDocBuilderRegistrationId = p.NextDWord_FromArm();
		h.UserCategory01 = p.NextDWord_FromArm();
		h.UserCategory02 = p.NextDWord_FromArm();
		// The nine strings follow in the order strings() gives.
		for (otString s : strings(h)) readString(p, s);
		// Masking keeps these ids unsigned: a stored 0xFFFFFFFF becomes 4294967295, not -1.
		h.DatabaseProductRegistration = p.NextDWord_FromArm() & 0xFFFFFFFFL;
		h.DocumentVersion = p.NextDWord_FromArm();
		h.FileCreationTime = p.NextDWord_FromArm();
		h.CreationLocation = p.NextDWord_FromArm();
		h.idOfPdbForDictionaries = p.NextDWord_FromArm() & 0xFFFFFFFFL;
		h.DocIdOfDefaultDictionary = p.NextDWord_FromArm() & 0xFFFFFFFFL;
		h.DocIdOfNotesFile = p.NextDWord_FromArm() & 0xFFFFFFFFL;
		h.DownloadProductId = p.NextDWord_FromArm() & 0xFFFFFFFFL;
		int[] v = new int[18];
		for (int i = 0; i < v.length; i++) v[i] = p.NextDWord_FromArm();
		h.PrimaryUserLanguageCategory = v[0]; h.PrimaryDisplayFontGroup = v[1];
		h.mCoverImgRecord_01 = v[2]; h.mCoverImgRecord_02 = v[3]; h.SpecialFlags = v[4];
		h.mDRMPolicy = v[5]; h.MinimumFeatureBuildNumber = v[6]; h.FirstVerseNavRecord = v[7];
		h.NumVerseNavTopItems = v[8]; h.FirstVerseNavTopLevelRecord = v[9]; h.FirstVerseNavTopLevelOffset = v[10];
		h.NumTOCNavTopItems = v[11]; h.FirstTOCNavTopLevelRecord = v[12]; h.FirstTOCNavTopLevelOffset = v[13];
		h.NumDictNavTopItems = v[14]; h.FirstDictNavTopLevelRecord = v[15]; h.FirstDictNavTopLevelOffset = v[16];
		// The last of the 18 words is the number of 16-byte layouts that follow.
		int numLayouts = v[17];
		// Only allocates when no layout array exists yet.
		GetMemoryForAdditionalFields();
		for (int i = 0; i < numLayouts && i < MAX_LAYOUT; i++)
		{
			mRecordLayout[i].RecordUsage = p.NextDWord_FromArm();
			mRecordLayout[i].BeginRecordNumber = p.NextDWord_FromArm();
			mRecordLayout[i].NumberRecords = p.NextDWord_FromArm();
			mRecordLayout[i].DatabaseSection = p.NextDWord_FromArm();
		}
		return 0;
	}

	/**
	 * Skips offset bytes of the stream and returns how many were passed: skip may pass fewer bytes
	 * than asked, so it keeps skipping until offset is reached or the stream ends.
	 */
	protected static int SkipTo(java.io.InputStream in, int offset) throws java.io.IOException
	{
		long toSkip = offset;
		while (toSkip > 0)
		{
			long skipped = in.skip(toSkip);
			if (skipped <= 0)
			{
				if (in.read() < 0)
					break;
				// skip passed nothing but read took one byte, so that byte counts as skipped.
				skipped = 1;
			}
			toSkip -= skipped;
		}
		// With offset 10 and a stream that ends after 7 bytes this returns 7.
		return offset - (int) toSkip;
	}

	private static otString[] strings(DocHeader12 h)
	{
		// This order is the order on disk; SetDocumentHeader12 fills the first seven from its
		// parameters.
		return new otString[] { h.Title, h.AbbrevTitle, h.Author01, h.Author02, h.Author03, h.Author04,
				h.HandheldTitle, h.IPhoneVideoFile, h.BlackBerryVideoFile };
	}

	private static void readString(otByteParser p, otString s)
	{
		s.Clear();
		// A 16-bit count of UTF-16 code units, then the units, all in Arm order: "Hi" takes 6
		// bytes.
		int n = p.NextWord_FromArm();
		for (int i = 0; i < n; i++) s.Append((char) p.NextWord_FromArm());
	}

	// ---- writing ----

	@Override
	public void GetMemoryForAdditionalFields()
	{
		if (mRecordLayout == null)
		{
			mRecordLayout = new otRecordLayout[MAX_LAYOUT];
			for (int i = 0; i < MAX_LAYOUT; i++) mRecordLayout[i] = new otRecordLayout();
		}
	}

	@Override
	public void FreeMemoryForAdditionalFields() { mRecordLayout = null; }

	@Override
	public void InitializeForWriting(int numRecords)
	{
		mRecordOffsets = new int[numRecords];
		mRecordLengths = new int[numRecords];
	}

	@Override
	public void SetRecordLength(int record, int length) { mRecordLengths[record] = length; }

	private int numLayouts()
	{
		// Counts the leading layouts with a nonzero usage, up to MAX_LAYOUT; 0 when there is no
		// array.
		int n = 0;
		while (mRecordLayout != null && n < MAX_LAYOUT && mRecordLayout[n].RecordUsage != 0) n++;
		return n;
	}

	private byte[] buildDocumentHeader()
	{
		DocHeader12 h = mDocHeader12;
		// 3 words, 8 words, 18 words (the last the layout count) and 16 bytes per layout, plus 2
		// bytes and 2 per character for each string: with empty strings and 2 layouts, 12 + 32 +
		// 72 + 32 + 18 = 166 bytes.
		int size = 12 + 8 * 4 + 18 * 4 + numLayouts() * 16;
		for (otString s : strings(h)) size += 2 + s.Length() * 2;
		byte[] data = new byte[size];
		otByteBuilder b = new otByteBuilder();
		b.Initialize(data);
		b.PutNextDWord_Arm(h.OtDocBuilderRegistrationId);
		b.PutNextDWord_Arm(h.UserCategory01);
		b.PutNextDWord_Arm(h.UserCategory02);
		for (otString s : strings(h))
		{
			b.PutNextWord_Arm(s.Length());
			for (int i = 0; i < s.Length(); i++) b.PutNextWord_Arm(s.CharAt(i));
		}
		// The casts keep the low 32 bits, which the masks in ReadDocumentHeader read back as the
		// same unsigned value.
		b.PutNextDWord_Arm((int) h.DatabaseProductRegistration);
		b.PutNextDWord_Arm(h.DocumentVersion);
		b.PutNextDWord_Arm(h.FileCreationTime);
		b.PutNextDWord_Arm(h.CreationLocation);
		b.PutNextDWord_Arm((int) h.idOfPdbForDictionaries);
		b.PutNextDWord_Arm((int) h.DocIdOfDefaultDictionary);
		b.PutNextDWord_Arm((int) h.DocIdOfNotesFile);
		b.PutNextDWord_Arm((int) h.DownloadProductId);
		int[] v = { h.PrimaryUserLanguageCategory, h.PrimaryDisplayFontGroup, h.mCoverImgRecord_01,
				h.mCoverImgRecord_02, h.SpecialFlags, h.mDRMPolicy, h.MinimumFeatureBuildNumber,
				h.FirstVerseNavRecord, h.NumVerseNavTopItems, h.FirstVerseNavTopLevelRecord,
				h.FirstVerseNavTopLevelOffset, h.NumTOCNavTopItems, h.FirstTOCNavTopLevelRecord,
				h.FirstTOCNavTopLevelOffset, h.NumDictNavTopItems, h.FirstDictNavTopLevelRecord,
				h.FirstDictNavTopLevelOffset, numLayouts() };
		for (int x : v) b.PutNextDWord_Arm(x);
		for (int i = 0; i < numLayouts(); i++)
		{
			b.PutNextDWord_Arm(mRecordLayout[i].RecordUsage);
			b.PutNextDWord_Arm(mRecordLayout[i].BeginRecordNumber);
			b.PutNextDWord_Arm(mRecordLayout[i].NumberRecords);
			b.PutNextDWord_Arm(mRecordLayout[i].DatabaseSection);
		}
		return data;
	}

	/** Lays the records out after the headers; record 0 takes the size of the document header. */
	@Override
	public void SetPalmRecordOffsetTable(int numRecords)
	{
		// Record 0's length comes from the header as it stands now, so later changes to header
		// strings or layouts leave the offsets wrong.
		if (numRecords > 0) mRecordLengths[0] = buildDocumentHeader().length;
		// Records begin after the Palm header, 8 bytes per table entry and 2 pad bytes: with a
		// 78-byte header, 3 records and lengths 166, 50 and 70, the offsets are 104, 270 and 320.
		int offset = mPalmHeader.DBSize() + numRecords * 8 + 2;
		for (int i = 0; i < numRecords; i++)
		{
			mRecordOffsets[i] = offset;
			offset += mRecordLengths[i];
		}
	}

	/** Writes the Palm header, the record table and record 0 at the current position. */
	@Override
	public void WritePalmAndDocHeaders(boolean rewrite)
	{
		int n = mRecordOffsets.length;
		// The 2 pad bytes at the end stay 0 from the new array.
		byte[] header = new byte[mPalmHeader.DBSize() + n * 8 + 2];
		otByteBuilder b = new otByteBuilder();
		b.Initialize(header);
		mPalmHeader.write(b);
		for (int i = 0; i < n; i++)
		{
			b.PutNextDWord_68k(mRecordOffsets[i]);
			// The second word of each entry carries the record's index.
			b.PutNextDWord_68k(i);
		}
		// Without rewrite the headers go at the current position, so record 0 lands at the first
		// offset from SetPalmRecordOffsetTable only when that position is 0.
		if (rewrite) otSeek(0);
		otWrite(header, header.length);
		byte[] docHeader = buildDocumentHeader();
		otWrite(docHeader, docHeader.length);
	}

	@Override
	public void SetDocumentHeader12(int otDocBuilderRegistrationId, int userCategory01, otString title,
			otString abbrevTitle, otString author01, otString author02, otString author03, otString author04,
			otString handheldTitle, long databaseProductRegistration, int documentVersion, int fileCreationTime,
			int creationLocation)
	{
		DocHeader12 h = mDocHeader12;
		h.OtDocBuilderRegistrationId = otDocBuilderRegistrationId;
		h.UserCategory01 = userCategory01;
		otString[] from = { title, abbrevTitle, author01, author02, author03, author04, handheldTitle };
		otString[] to = strings(h);
		// Null strings become empty; the two video file names and UserCategory02 are not changed
		// here.
		for (int i = 0; i < from.length; i++) to[i].Strcpy(from[i] == null ? new otString() : from[i]);
		h.DatabaseProductRegistration = databaseProductRegistration;
		h.DocumentVersion = documentVersion;
		h.FileCreationTime = fileCreationTime;
		h.CreationLocation = creationLocation;
	}
}
