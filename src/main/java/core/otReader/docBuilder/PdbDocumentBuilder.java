package core.otReader.docBuilder;

import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.PalmPilotDb;
import core.otBook.bookDatabase.otRecordLayout;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otByteArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.textRendering.TagStack;

/**
 * One instance holds the state for a single document: text record 0 is opened in the constructor,
 * and the text, layout, anchor, search-index and header data are added by later calls. The text
 * record count and layout counters are set only in the constructor and are never reset.
 */
public class PdbDocumentBuilder extends otObject
{
	public int PutOTMLInBR4Folder;
	protected DictionaryBuilder mAnchorDictBuilder;
	public otMutableArray<otObject> mImages;
	protected int mNumberHeaderRecords;
	protected int mOffsetInLineBreakTable; //  number of table entries in table
	public char[] mOutputPath;
	public char[] mRegistrationFileName;
	protected DictionaryBuilder mTextDicBuilder;
	protected DictionaryBuilder mTocDicBuilder;
	protected int mWordOffsetInCurrentRecord;
	public char[] m_TempFileName;
	public int mCheckBoxIndex = 0;
	protected otIDataSource mDataSource = null;
	protected char[] tempLogBuffer = new char[1000];
	protected char[] bcv_error_buffer = new char[40];
	/**
	 * Capacity of each text record in 16-bit words, with the six header words included. Each
	 * record buffer is twice this many bytes (1024 by default), and AppendWord opens a new record
	 * when the write offset reaches this value.
	 */
	protected int mTextRecordSize_Short = 512;
	protected otMutableArray<otObject> mAnchorTableRecords = null;
	protected otByteBuilder RecordsDataByteBuilder = new otByteBuilder();
	protected otByteBuilder RecordHeaderByteBuilder = new otByteBuilder();
	protected otByteBuilder CopyrightByteBuilder = new otByteBuilder();
	protected otString mIPhoneVideoFile = null;
	protected otString mBlackBerryVideoFile = null;
	/**
	 * Number of entries in the current record's line-break table. It is written as header word 0
	 * when the record is closed and then reset to 0.
	 */
	protected int Count_itemsTextRecordHeader = 0;
	/**
	 * LastLineBreakInLJTableOffset is the word offset of the latest table entry and drives the
	 * 100-word spacing rule. LastLineBreakOffset and LastLineBreakRecord track the latest
	 * line-breaking tag whether or not it got a table entry; that offset is counted after the six
	 * header words.
	 */
	public int LastLineBreakInLJTableOffset = 0;
	public int LastLineBreakOffset = 0;
	public int LastLineBreakRecord = 0;
	/**
	 * Up to five word offsets of line breaks in the current record, which become header words 1 to
	 * 5. 0xFFFF marks an unused slot.
	 */
	protected int[] OffsetToLineBreaks = new int[5];
	/**
	 * Indexed by 0-based text record number, not database record number. 256 slots are allocated,
	 * but HasRecordsFree caps use at mTextRecordSize.
	 */
	protected byte[][] mTextRecordsData;
	/**
	 * Length of each text record in words, header included; the byte length is twice this.
	 */
	protected int[] mTextRecordLengths;
	/**
	 * Usage code of each text record, copied from mCurrentTextRecordUsage when the record is
	 * opened. LayoutPdbRecords turns runs of equal codes into layout sections.
	 */
	protected int[] mTextRecordUsage;
	protected int mNumTextRecord;
	/**
	 * Despite the name, this is the maximum number of text records (236 from the constructor),
	 * checked by HasRecordsFree.
	 */
	protected int mTextRecordSize;
	protected otMutableArray<otObject> mBCV_Collection;
	public byte[][] mHeaderRecordsData;
	public int[] mHeaderRecordsLen;
	protected int mGroupStart; // 65535 means not in a group
	protected BuildMessageLog mMsgLog;
	protected int mNumNoSpaceChars;
	protected VerseTreeBuilder mVerseBuilder;
	protected TOCTreeBuilder mTocBuilder;
	protected TOCTreeBuilder mDictTocBuilder;
	/**
	 * Database record number of text record 0; it equals the header record count once
	 * LayoutPdbRecords has run.
	 */
	public int mStartingTextRecord;
	/**
	 * mIndexRecordLayoutSection is the next free slot in the data source's mRecordLayout table.
	 * mNextAvailableRecord is the first database record number not yet covered by a section.
	 * AddRecordLayoutSection advances both.
	 */
	protected int mIndexRecordLayoutSection;
	protected int mNextAvailableRecord;
	public boolean bRunFromDocBuilder;
	public otString CoverImageFileName;
	public otString Title;
	public otString AbbrevTitle;
	public otString Author01;
	public otString Author02;
	public otString Author03;
	public otString Author04;
	public otString HandheldTitle;
	public otString PublisherNotesFile;
	public otString CrossReferencesFile;
	public otString AuxInfoFile;
	public otString PDBOutputFileName;
	protected int NumberOfTextJumpTableRecords;
	protected int NumberOfTocJumpTableRecords;
	protected int NumberOfAnochorDictJumpTableRecords;
	public int mOtDocBuilderRegistrationId;
	public int UserCategory01;
	public int UserCategory02;
	public long DocIdOfDefaultDictionary;
	public otMutableArray<otObject> Categories;
	public long DatabaseProductRegistration;
	public int DocumentVersion;
	public int CreationLocation;
	public int PrimaryUserLanguageCategory;
	public int PrimaryDisplayFontGroup;
	public boolean bSetOutputPath;
	public boolean mCheckHeaderData;
	public boolean mCheckNav;
	public boolean bCopyrightTagStart;
	public boolean bPopupShortCopyrightTagStart;
	public int mLengthCopyrightCompressedRecord;
	public byte[] mCompressedCopyrightTextRecord;
	public otString mUncompressedCopyrightText;
	/**
	 * Anchor list supplied by SetDataSource and read by BuildAnchorTableData and
	 * PostProcessFindAnchorEntry.
	 */
	public otMutableArray<AnchorTable> mAnchorTableCollection;
	public int mPopupShortLengthCopyrightUnCompressedRecord;
	public short[] mPopupShortUnCompressedCopyrightTextRecord;
	public otString mPopupShortCopyrightOnFirstTimeUsageText;
	public otMutableArray<otObject> mBitmapRecordsCollection;
	public int idxAnchor;
	public int last_index_anchor_location;
	protected int LastBook;
	public int mCurrentTextRecordUsage;
	protected int mCoverImageSize;
	protected byte[] mCoverImageData;
	protected int mNumberBitmapRecords;
	/**
	 * One more than the number of bitmap records: LayoutPdbRecords reserves BitmapIndex-1 records,
	 * so 0 or 1 reserves none.
	 */
	public int BitmapIndex;
	/**
	 * Database record number of the first bitmap record, or 0 with no bitmaps. GetRecordData and
	 * GetRecordLength treat records from here on as empty.
	 */
	public int FirstBitmapRecordIndex;
	public int count_OTML_VERSE_LOCATION_MARKER_6byte;
	public int count_LOCATION_MARKER_8byte;
	public int count_OTML_START_XRO_PUBNOTE_TAG_6byte;
	public int count_OTML_START_HYPERLINK_BIBLE_TAG_8byte;
	public int count_Tags;
	public int size_bytes_TextRecordHeader;
	public int mCountWordsInDB;
	public int countWord;
	public int count_TotalMorphs;
	public int count_TotalLemmas;
	public int count_UniqueMorphs;
	public int count_UniqueLemmas;
	public int count_OTML_START_MORPHOLOGY_TAG;
	public int count_OTML_END_MORPHOLOGY_TAG;
	public int count_TOCs;
	public int length_TOCstrings;
	/**
	 * mLastLJTag is the mCountWordsInDB value at the latest line-breaking tag. LargestLineBreakGap
	 * keeps the longest run of words between two such tags.
	 */
	protected int mLastLJTag;
	protected int LargestLineBreakGap;
	protected int mNumberVerseInfoRecords;
	protected int mNumberTocInfoRecords;
	protected int mNumberDictTocInfoRecords;
	public int mBook;
	public int mChapter;
	public int mVerse;
	public int mLineNumber;
	/**
	 * Index record built by BuildAnchorTableData, with its used length in bytes.
	 */
	protected byte[] mAnchorTableIndexRecord;
	protected int mAnchorTableIndexLen;
	public TagStack mTagStack;
	public boolean bDoNotCheckTags;
	public int mDebugLevel;
	public int mStartVerseInParser;
	protected int count_XROTagError;
	public boolean mPublisherNotesInSeperateFile;
	public boolean mPublisherNotesFile;
	public long mDocIdOfNotesFile;
	public int NumberOfHeaderRecordsInNotes;
	/**
	 * Search index records, filled in slot order by AddSearchIndexRecord. The slot count is fixed
	 * by SetNumberOfSearchIndexRecords.
	 */
	protected byte[][] mSearchIndexRecords;
	protected int[] mSearchIndexRecordsLen;
	protected int mNumSearchIndexRecords;
	public boolean bBr40_OTML_UTF_8_Compatable;
	public boolean bPopupShortCopyrightOnFirstTimeUsage;
	public int mFileCreationTime;
	public boolean bDownloadProductOnFirstLoad;
	public int mDownloadProductId;
	public int mDRMPolicy;
	public boolean bOpenTOCOnLoad;
	public int countImportantTagsSkipped_DoNotReleaseResource;
	public int[] FeatureSetCount;
	public int MinimumFeatureBuildNumber;
	public int Master_MinimumFeatureBuildNumber;

	public static char[] ClassName()
	{ 
		return "PdbDocumentBuilder\0".toCharArray();
	}
	
	@Override
	public char[] GetClassName()
	{
		return "PdbDocumentBuilder\0".toCharArray(); 
	}
	
