package core.otBook.library;

import core.otBook.bookDatabase.Database11;
import core.otBook.library.drm.DRMManager;
import core.otFoundation.datasource.android.AndroidDataSource;
import core.otData.managedData.otManagedDataManager;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import unnamed.DataContext;
import unnamed.DocumentProduct;
import unnamed.DrmInfo;
import unnamed.ManagedObject;
import unnamed.TextString;
import unnamed.ValueDictionary;

/**
 * A book of the old library: one PDB file found by the file scan (or a plain OTML text). Its
 * header fields are read from the file's data source; its Database11 is opened on first use.
 */
public class otDocument extends LibraryItem
{
	public static final char[] TITLE_COL_char = "title\0".toCharArray();

	protected otURL mUrl = new otURL();
	protected long mDocId;
	protected otString mAbbreviatedTitle = new otString();
	protected long mUserCategories;
	protected long mTimeStamp;
	protected int mOpenStatus;
	protected boolean mIsEmbedded;
	protected boolean mDisplayInLibrary = true;
	protected boolean mStoreInfoSet;
	protected int mPrimaryDisplayFontGroup;
	protected int mEncryptionFlags;
	protected boolean mDocumentInfoRead;
	protected otString mPlainText;
	protected otMutableArray mAuthors = new otMutableArray();
	protected otMutableArray mAlternateCategories = new otMutableArray();
	protected otMutableArray mPublishers = new otMutableArray();
	protected otIDataSource mDataSource;
	protected Database11 mDatabase;
	protected PdbFile mPdbFile;

	/** The document's PDB file: its database, build time and the cached first text record. */
	public class PdbFile
	{
		protected int mStartTextRecord = -1;

		public Database11 GetDatabase() { return otDocument.this.GetDatabase(); }

		public long GetBuildTimestamp() { return otDocument.this.GetTimeStamp(); }

		public boolean HasCachedStartTextRecord() { return mStartTextRecord >= 0; }

		public void SetStartTextRecord(int record) { mStartTextRecord = record; }
	}

	public otDocument()
	{
	}

