package core.otFoundation.datasource;

import core.otBook.bookDatabase.PalmPilotDb;
import core.otBook.bookDatabase.otRecordLayout;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

/**
 * A book file: a stream of bytes with a current position, seen as numbered records grouped into
 * sections by usage. Open mode 1 reads, 2 writes a new file, 3 appends.
 */
public abstract class otIDataSource extends otObject
{
	/** The document header kept in record 0. */
	public static class DocHeader12
	{
		public int OtDocBuilderRegistrationId;
		public int UserCategory01;
		public int UserCategory02;
		public otString Title = new otString();
		public otString AbbrevTitle = new otString();
		public otString Author01 = new otString();
		public otString Author02 = new otString();
		public otString Author03 = new otString();
		public otString Author04 = new otString();
		public otString HandheldTitle = new otString();
		public otString IPhoneVideoFile = new otString();
		public otString BlackBerryVideoFile = new otString();
		public long DatabaseProductRegistration;
		public int DocumentVersion;
		public int FileCreationTime;
		public int CreationLocation;
		public long idOfPdbForDictionaries;
		public long DocIdOfDefaultDictionary;
		public long DocIdOfNotesFile;
		public long DownloadProductId;
		public int PrimaryUserLanguageCategory;
		public int PrimaryDisplayFontGroup;
		public int mCoverImgRecord_01;
		public int mCoverImgRecord_02;
		public int SpecialFlags;
		public int mDRMPolicy;
		public int MinimumFeatureBuildNumber;
		public int FirstVerseNavRecord;
		public int NumVerseNavTopItems;
		public int FirstVerseNavTopLevelRecord;
		public int FirstVerseNavTopLevelOffset;
		public int NumTOCNavTopItems;
		public int FirstTOCNavTopLevelRecord;
		public int FirstTOCNavTopLevelOffset;
		public int NumDictNavTopItems;
		public int FirstDictNavTopLevelRecord;
		public int FirstDictNavTopLevelOffset;

		public void Clear() { copyFrom(new DocHeader12()); }

		public void SetDownloadProductId(long productId) { DownloadProductId = productId; }

		public void SetVideoFiles(otString iPhoneFile, otString blackBerryFile)
		{
			IPhoneVideoFile.Strcpy(iPhoneFile == null ? new otString() : iPhoneFile);
			BlackBerryVideoFile.Strcpy(blackBerryFile == null ? new otString() : blackBerryFile);
		}

		private void copyFrom(DocHeader12 h)
		{
			for (java.lang.reflect.Field f : DocHeader12.class.getFields())
			{
				try { f.set(this, f.getType() == otString.class ? new otString((otString) f.get(h)) : f.get(h)); }
				catch (IllegalAccessException e) { throw new IllegalStateException(e); }
			}
		}
	}

	public DocHeader12 mDocHeader12 = new DocHeader12();
	public otRecordLayout[] mRecordLayout;

	public static char[] ClassName() { return "otIDataSource\0".toCharArray(); }

	/**
	 * The platform's (Android's) data source for the file at the URL, not yet opened. The class is
	 * looked up by name so this base class does not depend on the platform package.
	 */
	public static otIDataSource CreateInstanceFromURL(otURL url)
	{
		try
		{
			return (otIDataSource) Class.forName("core.otFoundation.datasource.android.AndroidDataSource")
					.getConstructor(otURL.class).newInstance(url);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("No platform data source", e);
		}
	}
	@Override
	public char[] GetClassName() { return ClassName(); }

	// ---- stream ----
	public abstract int Open(int mode);
	public abstract boolean Close();
	public abstract boolean IsOpen();
	public abstract int otTell();
	public abstract void otSeek(int offset);
	public abstract int otFileLength();
	public abstract int otRead(byte[] data, int lengthToRead);
	public abstract int otRead(byte[] data, int startIndex, int lengthToRead);
	public abstract int otWrite(byte[] data, int lengthToWrite);
	public abstract int otWrite(byte[] data, int length, int atOffset);
	public abstract int otWriteModify(int offset, byte[] data, int lengthToWrite);

	// ---- file ----
	/** A data source with no file of its own (one in memory) has none to find or delete. */
	public boolean Exists() { return false; }
	public boolean CanDelete() { return false; }
	public void DeleteFile() { }

	// ---- records ----
	public abstract void SetURL(otURL url);
	/** The file this source reads; null for a source with no file. */
	public otURL GetURL() { return null; }
	public abstract int GetOpenMode();
	public abstract boolean IsWriteable();
	public abstract PalmPilotDb GetPalmPilotHeader();
	public abstract long GetDocId();
	public abstract int GetUserCategory01();
	public abstract int GetCreationDate();
	public abstract boolean IsDocumentUserText();
	public abstract DocHeader12 GetDocHeader12();
	/** The document id of the dictionary this book's words come from, as its header names it. */
	public long GetDocIdOfDefaultDictionary() { return GetDocHeader12().DocIdOfDefaultDictionary; }

	/** The usage of the record table section holding the record; 0 when no section holds it. */
	public int GetUsageFromRecordNumber(int record)
	{
		for (int i = 0; mRecordLayout != null && i < mRecordLayout.length && mRecordLayout[i] != null && mRecordLayout[i].RecordUsage != 0; i++)
		{
			otRecordLayout section = mRecordLayout[i];
			if (record >= section.BeginRecordNumber && record < section.BeginRecordNumber + section.NumberRecords)
				return section.RecordUsage;
		}
		return 0;
	}

	/** The document id of the notes file this book names in its header. */
	public long GetDocIdOfNotesFile() { return GetDocHeader12().DocIdOfNotesFile; }
	public abstract int GetNumberOfRecords();
	public abstract int GetFirstRecordNumber(int recordUsage);
	public abstract int GetNumberOfRecords(int recordUsage);
	public abstract int GetRecordSize(int record);
	public abstract Object LockRecordPtr(int record);
	public abstract void UnlockRecordPtr(Object recordPtr);
	public abstract int ReadRecord(int record, byte[] buffer, int offset);
	public abstract int WriteExistingRecord(int record, byte[] data, int length);
	public abstract void otSeekToRecord(int record);
	public abstract char[] GetStringFromRecordUsage(int recordUsage);

	// ---- writing ----
	public abstract void GetMemoryForAdditionalFields();
	public abstract void FreeMemoryForAdditionalFields();
	public abstract void InitializeForWriting(int numRecords);
	public abstract void SetRecordLength(int record, int length);
	public abstract void SetPalmRecordOffsetTable(int numRecords);
	public abstract void WritePalmAndDocHeaders(boolean rewrite);
	public abstract void SetDocumentHeader12(int otDocBuilderRegistrationId, int userCategory01, otString title,
			otString abbrevTitle, otString author01, otString author02, otString author03, otString author04,
			otString handheldTitle, long databaseProductRegistration, int documentVersion, int fileCreationTime,
			int creationLocation);
}