	public PdbDocumentBuilder(
			DictionaryBuilder textDicBuilder,
			DictionaryBuilder tocDicBuilder,
			DictionaryBuilder anchorDictBuilder,
			VerseTreeBuilder verseBuilder,
			TOCTreeBuilder tocBuilder, 
			TOCTreeBuilder dictTocBuilder, BuildMessageLog msgLog)
	{
		// All five line-break slots start unused (0xFFFF), so a record closed without breaks
		// carries no valid offsets in its header.
		for(int d=0;d<5;d++)
			OffsetToLineBreaks[d] = 0xffff;
		 
		mTextRecordsData = new byte[256][];
		mTextRecordLengths = new int[256];
		mTextRecordUsage = new int[256];
		mNumTextRecord = 0;
		// Record-count limit. At 236, below the 256 slots allocated above, HasRecordsFree turns
		// false before any index passes the end of these arrays.
		mTextRecordSize = 236;
		mBCV_Collection = new otMutableArray<otObject>();
		mHeaderRecordsData = (byte[][])null;
		mHeaderRecordsLen = null;
		mGroupStart = 0xFFFF;
		mMsgLog   = msgLog;
		mNumNoSpaceChars = 0;

		mVerseBuilder  = verseBuilder;
		mTocBuilder    = tocBuilder;
		mDictTocBuilder = dictTocBuilder;
		mStartingTextRecord = 0;
		mIndexRecordLayoutSection = 0;
		mNextAvailableRecord = 0;

		bRunFromDocBuilder = true;

		CoverImageFileName = new otString();
		Title = new otString();
		AbbrevTitle = new otString();
		Author01 = new otString();
		Author02 = new otString();
		Author03 = new otString();
		Author04 = new otString();
		HandheldTitle = new otString();

		PublisherNotesFile = new otString();
		CrossReferencesFile = new otString();
		AuxInfoFile = new otString();

		PDBOutputFileName = new otString();

		NumberOfTextJumpTableRecords = 0;
		NumberOfTocJumpTableRecords = 0;
		NumberOfAnochorDictJumpTableRecords = 0;

		mOtDocBuilderRegistrationId = 0;
		UserCategory01 = 0;
		UserCategory02 = 0;
		DocIdOfDefaultDictionary = 0;
		Categories = new otMutableArray<otObject>();
		DatabaseProductRegistration = 0;
		DocumentVersion = 0;
		CreationLocation = 0;

		PrimaryUserLanguageCategory = 0;
		PrimaryDisplayFontGroup = 0;

		bSetOutputPath = false;
		mCheckHeaderData = false;
		mCheckNav = false;
		bCopyrightTagStart = false;
		bPopupShortCopyrightTagStart = false;
		mLengthCopyrightCompressedRecord = 6;
		mCompressedCopyrightTextRecord = new byte[60000];
		mCompressedCopyrightTextRecord[0] =0;
		mUncompressedCopyrightText = new otString("  \0".toCharArray());
		mAnchorTableCollection = null;
		mPopupShortLengthCopyrightUnCompressedRecord = 0;
		mPopupShortUnCompressedCopyrightTextRecord = new short[802]; 
		for(int i=0;i<802;i++)
			mPopupShortUnCompressedCopyrightTextRecord[i] = 0;
		mPopupShortCopyrightOnFirstTimeUsageText = new otString("  \0".toCharArray());

		mBitmapRecordsCollection = new otMutableArray<otObject>();

		idxAnchor = 0;
		last_index_anchor_location =0;
		LastBook = 0;
		mCurrentTextRecordUsage =0;
		// Opens text record 0 with usage 12. With no earlier record, no line-break header is
		// written and nothing is shrunk; the call comes after the fields it reads are set.
		StartNewTextRecord(12);
		mCoverImageSize = 0;
		mCoverImageData = (byte[])null;

		mNumberBitmapRecords = 0;
		BitmapIndex = 0;
		FirstBitmapRecordIndex = 0;
		count_OTML_VERSE_LOCATION_MARKER_6byte = 0;
		count_LOCATION_MARKER_8byte = 0;

		count_OTML_START_XRO_PUBNOTE_TAG_6byte = 0;
		count_OTML_START_HYPERLINK_BIBLE_TAG_8byte = 0;

		count_Tags = 0;
		size_bytes_TextRecordHeader = 0;

		mCountWordsInDB = 0;
		countWord = 0;

		count_TotalMorphs = 0;
		count_TotalLemmas = 0;

		count_UniqueMorphs = 0;
		count_UniqueLemmas = 0;

		count_OTML_START_MORPHOLOGY_TAG = 0;
		count_OTML_END_MORPHOLOGY_TAG = 0;

		count_TOCs = 0;
		length_TOCstrings = 0;

		mLastLJTag = 0;
		LargestLineBreakGap = 0;

		mNumberVerseInfoRecords = 0;
		mNumberTocInfoRecords = 0;
		mNumberDictTocInfoRecords = 0;

		mBook = 0;
		mChapter = 0;
		mVerse = 0;
		mLineNumber = 0;

		mAnchorTableIndexRecord = null;
		mAnchorTableIndexLen = 0;
		mAnchorTableRecords = null;

		mTagStack    = new TagStack(100);
		bDoNotCheckTags = false;
		mDebugLevel = 0;
		mStartVerseInParser = 0;
		count_XROTagError = 0;
		mPublisherNotesInSeperateFile = false;
		mPublisherNotesFile = false;
		mDocIdOfNotesFile = 0;
		NumberOfHeaderRecordsInNotes = 0;

		mSearchIndexRecords = (byte[][])null;
		mSearchIndexRecordsLen = null;
		mNumSearchIndexRecords = 0;
		bBr40_OTML_UTF_8_Compatable = false;
		bPopupShortCopyrightOnFirstTimeUsage = false;
		mFileCreationTime = 0;
		bDownloadProductOnFirstLoad = false;
		mDownloadProductId = 0;
		mDRMPolicy = 0;
		bOpenTOCOnLoad = false;
		countImportantTagsSkipped_DoNotReleaseResource = 0;
		   
		FeatureSetCount = new int[30];
		for(int t=0;t<30;t++)
			FeatureSetCount[t] = 0;
		MinimumFeatureBuildNumber = 0;
		Master_MinimumFeatureBuildNumber = 0;
	}
		 
	/**
	 * Closes the current record and opens a new one, so the new size applies only to buffers
	 * allocated from now on. Records already written keep their size.
	 */
	public	void 	SetTextRecordSizeInShort(int size){mTextRecordSize_Short =size;StartNewTextRecord();}
	/**
	 * Must be called before any method that uses mDataSource (layout, headers, writing) or the
	 * anchor collection (BuildAnchorTableData, PostProcessCompressedText).
	 */
	public void 	SetDataSource            (otIDataSource mDS,otMutableArray<AnchorTable> mAnchor){ mDataSource = mDS;mAnchorTableCollection = mAnchor;}

	/**
	 * Discards any earlier search index records and makes numRecords empty slots.
	 * AddSearchIndexRecord fills these slots, so this call has to come first.
	 */
	public void SetNumberOfSearchIndexRecords(int numRecords){
		if(mSearchIndexRecords != null){
			for(int i=0;i<mNumSearchIndexRecords;i++){
				mSearchIndexRecords[i] = null;
			}
		}
		if(mSearchIndexRecordsLen != null){
			mSearchIndexRecordsLen = null;
		}
		if(mSearchIndexRecords != null)
			mSearchIndexRecords = (byte[][])null;
		mNumSearchIndexRecords = numRecords;
		mSearchIndexRecords = new byte[numRecords][];
		mSearchIndexRecordsLen = new int[numRecords];
		for(int i=0;i<numRecords;i++){
			mSearchIndexRecords[i] = null;
			mSearchIndexRecordsLen[i]=0;
		}
	}
		
	/**
	 * A holder is created only for a non-null argument. Passing null for one file leaves its
	 * earlier value, or null, untouched. ProcessDocumentHeader12 hands both holders to the
	 * document header.
	 */
	public void SetVideoFiles(otString iPhoneFile,otString BlackBerryFile){
		if(mIPhoneVideoFile == null && iPhoneFile != null)
			mIPhoneVideoFile = new otString();
		if(mBlackBerryVideoFile == null && BlackBerryFile != null)
			mBlackBerryVideoFile = new otString();
		
		if(BlackBerryFile != null){
			mBlackBerryVideoFile.Strcpy(BlackBerryFile);
		}
		
		if(iPhoneFile != null){
			mIPhoneVideoFile.Strcpy(iPhoneFile);
		}
	}
		
	/**
	 * Stores a copy of data[startIndex, startIndex+len) in the first empty slot. A slot counts as
	 * full once set, even with len 0. Calling this more times than SetNumberOfSearchIndexRecords
	 * allowed logs an error and drops the record.
	 */
	public void AddSearchIndexRecord(byte[] data,int startIndex,int len){
		int i;
		int index = -1;
		for(i=0;i<mNumSearchIndexRecords;i++){
			if(mSearchIndexRecords[i] == null){
				index = i;
				break;
			}
		}
		if(index < 0){
			if(mMsgLog != null)
				mMsgLog.AddErrorMsg(otLocalization.GetInstance().localizeWCHAR("Internal error: The set number of search index records does not match the actual number. Please report this problem to Olive Tree Bible Software.  Thank You.\0".toCharArray()),0,null);
		}
		else{
			mSearchIndexRecords[index] = new byte[len];
			mSearchIndexRecordsLen[index] = len;
			for(i=0;i<len;i++){
				mSearchIndexRecords[index][i] = data[startIndex+i];
			}
		}
	}