	public static char[] ClassName() { return "otDocument\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public static String TableName() { return "user_document_details"; }

	/** The document the old library lists under this id, or null. */
	public static otDocument GetExistingDocumentFromDocId(long docId)
	{
		return LibraryData.Instance().GetDocumentFromDocId((int) docId);
	}

	/** The stored document (the library's document row) with this id, titled as its row; null when there is none. */
	public static otDocument GetExistingDocumentFromDocIdWithManager(otManagedDataManager manager, long docId)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null || !context.objectExists(docId, DocumentProduct.TableName(), false))
			return null;
		otDocument document = new otDocument();
		document.SetDocId(docId);
		TextString title = new ManagedObject(docId, DocumentProduct.TableName(), context).getStringAtColumnNamed("title");
		if (title != null)
			document.SetTitle(new otString(title.value));
		return document;
	}

	/** The stored document with this id, or a new row stored under it; null when it can't be written. */
	public static otDocument GetExistingOrCreateNewDocumentFromDocIdWithManager(otManagedDataManager manager, long docId)
	{
		otDocument document = GetExistingDocumentFromDocIdWithManager(manager, docId);
		if (document != null)
			return document;
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null || !context.insertRow(docId, new ValueDictionary(), DocumentProduct.TableName()))
			return null;
		document = new otDocument();
		document.SetDocId(docId);
		return document;
	}

	public boolean IsDocument() { return true; }

	public otString GetDisplayName() { return mTitle; }

	public int GetDocId() { return (int) mDocId; }

	public void SetDocId(long docId) { mDocId = docId; }

	public long GetObjectId() { return mDocId; }

	public long GetProductId() { return mDocId; }

	public otString GetTitle() { return mTitle; }

	public void SetTitle(otString title) { mTitle.Strcpy(title); }

	public otString GetAbbreviatedTitle() { return mAbbreviatedTitle.Length() > 0 ? mAbbreviatedTitle : mTitle; }

	public void SetAbbreviatedTitle(otString title) { mAbbreviatedTitle.Strcpy(title); }

	/** The title, followed by the abbreviation in parentheses when it differs. */
	public otString GetFullTitle()
	{
		otString full = new otString(mTitle);
		if (mAbbreviatedTitle.Length() > 0 && !mAbbreviatedTitle.Equals(mTitle))
		{
			full.Append(" (\0".toCharArray());
			full.Append(mAbbreviatedTitle);
			full.Append(")\0".toCharArray());
		}
		return full;
	}

	public otURL GetUrl() { return mUrl; }

	public void SetUrl(otURL url) { mUrl.Strcpy(url); }

	public void SetOpenStatus(int openStatus) { mOpenStatus = openStatus; }

	public boolean IsEmbedded() { return mIsEmbedded; }

	public void SetIsEmbedded(boolean embedded) { mIsEmbedded = embedded; }

	public boolean DisplayInLibraryList() { return mDisplayInLibrary; }

	public boolean IsDisplayInLibrary() { return mDisplayInLibrary; }

	public void SetDisplayInLibrary(boolean display) { mDisplayInLibrary = display; }

	public void SetStoreInfoSet(boolean set) { mStoreInfoSet = set; }

	public long GetUserCategories() { return mUserCategories; }

	public long GetTimeStamp() { return mTimeStamp; }

	public int GetPrimaryDisplayFontGroup() { return mPrimaryDisplayFontGroup; }

	/** The Palm header's attribute bits (0x2000 encrypted dictionaries, 0x4000 encrypted images). */
	public int GetEncryptionFlags() { return mEncryptionFlags; }

	public otMutableArray GetAuthors() { return mAuthors; }

	public otMutableArray GetAleternateCategories() { return mAlternateCategories; }

	public void AddAuthor(Object author) { mAuthors.Append(author); }

	public void AddPublisher(Object publisher) { mPublishers.Append(publisher); }

	/** A plain OTML text document has no PDB file behind it. */
	public boolean IsPlainTextDocument() { return mPlainText != null; }

	public otString GetPlainText() { return mPlainText; }

	/** Reads id, titles, categories, font group, time and attribute bits from the file's headers. */
	public void LoadDocumentInfoFromDataSource(otIDataSource ds)
	{
		if (ds == null)
			return;
		mDataSource = ds;
		mDocId = ds.GetDocId();
		otIDataSource.DocHeader12 header = ds.GetDocHeader12();
		if (header != null)
		{
			mTitle.Strcpy(header.Title);
			mAbbreviatedTitle.Strcpy(header.AbbrevTitle);
			mUserCategories = header.UserCategory01 & 0xffffffffL;
			mPrimaryDisplayFontGroup = header.PrimaryDisplayFontGroup;
		}
		if (ds.GetPalmPilotHeader() != null)
			mEncryptionFlags = ds.GetPalmPilotHeader().attributes;
		mTimeStamp = ds.GetCreationDate() & 0xffffffffL;
		mDocumentInfoRead = true;
	}

	public void ResetDocumentInfoRead() { mDocumentInfoRead = false; }

	/** Drops the opened database, so the next GetDatabase reopens the file. */
	public void ResetHasContentDatabase()
	{
		if (mDatabase != null)
			mDatabase.Close();
		mDatabase = null;
	}

	/** A plain text is always there; a PDB document when its file exists. */
	public boolean IsDownloaded()
	{
		if (IsPlainTextDocument())
			return true;
		otIDataSource ds = GetDataSource();
		return ds != null && (ds.IsOpen() || ds.Exists());
	}

	protected otIDataSource GetDataSource()
	{
		if (mDataSource == null && mUrl.Length() > 0)
			mDataSource = new AndroidDataSource(mUrl);
		return mDataSource;
	}

	/** Opens the book's Database11 on first use; null (with the error manager's error) when it fails. */
	public Database11 GetDatabase()
	{
		if (mDatabase == null && !IsPlainTextDocument())
			mDatabase = Database11.GetDatabaseForDatasource(GetDataSource());
		return mDatabase;
	}

	public Object LockDatabase() { return GetDatabase(); }

	public void UnlockDatabase(Object database) { }

	public PdbFile GetPdbFile()
	{
		if (IsPlainTextDocument())
			return null;
		if (mPdbFile == null)
			mPdbFile = new PdbFile();
		return mPdbFile;
	}

	/** DRM: the manager blocks a document whose product is blocked. */
	public boolean ShouldBlockAccess()
	{
		return DRMManager.Instance().isProductBlocked(mDocId);
	}

	/** DRM: a "prompt" violation policy (2) asks the reader before the document opens. */
	public boolean ShouldPromptOnAccess()
	{
		DrmInfo entry = DRMManager.Instance().findProductEntry(mDocId);
		return entry != null && entry.violationPolicy == 2;
	}
}