	public void      LayoutPdbRecords(BuildMessageLog msgLog,otURL url_inputfile,int NumberJumpTables_reader,int NumberDictionaries_reader,int recCoverImage)
	{
		mNumberHeaderRecords	= 0;
		mNumberHeaderRecords++;
		AddRecordLayoutSection(2,1);

		if(Categories.Length()>0)
		{
			mNumberHeaderRecords++;
			AddRecordLayoutSection(44,1);
		}

		mCoverImageData = (byte[])null;
		// Only this path can produce a real cover record (usage 36), and only if mCoverImageData
		// is non-null with a positive size after AddCoverImage. On the other path, a positive
		// recCoverImage reserves a usage-6 placeholder.
		if(bRunFromDocBuilder){
			AddCoverImage(url_inputfile);
			 
			if(mCoverImageData != null  && mCoverImageSize>0)
			{
				mNumberHeaderRecords++;
				AddRecordLayoutSection(36,1);
			}
		}
		else{
			if(recCoverImage > 0){
				mNumberHeaderRecords++;
				AddRecordLayoutSection(6,1);
			}
		}

		mNumberHeaderRecords++;
		AddRecordLayoutSection(5,1);

		mNumberHeaderRecords++;
		AddRecordLayoutSection(3,1);

		mNumberHeaderRecords++;
		AddRecordLayoutSection(4,1);

		if(bPopupShortCopyrightOnFirstTimeUsage)
		{
			mNumberHeaderRecords++;
			AddRecordLayoutSection(7,1);
		}

		NumberOfTextJumpTableRecords = 0;
		NumberOfTocJumpTableRecords	= 0;
		NumberOfAnochorDictJumpTableRecords	= 0;

		// The jump table and dictionary counts come from the caller. AddRecordLayoutSection
		// ignores a count of 0, so these sections may be absent.
		NumberOfTextJumpTableRecords = NumberJumpTables_reader;
		mNumberHeaderRecords += NumberJumpTables_reader	;
		AddRecordLayoutSection(11,NumberOfTextJumpTableRecords);

		AddRecordLayoutSection(10,NumberDictionaries_reader);
		mNumberHeaderRecords += NumberDictionaries_reader;
		NumberOfTocJumpTableRecords	= 0;
		NumberOfAnochorDictJumpTableRecords	= 0;
	 
		// Usage 48 is reserved when mCheckBoxIndex is nonzero. Its data slot, like those of the
		// jump tables and dictionaries, is not filled below and stays null with length 0.
		if(mCheckBoxIndex !=0)
		{
			mNumberHeaderRecords++;
			AddRecordLayoutSection(48,1);
		}

		mNumberVerseInfoRecords = 0;
		mNumberTocInfoRecords   = 0;
		mNumberDictTocInfoRecords  = 0;

		// Text records follow the header records directly.
		mStartingTextRecord = mNumberHeaderRecords;

		mHeaderRecordsData	= new byte[mNumberHeaderRecords][];
		mHeaderRecordsLen	= new int[mNumberHeaderRecords];
		 
		int recIndex = 0;

		// header 0
		mHeaderRecordsData[recIndex] = (byte[])null;
		// Record 0 gets no data array, so GetRecordData(0) returns null. Both file writers start
		// at record 1, so this record is never passed to otWrite.
		mHeaderRecordsLen[recIndex]  = 6746;
		recIndex++;

		if(Categories.Length()>0)
		{
			otByteArray record = BuildHeaderExtraInfoForCompactScan();
			  
			mHeaderRecordsData[recIndex] = record.GetBytes();
			mHeaderRecordsLen[recIndex] = record.Length();
			recIndex++;
		}
		// header cover art if needed
		if(mCoverImageData != null  && mCoverImageSize>0)
		{
			mHeaderRecordsData[recIndex] = mCoverImageData;
			mHeaderRecordsLen[recIndex]  =  mCoverImageSize;
			recIndex++;
		}
		 
		// header cover art placeholder
		if(!bRunFromDocBuilder && recCoverImage > 0){

			// The placeholder is 100 zero bytes.
			mHeaderRecordsData[recIndex] = new byte[100];

			mHeaderRecordsLen[recIndex]  = 100;
			for(int ii=0;ii<100;ii++)
			{
				mHeaderRecordsData[recIndex][ii] =0;
			}

			recIndex++;
		}

		mHeaderRecordsData[recIndex] = new byte[100];
		mHeaderRecordsLen[recIndex]  = 100;
		for(int ii=0;ii<100;ii++){
			mHeaderRecordsData[recIndex][ii] =0;
		}
		recIndex++;

		// Usages 3 and 4, and 7 below, get a 2-byte buffer of which only 1 byte is counted as the
		// record length.
		mHeaderRecordsData[recIndex] = new byte[2];
		mHeaderRecordsLen[recIndex]  = 1;
		recIndex++;

		mHeaderRecordsData[recIndex] = new byte[2];
		mHeaderRecordsLen[recIndex]  = 1;
		recIndex++;
			
		if(bPopupShortCopyrightOnFirstTimeUsage)
		{   
			//  header - short copyright key words
			mHeaderRecordsData[recIndex] = new byte[2];
			mHeaderRecordsLen[recIndex]  = 1;
			recIndex++;
		}

		int NumberTextRecords = GetNumuberOfTextRecords();

		// one layout section per run of text records with the same usage
		int usage = 0;
		int countInThisSection = 0;
		// A section is emitted each time the usage changes: usages 12, 12, 13, 13, 12 give
		// sections (12,2), (13,2) and (12,1). The usage != 0 test stops an empty section being
		// emitted for the starting 0, and the section added after the loop holds the last run.
		for(int rec=0;rec<NumberTextRecords;rec++)
		{
			if(usage!=mTextRecordUsage[rec] && usage != 0)
			{
				AddRecordLayoutSection(usage,countInThisSection);
				countInThisSection = 0;
			}
			usage = mTextRecordUsage[rec];
			countInThisSection++;
		}
		if(countInThisSection>0)
		{
			AddRecordLayoutSection(usage,countInThisSection);
		}

		// Bitmaps
		if(BitmapIndex > 0)
		{
			// Bitmaps follow the text records. For example, 10 header records, 50 text records and
			// BitmapIndex 4 give bitmap records 60, 61 and 62. PostProcessCompressedText reads
			// FirstBitmapRecordIndex, so it must run after this.
			FirstBitmapRecordIndex = mNumberHeaderRecords + NumberTextRecords;
			AddRecordLayoutSection(34,BitmapIndex-1);
			mNumberBitmapRecords += BitmapIndex-1;
		}
		else
			FirstBitmapRecordIndex = 0;
	}
		
	/**
	 * For each non-empty category, appends a 1 byte, a length byte and the low byte of each
	 * character. For example, "Notes" gives 01 05 followed by five bytes. Empty categories add
	 * nothing.
	 */
	public otByteArray BuildHeaderExtraInfoForCompactScan(){
		otByteArray record = new otByteArray(6000);
		for(int i = 0;i<Categories.Length();i++){
			otString cat = (otString)Categories.GetAt(i);
			int j;
			if(cat.Length()>0){
				record.AppendByte((byte)1);
				record.AppendByte((byte)cat.Length());
				for(j=0;j<cat.Length();j++){
					record.AppendByte((byte)cat.CharAt(j));
				}
			}
		}
		return record;
	}

	public    PalmPilotDb      GetPalmHeader(){
		return mDataSource.GetPalmPilotHeader();
	}

	public int GetNumberNoSpaceChars(){return mNumNoSpaceChars;}
	/**
	 * Returns 0 when no data source is set.
	 */
	public int GetTimeStamp(){if(mDataSource != null)
	{
		return mDataSource.GetCreationDate();
	}
	else
		return 0;}

	public void BuildAnchorTableData(int startRecord)
	{
		// Keeps only anchors whose mLinkSourceDocId equals DatabaseProductRegistration, sorts
		// them, and packs them into records of under 10000 bytes. Each entry is a name-length
		// word, one byte per name character, then record and offset words (name length + 6 bytes).
		// Every 300th entry also goes into a single index record of under 60000 bytes. Requires a
		// non-null mAnchorTableCollection from SetDataSource.
		mAnchorTableIndexRecord = new byte[60000]; 
		mAnchorTableIndexLen     = 0;
		otByteBuilder indexBuilder = new otByteBuilder();
		indexBuilder.Initialize(mAnchorTableIndexRecord);

		int i;
		int j;
		mAnchorTableRecords = new otMutableArray<otObject>();
			 
		otMutableArray<otObject> anchors = new otMutableArray<otObject>();
		for(i=0;i<mAnchorTableCollection.Length();i++)
		{
			AnchorTable anchor	= mAnchorTableCollection.GetAt(i);
			if(anchor.mLinkSourceDocId == DatabaseProductRegistration)
			{
				anchors.Append(anchor);
			}
		}

		anchors.Sort();
		otByteBuilder builder = new otByteBuilder();
		int anchorTableRecordSize =  10000;
		otByteArray anchorTableRecord = new otByteArray(anchorTableRecordSize);
		// The builder writes straight into the record's byte array, so the record's used length is
		// advanced by hand at the end of each entry.
		builder.Initialize(anchorTableRecord.GetBytes());
			
		for(i=0;i<anchors.Length();i++)
		{
			AnchorTable anchor = (AnchorTable)anchors.GetAt(i);
			
			char ch;
			int  lenNeeded = anchor.strAnchorName.Length()+2+4;
			// Starts a new record when this entry would bring the total to 10000 bytes or more.
			// For example, 9990 bytes used plus a 5-character name (11 bytes) gives 10001, so the
			// entry goes into a fresh record.
			if(anchorTableRecord.Length() + lenNeeded >= anchorTableRecordSize)
			{
				mAnchorTableRecords.Append(anchorTableRecord);
				anchorTableRecord = new otByteArray(anchorTableRecordSize);
				builder.Initialize(anchorTableRecord.GetBytes());
			}
			builder.PutNextWord_Arm(anchor.strAnchorName.Length());
			for(j=0;j<anchor.strAnchorName.Length();j++)
			{
				ch = anchor.strAnchorName.CharAt(j);
				builder.PutNextByte((byte)ch);
			}
			builder.PutNextWord_Arm(anchor.record);
			builder.PutNextWord_Arm(anchor.offset);

			// every 300th anchor goes into the index record
			if ((i%300)==0 && (mAnchorTableIndexLen + lenNeeded < 60000))
			{
				// Anchors 0, 300, 600 and so on are indexed after any split above, so the index
				// points at the record that really holds the entry. The record number assumes
				// anchor records sit from startRecord+1 on, one per completed record. The offset
				// is this entry's start, because the used length is only advanced later. An index
				// entry that would reach 60000 bytes is skipped.
				indexBuilder.PutNextWord_Arm(anchor.strAnchorName.Length());
				for(j=0;j<anchor.strAnchorName.Length();j++)
				{
					ch = anchor.strAnchorName.CharAt(j);
					indexBuilder.PutNextByte((byte)ch);
				}
				indexBuilder.PutNextWord_Arm(startRecord+1+mAnchorTableRecords.Length());
				indexBuilder.PutNextWord_Arm(anchorTableRecord.Length());
				mAnchorTableIndexLen		+= lenNeeded;
			}
			anchorTableRecord.SetNumBytesUsed(anchorTableRecord.Length() + lenNeeded);
		}
		// The last partial record is kept. With no matching anchors, mAnchorTableRecords stays
		// empty.
		if(anchorTableRecord.Length() > 0)
			mAnchorTableRecords.Append(anchorTableRecord);
	}
		  
	public void StartNewTextRecord(int usage)
	{
		// The usage code applies to this record and to every later one opened by
		// StartNewTextRecord() until it is changed.
		mCurrentTextRecordUsage = usage;
		StartNewTextRecord();
	}

	public void WriteOutLJTableToHeader(){
		// Writes the count and five offsets over the six zero words reserved at the front of the
		// current record, then resets the table for the next record. For example, breaks at
		// offsets 6 and 150 give the header 2, 6, 150, 0xFFFF, 0xFFFF, 0xFFFF. Nothing is written
		// once no records are free.
		if(HasRecordsFree() == false)
			return;
		if(mNumTextRecord > 0){
			RecordHeaderByteBuilder.Initialize(mTextRecordsData[mNumTextRecord-1]);
			RecordHeaderByteBuilder.PutNextWord_Arm(Count_itemsTextRecordHeader);
			int d;
			for(d=0;d<5;d++){
				RecordHeaderByteBuilder.PutNextWord_Arm(OffsetToLineBreaks[d]);
			}
			Count_itemsTextRecordHeader = 0;
			for(d=0;d<5;d++){
				OffsetToLineBreaks[d] = 0x0000ffff;
			}
		}
	}

	public void     StartNewTextRecord()
	{
		// The closing record's header has to be written before the count moves on, because it goes
		// to mTextRecordsData[mNumTextRecord-1].
		WriteOutLJTableToHeader();

		if(HasRecordsFree() == false)
		{
			if(mMsgLog != null)
				mMsgLog.AddErrorMsg(otLocalization.GetInstance().localizeWCHAR("Out of space for new records.  Please tell Olive Tree about this error.  This is still on the TODO list.\0".toCharArray()),0,null);
		}
		else
		{
			mTextRecordUsage[mNumTextRecord]  = mCurrentTextRecordUsage;
			mNumTextRecord++;
				
			// shrink the buffer of a short previous record to its used size
			if(mNumTextRecord > 1){
				// A closed record is copied into an exact-size array when its byte size times 1.2
				// is under 256, that is, at 106 words or fewer. For example, 100 words is 200
				// bytes, and 240 < 256, so it is trimmed; 107 words is 214 bytes, giving 256.8, so
				// it keeps its full buffer. Its header was written just before, so the copy
				// includes it.
				int previousTextRecord = mNumTextRecord-2;
				int sizeOfPreviousRecord = GetTextRecordLength(previousTextRecord)*2;
				if((double)sizeOfPreviousRecord*1.2 <((double)256))
				{
					byte[] copyOfPreviousRecord = new byte[sizeOfPreviousRecord];
					for(int i=0;i<sizeOfPreviousRecord;i++)
					{
						copyOfPreviousRecord[i] = mTextRecordsData[previousTextRecord][i];
					}
					mTextRecordsData[previousTextRecord] = null; 					
					mTextRecordsData[previousTextRecord] = copyOfPreviousRecord;
				}
			} 
				 
			// Each new record reserves six zero words for its line-break header, so text starts at
			// word offset 6 and the record length starts at 6.
			mTextRecordsData[mNumTextRecord-1] =  new byte[mTextRecordSize_Short*2];
			RecordsDataByteBuilder.Initialize(mTextRecordsData[mNumTextRecord-1]);
			int tt;
			for(tt=0;tt<6;tt++)
				RecordsDataByteBuilder.PutNextWord_Arm(0); // line break table
					 
			mWordOffsetInCurrentRecord = 6; // all get 6 words at start of record
			mOffsetInLineBreakTable = 0;
			mTextRecordLengths[mNumTextRecord-1] = 6;
			// Adds 12 header bytes for each record opened.
			size_bytes_TextRecordHeader += 12;
		}
	}

	public	void    AppendBytes                      (byte b1,byte b2 ){if(HasRecordsFree() == true)
	{
		// Packs b1 as the high byte and b2 as the low byte. The 0xff masks stop a negative byte
		// from sign-extending, so 0x80, 0x01 gives 0x8001.
		int s = ((b1 & 0xff)<<8) | (b2 & 0xff);
		AppendWord(s);
	}
	}
	public	void    AppendShort                      (int s){if(HasRecordsFree() == true)
	{
		AppendWord(s);
	}
	}

	public	void    AppendWordIdAsFourBytes(int wordId)
	{
		if(HasRecordsFree() == true)
		{
		 	// When wordId & 0xFFFF0000 is greater than 0, the value goes out high word then low
		 	// word: 0x00012345 becomes 0x0001, 0x2345. Otherwise the value is written followed by
		 	// a 0 word: 0x1234 becomes 0x1234, 0x0000. Unlike AppendDWord, tag checking stays on
		 	// for both words.
		 	if((wordId & 0xFFFF0000) > 0)
			{
				int word1 = (wordId&0xFFFF0000)>>16;
				int word2 = (wordId&0x0000FFFF);
				AppendWord(word1);
				AppendWord(word2);
			}
			else
			{
				AppendWord(wordId);
				AppendWord(0);
			}
		}
	}
				  
	public void CopyrightTagStart(boolean start)
	{
		if(HasRecordsFree() == true)
		{
			bCopyrightTagStart = start;
			if(bCopyrightTagStart)
			{
				mLengthCopyrightCompressedRecord = 6;  // 6 line table lengths
				CopyrightByteBuilder.Initialize(mCompressedCopyrightTextRecord);
				int d;
				CopyrightByteBuilder.PutNextWord_Arm(1);  // only one line break
				for(d=0;d<5;d++)
					CopyrightByteBuilder.PutNextWord_Arm(0); // line break table
				   
				Count_itemsTextRecordHeader = 0;
				AddLineBreakMarker();
			}
			else
			{
				mOffsetInLineBreakTable = 0;
			}
		}
	}
				  
	/**
	 * mLengthCopyrightCompressedRecord counts words from 6; once those words fill the 60000-byte
	 * buffer further words are dropped with an error.
	 */
	public void     AppendWordForCopyright(int wordId)
	{
		if(HasRecordsFree() == true)
		{
			// The buffer holds 30000 words, so 29994 words can follow the six header words.
			if(mLengthCopyrightCompressedRecord*2 >= mCompressedCopyrightTextRecord.length)
			{
				if(mMsgLog != null)
					mMsgLog.AddErrorMsg("Copyright is too large or too many Copyright tags\0".toCharArray(),0,null);
			}
			else
			{
				CopyrightByteBuilder.PutNextWord_Arm(wordId);
				mLengthCopyrightCompressedRecord++;
			}
		}
	}
				   
	public void     AppendDWord_HighWordFirst(int wordId)
	{
		if(HasRecordsFree() == true)
		{
			boolean savebDoNotCheckTags;
			// Tag checks are turned off for both halves because either half may equal a tag id by
			// chance; the earlier setting is restored afterwards. 0x00050013 goes out as 0x0005
			// then 0x0013.
			savebDoNotCheckTags  = bDoNotCheckTags;
			bDoNotCheckTags = true;
			int word1 = (wordId&0xFFFF0000)>>16;
			int word2 = (wordId&0x0000FFFF);
			AppendWord(word1);
			AppendWord(word2);
			bDoNotCheckTags = savebDoNotCheckTags;
		}
	}
				   
	public void     AppendDWord                      (int wordId)
	{
		if(HasRecordsFree() == true)
		{
			boolean save_bDoNotCheckTags;
			// Same as AppendDWord_HighWordFirst, but low word first: 0x00050013 goes out as 0x0013
			// then 0x0005. With checks on, the 5 would be taken as a line-breaking tag and would
			// add a line-break entry.
			save_bDoNotCheckTags  = bDoNotCheckTags;
			bDoNotCheckTags = true;
			int word1 = (wordId&0xFFFF0000)>>16;
			int word2 = (wordId&0x0000FFFF);
			AppendWord(word2);
			AppendWord(word1);
			bDoNotCheckTags = save_bDoNotCheckTags;
		}
	}

	public void AppendWord(int wordId){
		if(HasRecordsFree() == true)
		{
			if(bPopupShortCopyrightTagStart)
			{            
				return;              
			}
            
			if(wordId <= 999) // don't count literal strings
				count_Tags++;
			if(bCopyrightTagStart)
			{
				AppendWordForCopyright(wordId);
			}
			else
			{
				// Word 60611 is counted in mNumNoSpaceChars; GetStringForTag labels it
				// NoSpaceAfterWord.
				if(wordId == 60611)
					mNumNoSpaceChars++;
				// A full record, or a full five-entry line-break table, closes the record before
				// the word is written, so a line-breaking tag always lands where its offset can be
				// recorded.
				if(mWordOffsetInCurrentRecord >= mTextRecordSize_Short
					|| mOffsetInLineBreakTable >= 5)
					StartNewTextRecord();

				RecordsDataByteBuilder.PutNextWord_Arm(wordId);
				mTextRecordLengths[mNumTextRecord-1]++;
				// CheckTags runs before the offset is advanced, so a line-break entry holds the
				// offset of the tag word itself. The first tag in a new record is recorded at
				// offset 6.
				if(!bDoNotCheckTags)
				{
					CheckTags(wordId);
				}
				mWordOffsetInCurrentRecord++;
				mCountWordsInDB++;
			}
		}
	}

	/**
	 * Sorts one appended word into groups. Line-breaking tags update the gap statistics and add a
	 * line-break marker. Start tags, and end tags from 500 to 999 except 599, go to the tag stack
	 * checks. Ids 6 to 11, 13 and 41 are in both of the first two groups and are handled by both.
	 */
	public void CheckTags(int wordId){
		int Gap;

		// line-breaking tags
		switch(wordId)
		{
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 33:
			case 41:
			case 99:
				if (bDoNotCheckTags==false)
				{
					// mCountWordsInDB has not been incremented for this word yet, so the gap is
					// the distance between the two tags. Tags at words 40 and 190 give a gap of
					// 150.
					Gap = mCountWordsInDB - mLastLJTag;
					if(LargestLineBreakGap < Gap)
					{
						LargestLineBreakGap = Gap;
					}

					mLastLJTag = mCountWordsInDB;
					AddLineBreakMarker();
					TagStackCheck_MustBeNoStylesInStack(wordId);
				}
				break;
			default:
				break;
		}

		// start tags
		switch(wordId)
		{
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
			case 26:
			case 27:
			case 30:
			case 31:
			case 32:
			case 34:
			case 38:
			case 39:
			case 40:
			case 41:
			case 43:
			case 44:
			case 45:
			case 46:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 100:
			case 101:
			case 102:
				TagStackCheck_StartTag(wordId);
				break;
			default:
				break;
		}
	 
		// end tags, except </p>
		if( (wordId >= 500) && 
			(wordId <= 999) && 
			( wordId != 599))
		{
			TagStackCheck_EndTag(wordId);
		}
	}
				 
	public void AddLineBreakMarker()
	{
		// record a line break only if it is more than 100 words after the last one, or it is the first
		if(((mWordOffsetInCurrentRecord-LastLineBreakInLJTableOffset)>100)
			|| (Count_itemsTextRecordHeader == 0))
		{
			// An entry is added only for the first line break in a record, or for one more than
			// 100 words after the last entry. For example, with an entry at offset 6, a break at
			// 90 is skipped and one at 107 is recorded. The first-entry test is needed because
			// LastLineBreakInLJTableOffset still holds the previous record's offset after a new
			// record starts.
			OffsetToLineBreaks[mOffsetInLineBreakTable] = mWordOffsetInCurrentRecord;
			LastLineBreakInLJTableOffset = mWordOffsetInCurrentRecord;

			mOffsetInLineBreakTable++;
			Count_itemsTextRecordHeader++;
		}    
		LastLineBreakOffset = mWordOffsetInCurrentRecord -6;  // subtract the 6 word record header
		LastLineBreakRecord = GetCurrentRecordNumber();
	}
				 
	public	void    StartGroup                       (){if(HasRecordsFree() == true)
	{
		StartGroup(false);
	}
	}
	public void StartGroup(boolean tagIsLJ)
	{
		if(HasRecordsFree() == true)
		{
			// Starts a new record unless at least 300 words are left, so a group of the size
			// EndGroup allows fits in one record. With 512-word records, a group starts at offset
			// 211 or less, and 300 words then end by 511. A line-breaking group also moves on once
			// four table entries are used, since it needs the fifth slot.
			if(
					(mWordOffsetInCurrentRecord >= (mTextRecordSize_Short-300)) || 
					(((mOffsetInLineBreakTable+1) >= 5) &&( tagIsLJ == true))
			)
				StartNewTextRecord();
			mGroupStart = mWordOffsetInCurrentRecord;
		}
	}
				   
	public	void     EndGroup                         (){if(HasRecordsFree() == true)
	{
		// A group longer than 300 words only raises an error; nothing is moved.
		if(( mWordOffsetInCurrentRecord - mGroupStart) > 300)
		{
			if(mMsgLog != null)
				mMsgLog.AddErrorMsg(" The Group Buffer is too small \0".toCharArray(),0,null);
		}
	 
		mGroupStart = 0xFFFF; // indicate not in group;
	}
	}
	/**
	 * Text record numbers are 0-based and exclude headers; add mStartingTextRecord to get the
	 * database record number.
	 */
	public	int     GetCurrentRecordNumber(){return(mNumTextRecord-1);}
	/**
	 * Word offset where the next word goes in the current record, header included, so an empty
	 * record gives 6.
	 */
	public	int     GetCurrentOffset(){return(mWordOffsetInCurrentRecord);}
	public	void     SetVerseLocation(int bk,int ch,int vs){mBook = bk;mChapter = ch;mVerse=vs;}
	public	int     GetCurrentBook(){return(mBook);}
	public	int     GetCurrentChapter(){return(mChapter);}
	public	int     GetCurrentVerse(){return(mVerse);}
	public	int     GetNumuberOfTextRecords(){return(mNumTextRecord);}
	public	byte[]    GetTextRecord                    (int recordIndex){return(mTextRecordsData[recordIndex]);}
	public	int     GetTextRecordLength              (int recordIndex){return(mTextRecordLengths[recordIndex]);}
	public	int     GetNumberOfHeaderRecords         (){return(mNumberHeaderRecords);}
	/**
	 * Total database records: headers, text and the bitmap records reserved by LayoutPdbRecords.
	 */
	public	int     GetNumberOfRecords               (){return(mNumTextRecord+mNumberHeaderRecords+mNumberBitmapRecords);}
	public byte[] GetRecordData(int index,char[] DebugUsageBuffer){
		new otString();
		// Copies the usage name of the record's layout section into DebugUsageBuffer when one is
		// given. The result is the header data, null for any record from FirstBitmapRecordIndex
		// on, or the text record at index minus the header count.
		int usage = GetRecordUsage(index);
		char[] pStringUsage = mDataSource.GetStringFromRecordUsage(usage);
		 
		if (DebugUsageBuffer != null) 
			otString.wcscpy(DebugUsageBuffer, pStringUsage);

		return ((index<mNumberHeaderRecords)				? mHeaderRecordsData[index] :
			  (((FirstBitmapRecordIndex>0) && (index>=FirstBitmapRecordIndex))        ? null:
			  GetTextRecord(index-mNumberHeaderRecords)));
	}

	/**
	 * Text records are counted in words and returned in bytes (twice the count). Bitmap records
	 * report 0.
	 */
	public	int     GetRecordLength                  (int index){return((index<mNumberHeaderRecords)				? mHeaderRecordsLen[index] :
												 ((FirstBitmapRecordIndex>0) && (index>=FirstBitmapRecordIndex)) ? 0        :
												 GetTextRecordLength(index-mNumberHeaderRecords) * 2);}

	public	void    ClearHeaders                     (){mDataSource.mDocHeader12.Clear();}
	public	int     GetRecordUsage                   (int recordId)
	{
		otRecordLayout pRecordLayout ;
		// Scans at most 400 layout entries in order and returns the usage of the section whose
		// [BeginRecordNumber, BeginRecordNumber+NumberRecords) range contains recordId. A usage of
		// 0 marks the end of the table, so a record past every section, or an empty table, gives
		// 0.
		for (short idx=0;idx<400;idx++) {
			pRecordLayout = mDataSource.mRecordLayout[idx];
			if ((pRecordLayout.BeginRecordNumber<=recordId) && (recordId < (pRecordLayout.BeginRecordNumber+pRecordLayout.NumberRecords)))
				return(pRecordLayout.RecordUsage);
		  
			if(pRecordLayout.RecordUsage == 0) // end of table
				return(0);
		}
		return(0);
	}

	public int AddRecordLayoutSection(int RecordUsage,int NumberRecords)
	{
		// Sections are contiguous, each beginning where the last ended. On a fresh builder, (2,1)
		// covers record 0 and returns 1, then (44,1) covers record 1 and returns 2. A count of 0
		// adds no entry and returns the unchanged next record.
		if(NumberRecords == 0)
			return(mNextAvailableRecord);
		
		mDataSource.GetMemoryForAdditionalFields();
		mDataSource.mRecordLayout[mIndexRecordLayoutSection].RecordUsage= RecordUsage;
		mDataSource.mRecordLayout[mIndexRecordLayoutSection].BeginRecordNumber	= mNextAvailableRecord;
		mDataSource.mRecordLayout[mIndexRecordLayoutSection].NumberRecords	= NumberRecords;
		mDataSource.mRecordLayout[mIndexRecordLayoutSection].DatabaseSection = 0;
		mIndexRecordLayoutSection++;
		mNextAvailableRecord	+= NumberRecords;
		return(mNextAvailableRecord);
	}

	public void SetThePalmHeader(otString filename)
	{
		// The record count includes headers and bitmaps, which LayoutPdbRecords sets, so that call
		// has to come first.
		int numRecords = GetNumberOfRecords();
		PalmPilotDb PalmHeader = mDataSource.GetPalmPilotHeader();
		PalmHeader.SetThePalmHeader(filename, numRecords, DatabaseProductRegistration, UserCategory01, mFileCreationTime);
	}

	public void SetPalmRecordOffsetTable()
	{
		// Registers each record's byte length before the offset table is built: header lengths as
		// stored, text lengths as twice their word counts, and bitmap lengths through
		// GetRecordLength.
		int numRecords = GetNumberOfRecords();
		mDataSource.InitializeForWriting(numRecords);
		int i;
		for(i=0;i<mNumberHeaderRecords;i++)
			mDataSource.SetRecordLength(i, mHeaderRecordsLen[i]);
		for(i=mStartingTextRecord;i<mStartingTextRecord+GetNumuberOfTextRecords();i++)
			mDataSource.SetRecordLength(i, GetTextRecordLength(i-mStartingTextRecord)*2);
		if(BitmapIndex > 0)
		{
			for(i=FirstBitmapRecordIndex;i<FirstBitmapRecordIndex+BitmapIndex-1;i++)
				mDataSource.SetRecordLength(i, GetRecordLength(i));
		}
		mDataSource.SetPalmRecordOffsetTable(numRecords);
	}

	public int  GetFirstRecordNumber(int RecordUsage){ return(mDataSource.GetFirstRecordNumber(RecordUsage));}
	public int  GetNumberOfRecords(int RecordUsage){ return(mDataSource.GetNumberOfRecords(RecordUsage));}

	public void CreatPDBFile(otString outputFileName,BuildMessageLog msgLog){
		int rc;
		rc = mDataSource.Open(2);
		// A nonzero return from Open skips all writing, and the method returns without any
		// message.
		if(rc == 0)
		{
			mDataSource.WritePalmAndDocHeaders(false);
			int numRecords = this.GetNumberOfRecords();
			byte[] pDataRecord;
			char[]  DebugUsageBuffer = new char[100];
			// Record 0 is not written here because its data is null. Writing stops at the first
			// null record, which includes every record from FirstBitmapRecordIndex on.
			for(int i1=1;i1<numRecords;i1++){
				pDataRecord = this.GetRecordData(i1,DebugUsageBuffer);
				if(pDataRecord == null)
					break;
				int len  = this.GetRecordLength(i1);
				mDataSource.otWrite(pDataRecord,len);
			}
			mDataSource.Close();
		}
	}

	public void CreatePDBFileWithCopyingSomeRecords   (otString outputFileName,BuildMessageLog msgLog,otIDataSource otherDataSource,int[] otherDataSourceRecordNumbers,int thisDataSourceStartRecordNumber,int numRecordsToCopy)
	{
		byte[] bufferForRecordFromOtherDataSource;
		int bufflen; 
		int rc;

		// Writes this builder's records below thisDataSourceStartRecordNumber, then
		// numRecordsToCopy records read from otherDataSource in their place, then this builder's
		// records after them. For example, start 5, count 3 and numbers {40, 41, 42} put the other
		// source's records 40 to 42 in slots 5 to 7. This builder's own records 5 to 7 are not
		// written.
		rc = mDataSource.Open(2);
		if(rc == 0)
		{
			mDataSource.WritePalmAndDocHeaders(false);
			int numRecords = this.GetNumberOfRecords();
			byte[] pDataRecord;
			char[]  DebugUsageBuffer = new char[100];
			int i1;

			for(i1=1;i1<thisDataSourceStartRecordNumber;i1++){
				pDataRecord = this.GetRecordData(i1,DebugUsageBuffer);
				if(pDataRecord == null)
					break;
				int len  = this.GetRecordLength(i1);
				mDataSource.otWrite(pDataRecord,len);
			}

			// The read buffer starts at 60000 bytes and is replaced by a larger one when a record
			// needs it; it never shrinks.
			bufflen = 60000;
			bufferForRecordFromOtherDataSource = new byte[bufflen];
			otherDataSource.Open(1);

			for(i1=thisDataSourceStartRecordNumber;i1<thisDataSourceStartRecordNumber+numRecordsToCopy;i1++){ 
				int len  = otherDataSource.GetRecordSize(otherDataSourceRecordNumbers[i1-thisDataSourceStartRecordNumber]);
				if(bufflen < len){
					bufflen = len;
					bufferForRecordFromOtherDataSource = new byte[bufflen];
				}

				otherDataSource.ReadRecord(otherDataSourceRecordNumbers[i1-thisDataSourceStartRecordNumber],bufferForRecordFromOtherDataSource,0);

				mDataSource.otWrite(bufferForRecordFromOtherDataSource,len);
			}
			otherDataSource.Close();

			for(i1=(thisDataSourceStartRecordNumber+numRecordsToCopy);i1<numRecords;i1++){ 
				pDataRecord = this.GetRecordData(i1,DebugUsageBuffer);
				if(pDataRecord == null)
					break;
				int len  = this.GetRecordLength(i1);
				mDataSource.otWrite(pDataRecord,len);
			}
			mDataSource.Close();
		}
	}

	public void AddBookChapterVerse(int book,int chapter,int verse,int record,int offset){
		// Stores the verse with its text record and word offset in mBCV_Collection, and makes it
		// the current location.
		otBookLocation pLoc = new otBookLocation();
		pLoc.SetVerse(book,chapter,verse);
		pLoc.SetRelativeRecordOffset(record,offset,0L);
		mBCV_Collection.Append(pLoc);
		mBook = book;
		mChapter = chapter;
		mVerse = verse;
	}

	public void Set_idOfPdbForDictionaries(long idOfPdbForDictionaries)
	{
		mDataSource.mDocHeader12.idOfPdbForDictionaries = idOfPdbForDictionaries;
	}

	public void ProcessDocumentHeader12(){
		// A creation time already set by the caller is kept; only 0 is replaced with the device's
		// local time.
		if(mFileCreationTime == 0)
			mFileCreationTime    = otDevice.Instance().GetLocalTime();

		mDataSource.SetDocumentHeader12(mOtDocBuilderRegistrationId,
			UserCategory01,         
			Title, 
			AbbrevTitle, 
			Author01, 
			Author02, 
			Author03, 
			Author04,
			HandheldTitle,
			DatabaseProductRegistration,
			DocumentVersion,
			mFileCreationTime,
			CreationLocation);
				
		mDataSource.mDocHeader12.UserCategory02 = UserCategory02;
		mDataSource.mDocHeader12.DocIdOfDefaultDictionary = DocIdOfDefaultDictionary;
		mDataSource.mDocHeader12.DocIdOfNotesFile = mDocIdOfNotesFile;

		mDataSource.mDocHeader12.PrimaryUserLanguageCategory = PrimaryUserLanguageCategory;
		mDataSource.mDocHeader12.PrimaryDisplayFontGroup = PrimaryDisplayFontGroup;
				
		// The cover record number is looked up in the layout, so LayoutPdbRecords must run first.
		mDataSource.mDocHeader12.mCoverImgRecord_01  = GetFirstRecordNumber(36);
		mDataSource.mDocHeader12.mCoverImgRecord_02 = 0;
				
		// Flags are cleared here and then ORed in: 1 for bPopupShortCopyrightOnFirstTimeUsage, 8
		// for bDownloadProductOnFirstLoad (with its product id), 0x10 for bOpenTOCOnLoad, 0x20 for
		// DbNavData.mLargerRecord, and 2 when there are categories.
		mDataSource.mDocHeader12.SpecialFlags = 0;
				
		mDataSource.mDocHeader12.mDRMPolicy = mDRMPolicy;
		if(bPopupShortCopyrightOnFirstTimeUsage)
			mDataSource.mDocHeader12.SpecialFlags |= 1;
					
		if(bDownloadProductOnFirstLoad){
			mDataSource.mDocHeader12.SpecialFlags |= 8;
			mDataSource.mDocHeader12.SetDownloadProductId(mDownloadProductId); 
		}
				
		if(bOpenTOCOnLoad)
			mDataSource.mDocHeader12.SpecialFlags |= 0x10;
					
		if(DbNavData.mLargerRecord)
			mDataSource.mDocHeader12.SpecialFlags |= 0x20;
				
		mDataSource.mDocHeader12.MinimumFeatureBuildNumber = Master_MinimumFeatureBuildNumber;
		mDataSource.mDocHeader12.SetVideoFiles(mIPhoneVideoFile,mBlackBerryVideoFile);
		if( Categories.Length() > 0)
			mDataSource.mDocHeader12.SpecialFlags = mDataSource.mDocHeader12.SpecialFlags | 2;
	}

	public void PrintRecordLayout(BuildMessageLog msgLog)
	{
	}

	public boolean ReadRegistrationFile(BuildMessageLog msgLog)
	{
		return(false);
	}

	public void CheckHeaderData(BuildMessageLog msgLog)
	{
		mCheckHeaderData = true;
	}

	public void CheckForNavigation(BuildMessageLog msgLog)
	{
		mCheckNav = true;
	}

	public int CheckForErrorsInAnchorTable()
	{
		int countUnused = 0;
		if(countUnused > 100)
			mMsgLog.AddWarningMsg("NOT ALL unresolved anchors displayed.\0".toCharArray(),0,null);
		return 0;
	}

	public AnchorTable PostProcessFindAnchorEntry(int idAnchor) {
		int i;
		AnchorTable entry = null;
		// Searches the whole collection in order. The first entry with a matching identifier wins,
		// and null means none matched.
		int cnt = mAnchorTableCollection.Length();

		for(i=0;i<cnt;i++)
		{
			entry = mAnchorTableCollection.GetAt(i);

			if(entry.identifier == idAnchor)
			{
				return(entry);
			}
		}
		return(null);
	}

	public   void DumpWord(int rec,int off,int wordId,char[] text ){}

	// walks the compressed text and patches record numbers of anchors and images
	public void PostProcessCompressedText(BuildMessageLog msgLog)
	{
		byte[] pTextData;
		int length;
		int i;
		int XROAnchorsProcessed = 0;
		int count_PostProcessCompressedText_OTML_START_MORPHOLOGY_TAG = 0;
		int count_PostProcessCompressedText_OTML_END_MORPHOLOGY_TAG = 0;
		int d,tt;

		// The last record is never closed by StartNewTextRecord, so its line-break header is
		// written here, before the pass below reads the records.
		if(mNumTextRecord > 0){
			RecordHeaderByteBuilder.Initialize(mTextRecordsData[mNumTextRecord-1]);
			RecordHeaderByteBuilder.PutNextWord_Arm(Count_itemsTextRecordHeader);
			for(d=0;d<5;d++){
				RecordHeaderByteBuilder.PutNextWord_Arm(OffsetToLineBreaks[d]);
			}
		}

		// Each record is walked from word 6 to its length. Every tag's operands are read and
		// counted so that offsetInWords stays aligned; an operand count that differs from what was
		// appended would misread every later word of that record.
		for(i=0;i<mNumTextRecord;i++)
		{
			pTextData = GetTextRecord(i); 
			length    = GetTextRecordLength(i);

			otByteParser	parser = new otByteParser();
			parser.Initialize(pTextData);

			int offsetInWords=0;

			// skip the record header
			parser.SkipByte(12);
			// The six header words are skipped as 12 bytes.
			offsetInWords+=6;

			int wordId;
			int last_wordId[] = new int[10];
			for(tt=0;tt<10;tt++)
				last_wordId[tt] = 0;

			while(offsetInWords<length)
			{
				wordId = parser.NextWord_FromArm();

				DumpWord(i,offsetInWords,wordId,"\0".toCharArray());

				offsetInWords++;
			   
				// Words 59000 to 59999 carry one extra word, which is skipped.
				if((wordId >= 3000) && ((wordId<=59999) && (wordId >= 59000)))
				{
					parser.NextWord_FromArm();
					offsetInWords++;
					continue;
				}
				// Text and literal words carry no operands and need no patching.
				if(((wordId >= 3000) && (wordId<=58990)) ||
					 (wordId==60611) ||
					 ((wordId >= 60612)&& (wordId <= 60867)) ||
					 ((wordId >= 60000)&& (wordId <= 60255)) ||
					 ((wordId >= 60256)&& (wordId <= 60511)) ||
					 ((wordId >= 2000)&& (wordId <= 2999)))
				{
					continue;
				}

				switch(wordId)
				{
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					{
						// When 498 comes next, the 498 and three more words are skipped.
						int type = parser.ViewNextWord_FromArm();
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;
					}

					case 19:
					{
						// A verse location is one dword operand, two words.
						int verseInfo = parser.NextDWord_FromArm();// book+ chapter + verse
						DumpWord(i,offsetInWords,verseInfo&0xFFFF, "\0".toCharArray());
						DumpWord(i,offsetInWords,verseInfo&0xFF000000, "\0".toCharArray());
						offsetInWords++;
						offsetInWords++;
						break;
					}

					case 20:
					case 21:
					{
						// A cross-reference starts with a record slot that must be 0, then the
						// anchor id, a type word, and for tag 21 a doc id dword. The slot and the
						// anchor id are overwritten with the anchor entry's record and offset. For
						// tag 21 the record is shifted by NumberOfHeaderRecordsInNotes (record 12
						// with 8 gives 20), and the doc id ends up as the entry's mDocID. A
						// nonzero slot or an unknown anchor id ends the whole pass, leaving later
						// words and records unpatched.
						int IndexToRecord = parser.Index();
						int wordIdTemp = parser.NextWord_FromArm();
						DumpWord(i,offsetInWords,wordIdTemp, "wordIdTemp - should be zero\0".toCharArray());

						offsetInWords++;
						XROAnchorsProcessed++;

						if(wordIdTemp == 0)
						{
							int IndexToOffset = parser.Index();

							int idAnchor = parser.NextWord_FromArm();
							DumpWord(i,offsetInWords,idAnchor, "idAnchor\0".toCharArray());
							offsetInWords++;
							int type = parser.NextWord_FromArm();

							DumpWord(i,offsetInWords,type, "type\0".toCharArray());
							offsetInWords++;
							int IndexToDocId = 0;
							if(wordId == 21)
							{
								IndexToDocId = parser.Index();
								int DocId = parser.NextDWord_FromArm();
								DumpWord(i,offsetInWords,DocId , "docid\0".toCharArray());
								parser.PutDWordAtIndex_Arm((int)mDocIdOfNotesFile,IndexToDocId);
								offsetInWords++;
								offsetInWords++;
							}

							AnchorTable entry = PostProcessFindAnchorEntry(idAnchor);
							if(entry == null)
							{
								return;
							}

							if ( entry.record==0 )
							{
							}

							if(wordId == 21) 
							{
								parser.PutWordAtIndex_Arm(entry.record + NumberOfHeaderRecordsInNotes, IndexToRecord);
								parser.PutWordAtIndex_Arm(entry.offset, IndexToOffset);
								parser.PutDWordAtIndex_Arm(entry.mDocID, IndexToDocId);
								break;
							}
							parser.PutWordAtIndex_Arm(entry.record, IndexToRecord);
							parser.PutWordAtIndex_Arm(entry.offset, IndexToOffset);
							break;
						}
						return;
					}

					case 22:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 23:
					{
						count_PostProcessCompressedText_OTML_START_MORPHOLOGY_TAG++;

						parser.NextWord_FromArm();
						offsetInWords++;
						// After one skipped word, a morph count gives that many dwords, then come
						// a lemma count and a bit mask. Lemma j has two extra dwords when bit j is
						// set. For example, 3 lemmas with mask 0b101 take 3 + 1 + 3 = 7 dwords.
						int morphInfoLen = parser.NextWord_FromArm();
						offsetInWords++;

						int 	j;
						for(j=0;j<morphInfoLen;j++)
						{
							// morph tag
							parser.NextDWord_HighWordFirst();
							offsetInWords++;
							offsetInWords++;
						}
						int lemmaInfoLen = parser.NextWord_FromArm();
						offsetInWords++;
						int lemmaTag = parser.NextWord_FromArm(); // bit flag
						offsetInWords++;

						for(j=0;j<lemmaInfoLen;j++)
						{
							int hasGlyphOffsets = (lemmaTag>>j)&1;

							if( hasGlyphOffsets != 0)
							{
								parser.NextDWord_HighWordFirst();
								offsetInWords++;
								offsetInWords++;
								parser.NextDWord_HighWordFirst();
								offsetInWords = offsetInWords + 1 + 1;
							}

							parser.NextDWord_HighWordFirst();
							offsetInWords++;
							offsetInWords++;
						}
						break;
					}

					case 24:
					{
						// A count n is followed by n words, then n+1 more; n = 3 gives 8 words
						// after the tag.
						int arrayLen = parser.NextWord_FromArm();
						offsetInWords++;

						int j;
						for(j=0; j<arrayLen; j++)
						{ 
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						for(j=0; j<arrayLen+1; j++)
						{ 
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;
					}

					case 25:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 26:
					{
						// Image operands are five words. The large and thumbnail numbers are
						// 1-based bitmap numbers turned into database record numbers: 2 with
						// FirstBitmapRecordIndex 60 becomes 61. A 0 means no image and is left as
						// is. offsetInWords is advanced once, at the end, for all five words.
						parser.NextWord_FromArm();

						int idxToLargeImageRecord = parser.Index();
						int LargeImageRecordNumber = parser.NextWord_FromArm();
						parser.NextWord_FromArm();

						int idxToThumbnailRecord = parser.Index();
						int ThumbnailRecordNumber = parser.NextWord_FromArm();
						parser.NextWord_FromArm();

						if(LargeImageRecordNumber > 0 )
						{
							LargeImageRecordNumber = FirstBitmapRecordIndex+LargeImageRecordNumber-1;
							parser.PutWordAtIndex_Arm(LargeImageRecordNumber, idxToLargeImageRecord);
						}

						if(ThumbnailRecordNumber > 0)
						{
							ThumbnailRecordNumber = FirstBitmapRecordIndex+ThumbnailRecordNumber-1;
							parser.PutWordAtIndex_Arm(ThumbnailRecordNumber, idxToThumbnailRecord);
						}

						offsetInWords += 5;
						break;
					}

					case 28:
						for(int x=0;x<3;x++)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;

					case 30:
						for(int x=0;x<2;x++)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;

					case 31:
					case 32:
					case 530:
					case 531:
					case 532:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 33:
						for(int x=0;x<4;x++)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;

					case 34:
						for(int x=0;x<3;x++)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;

					case 35:
					{
						int val = parser.NextWord_FromArm();
						offsetInWords++;
						if(val == 498)
						{
							// The pair count is stored offset by 60000, so 60002 means two pairs,
							// four words.
							int num = parser.NextWord_FromArm() - 60000;
							offsetInWords++;
							for(short j=0;j<num;j++)
							{
								parser.NextWord_FromArm();
								parser.NextWord_FromArm();
								offsetInWords += 2;
							}
						}
						break;
					}

					case 37:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						wordId = parser.NextDWord_FromArm();
						offsetInWords += 2;
						break;
					}

					case 38:
					{
						// When 1002 comes next, that word and a dword are skipped (3 words);
						// otherwise a single word is skipped. A dword and a word follow in both
						// cases.
						if(parser.ViewNextWord_FromArm() == 1002)
						{
							parser.NextWord_FromArm();
							parser.NextDWord_FromArm();
							offsetInWords += 3;
						}
						else
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						parser.NextDWord_FromArm();
						offsetInWords += 2;
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 39:
					{
						// Same lead-in as tag 38, followed by a single word.
						if(parser.ViewNextWord_FromArm() == 1002)
						{
							parser.NextWord_FromArm();
							parser.NextDWord_FromArm();
							offsetInWords += 3;
						}
						else
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 40:
					{
						// When 498 comes next, the 498 and four more words are skipped.
						int type = parser.ViewNextWord_FromArm();
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;
					}

					case 41:
					{
						int type = parser.ViewNextWord_FromArm();
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;
					}

					case 42:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						// Two words, then a length and that many words.
						long len = parser.NextWord_FromArm();
						offsetInWords++;
						for(int j=0;j<len;j++)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						break;
					}

					case 43:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						break;
					}

					case 44:
					case 45:
					case 46:
					{
						// After 498 and a count, each item is a type word. Type 1005 is followed
						// by a dword, types 1 to 4 by one word, and other types by nothing.
						int type = parser.ViewNextWord_FromArm();
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							int count = parser.NextWord_FromArm();
							offsetInWords++;
							for(int j=0;j<count;j++)
							{
								type = parser.NextWord_FromArm();
								offsetInWords++;
								if(type == 1005)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 1 || type == 4 || type == 3 || type == 2 || type == 1)
								{
									parser.NextWord_FromArm();
									offsetInWords++;
								}
							}
						}
						break;
					}

					case 50:
						if(parser.ViewNextWord_FromArm() == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							// Attribute 1 takes three words, 1005 a dword, and any other attribute
							// one word.
							int att_count = parser.NextWord_FromArm();
							offsetInWords++;
							for(int j=0;j<att_count;j++)
							{
								int att = parser.NextWord_FromArm();
								offsetInWords++;
								if(att == 1)
								{
									parser.NextWord_FromArm();
									offsetInWords++;
									parser.NextWord_FromArm();
									offsetInWords++;
									parser.NextWord_FromArm();
									offsetInWords++;
								}
								else if(att == 1005)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else
								{
									parser.NextWord_FromArm();
									offsetInWords++;
								}
							}
						}
						break;

					case 51:
					{
						int type = parser.ViewNextWord_FromArm();
						// An optional 6 plus one word comes first. In the 498 list that follows,
						// types 2, 3, 4 and 1005 take a dword, type 1 takes four words, and other
						// types take nothing.
						if(type == 6)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							parser.NextWord_FromArm();
							offsetInWords++;
						}
						type = parser.ViewNextWord_FromArm();
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							int count = parser.NextWord_FromArm();
							offsetInWords++;
							for(int j=0;j<count;j++)
							{
								type = parser.NextWord_FromArm();
								offsetInWords++;
								if(type == 3)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 1005)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 2)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 4)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 1)
								{
									parser.NextWord_FromArm();
									offsetInWords++;
									parser.NextWord_FromArm();
									offsetInWords++;
									parser.NextWord_FromArm();
									offsetInWords++;
									parser.NextWord_FromArm();
									offsetInWords++;
								}
							}
						}
						break;
					}

					case 52:
					{
						int type = parser.ViewNextWord_FromArm();
						// In the 498 list, types 1 and 2 take a dword and other types take
						// nothing.
						if(type == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							int count = parser.NextWord_FromArm();
							offsetInWords++;
							for(int j=0;j<count;j++)
							{
								type = parser.NextWord_FromArm();
								offsetInWords++;
								if(type == 1)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
								else if(type == 2)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
							}
						}
						break;
					}

					case 53:
					{
						// A dword, then a thumbnail bitmap number mapped to a database record as
						// for tag 26, then one more word.
						parser.NextDWord_FromArm();
						offsetInWords += 2;
						int idxToThumbnailRecord = parser.Index();
						int ThumbnailRecordNumber = parser.NextWord_FromArm();
						offsetInWords++;
						parser.NextWord_FromArm();
						offsetInWords++;
						if(ThumbnailRecordNumber > 0)
						{
							ThumbnailRecordNumber = FirstBitmapRecordIndex+ThumbnailRecordNumber-1;
							parser.PutWordAtIndex_Arm(ThumbnailRecordNumber, idxToThumbnailRecord);
						}
						break;
					}

					case 55:
						for(int x=0;x<10;x++)
						{ 
							// Ten dword operands, twenty words.
							int val = parser.NextDWord_FromArm();
							DumpWord(i,offsetInWords,val,"\0".toCharArray());
							offsetInWords+=2;
						}
						break;

					case 99:
						// In the 498 list, only attribute 1005 takes an operand, a dword.
						if(parser.ViewNextWord_FromArm() == 498)
						{
							parser.NextWord_FromArm();
							offsetInWords++;
							int att_count = parser.NextWord_FromArm();
							offsetInWords++;
							for(int j=0;j<att_count;j++)
							{
								int att = parser.NextWord_FromArm();
								offsetInWords++;
								if(att == 1005)
								{
									parser.NextDWord_FromArm();
									offsetInWords += 2;
								}
							}
						}
						break;

					case 101:
						for(int x=0;x<4;x++)
						{
							int val = parser.NextWord_FromArm();
							DumpWord(i,offsetInWords,val,"\0".toCharArray());
							offsetInWords++;
						}
						break;

					case 102:
						for(int x=0;x<6;x++)
						{
							int val = parser.NextWord_FromArm();
							DumpWord(i,offsetInWords,val,"\0".toCharArray());
							offsetInWords++;
						}
						break;

					case 523:
						count_PostProcessCompressedText_OTML_END_MORPHOLOGY_TAG++;
						break;

					case 537:
					{
						parser.NextWord_FromArm();
						offsetInWords++;
						wordId = parser.NextDWord_FromArm();
						offsetInWords += 2;
						break;
					}

					case 555:
						for(int x=0;x<10;x++)
						{ 
							int val = parser.NextDWord_FromArm();
							DumpWord(i,offsetInWords,val,"\0".toCharArray());
							offsetInWords+=2;
						}
						break;

					default:
						break;
				}

				for(tt=9;tt>0;tt--)
					last_wordId[tt] =  last_wordId[tt-1];
				last_wordId[0] = wordId;
			}
		}
	}

	public void AddCoverImage(otURL URL_inputfile){}

	public void TagStackCheck_MustBeNoStylesInStack(int wordId){
		if (bDoNotCheckTags) return;
	}
	public void TagStackCheck_EndTag(int wordId)
	{
		if (bDoNotCheckTags) return;
	}
	public void TagStackCheck_StartTag(int wordId)
	{
		if (bDoNotCheckTags) return;
	}

	/**
	 * Returns a readable label for a word id, for debug output. A 0 or 19 sets mStartVerseInParser
	 * to 1. The next two calls then return the book/chapter and verse labels whatever id they get,
	 * and the state goes back to 0.
	 */
	public char[] GetStringForTag(int wordId)
	{
		// the two words after a verse location marker
		if(mStartVerseInParser > 0)
		{
			if(mStartVerseInParser == 1)
			{
				mStartVerseInParser = 2;
				return "    book, chapter\0".toCharArray();
			}
			if(mStartVerseInParser == 2)
			{
				mStartVerseInParser = 0;
				return "    verse\0".toCharArray();
			}
			mStartVerseInParser = 0;
		}
		char[] cs;
		switch(wordId)
		{
			case 2: cs = "<b>\0".toCharArray(); break;
			case 3: cs = "<i>\0".toCharArray(); break;
			case 4: cs = "<p>\0".toCharArray(); break;
			case 5: cs = "<br>\0".toCharArray(); break;
			case 6: cs = "<h1>\0".toCharArray(); break;
			case 7: cs = "<h2>\0".toCharArray(); break;
			case 8: cs = "<h3> or <h>\0".toCharArray(); break;
			case 9: cs = "<h4>\0".toCharArray(); break;
			case 10: cs = "<h5>\0".toCharArray(); break;
			case 11: cs = "<h6>\0".toCharArray(); break;
			case 12: cs = "<VerseNumber>\0".toCharArray(); break;
			case 13: cs = "<c>\0".toCharArray(); break;
			case 14: cs = "<j>\0".toCharArray(); break;
			case 15: cs = "<sub>\0".toCharArray(); break;
			case 16: cs = "<sup>\0".toCharArray(); break;
			case 17: cs = "<sc>\0".toCharArray(); break;
			case 20: cs = "<xf> (<xro>)\0".toCharArray(); break;
			case 21: cs = "<xf> with DocId (<xro>)\0".toCharArray(); break;
			case 22: cs = "<font>\0".toCharArray(); break;
			case 23: cs = "<morphology>\0".toCharArray(); break;
			case 24: cs = "<glyphword>\0".toCharArray(); break;
			case 25: cs = "<dictionaryEntry>\0".toCharArray(); break;
			case 26: cs = "<img>\0".toCharArray(); break;
			case 27: cs = "<textbox>\0".toCharArray(); break;
			case 28: cs = "<toc>\0".toCharArray(); break;
			case 29: cs = "<ww>\0".toCharArray(); break;
			case 30: cs = "<ol>\0".toCharArray(); break;
			case 31: cs = "<fl>\0".toCharArray(); break;
			case 32: cs = "<ul>\0".toCharArray(); break;
			case 33: cs = "<li>\0".toCharArray(); break;
			case 34: cs = "<x url=..>\0".toCharArray(); break;
			case 35: cs = "<hr>\0".toCharArray(); break;
			case 38: cs = "<xf>\0".toCharArray(); break;
			case 39: cs = "<xf>\0".toCharArray(); break;
			case 40: cs = "<input>\0".toCharArray(); break;
			case 41: cs = "<page>\0".toCharArray(); break;
			case 43: cs = "<poetry>\0".toCharArray(); break;
			case 44: cs = "<table>\0".toCharArray(); break;
			case 45: cs = "<tr>\0".toCharArray(); break;
			case 46: cs = "<td>\0".toCharArray(); break;
			case 50: cs = "<span>\0".toCharArray(); break;
			case 51: cs = "<content>\0".toCharArray(); break;
			case 52: cs = "<interlinear>\0".toCharArray(); break;
			case 53: cs = "<video url=... thumbnail=...>\0".toCharArray(); break;
			case 54: cs = "<interlinear_verse>\0".toCharArray(); break;
			case 55: cs = "<parse>\0".toCharArray(); break;
			case 99: cs = "<p class=\"default\">\0".toCharArray(); break;
			case 100: cs = "<xf>\0".toCharArray(); break;
			case 101: cs = "<xb>\0".toCharArray(); break;
			case 502: cs = "</b>\0".toCharArray(); break;
			case 503: cs = "</i>\0".toCharArray(); break;
			case 506: cs = "</h1>\0".toCharArray(); break;
			case 507: cs = "</h2>\0".toCharArray(); break;
			case 508: cs = "</h3> or </h>\0".toCharArray(); break;
			case 509: cs = "</h4>\0".toCharArray(); break;
			case 510: cs = "</h5>\0".toCharArray(); break;
			case 511: cs = "</h6>\0".toCharArray(); break;
			case 513: cs = "</c>\0".toCharArray(); break;
			case 514: cs = "</j>\0".toCharArray(); break;
			case 515: cs = "</sub>\0".toCharArray(); break;
			case 516: cs = "</sup>\0".toCharArray(); break;
			case 517: cs = "</sc>\0".toCharArray(); break;
			case 520: cs = "<xf> (</xro>)\0".toCharArray(); break;
			case 522: cs = "</font>\0".toCharArray(); break;
			case 523: cs = "</morphology>\0".toCharArray(); break;
			case 525: cs = "</dictionaryEntry>\0".toCharArray(); break;
			case 526: cs = "</img>\0".toCharArray(); break;
			case 527: cs = "</textbox>\0".toCharArray(); break;
			case 530: cs = "</ol>\0".toCharArray(); break;
			case 531: cs = "</fl>\0".toCharArray(); break;
			case 532: cs = "</ul>\0".toCharArray(); break;
			case 534: cs = "</x>\0".toCharArray(); break;
			case 538: cs = "</xf>\0".toCharArray(); break;
			case 539: cs = "</xf>\0".toCharArray(); break;
			case 540: cs = "</input>\0".toCharArray(); break;
			case 541: cs = "</page>\0".toCharArray(); break;
			case 543: cs = "</poetry>\0".toCharArray(); break;
			case 544: cs = "</table>\0".toCharArray(); break;
			case 545: cs = "</tr>\0".toCharArray(); break;
			case 546: cs = "</td>\0".toCharArray(); break;
			case 550: cs = "</span>\0".toCharArray(); break;
			case 551: cs = "</content>\0".toCharArray(); break;
			case 552: cs = "</interlinear>\0".toCharArray(); break;
			case 554: cs = "</interlinear_verse>\0".toCharArray(); break;
			case 555: cs = "</parse\0".toCharArray(); break;
			case 599: cs = "</p>\0".toCharArray(); break;
			case 600: cs = "</xf>\0".toCharArray(); break;
			case 601: cs = "</xb>\0".toCharArray(); break;
			case 60611: cs = "NoSpaceAfterWord\0".toCharArray(); break;
			default:
				// The range checks run in this order, so 60612 to 60867, 60000 to 60511 and 2000
				// to 2999 are labelled before the general case of 3000 and above. Ids from 1 to
				// 1999 with no case of their own get the unknown label.
				if(wordId >= 60612 && wordId <= 60867)
				{
					cs = "LiteralVerse\0".toCharArray();
					break;
				}
				if(wordId >= 60000 && wordId <= 60255)
				{
					cs = "LiteralSection\0".toCharArray();
					break;
				}
				if(wordId >= 60256 && wordId <= 60511)
				{
					cs = "LiteralNoSpaceBefore\0".toCharArray();
					break;
				}
				if(wordId >= 2000 && wordId <= 2999)
				{
					cs = "RESERVED_WORD_SECTION\0".toCharArray();
					break;
				}
				if(wordId >= 3000)
				{
					cs = "EncodedTextWord\0".toCharArray();
					break;
				}
				if(wordId != 0 && wordId != 19)
				{
					cs = "unknown or in a group\0".toCharArray();
					break;
				}
				mStartVerseInParser = 1;
				cs = "Start Verse Location\0".toCharArray();
				break;
		}
		return cs;
	}

	public char[] GetVerseReferenceForErrorLog()
	{
		// Every call returns the same shared buffer with its first character cleared.
		bcv_error_buffer[0] = '\0';
		return bcv_error_buffer;
	}

	void ot_mkdir(char[] filepath){}

	public boolean HasRecordsFree(){return mNumTextRecord < mTextRecordSize;}
}
