/*
 * Walks a navigation tree stored in datasource records. Initialize locks the first top-level
 * record and reads its header. GetNavDataItem then finds a child entry through the parent's
 * childrenRecord and childrenOffset. It relocks whenever the entry lives in another record, and it
 * follows recordForNextNavData when the offset runs past the record's last entry. Exactly one
 * record is locked at a time, tracked by mRecord and mRecordNum. FinalizeParser unlocks it and
 * unregisters from the close notification, and it runs again automatically when the datasource
 * closes.
 */
package core.otBook.bookDatabase;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otByteParser;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class DbNavDataParser extends otObject
{
	public static char[] ClassName()
	{
		return "DbNavDataParser\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "DbNavDataParser\0".toCharArray();
    }

	/**
	 * Bytes of the currently locked record, whose number is mRecordNum. They must be unlocked
	 * before being replaced.
	 */
	protected byte []			mRecord;
	protected otIDataSource			mDatasource;
	/**
	 * The one instance returned by every GetNavDataItem call. It is overwritten each time, so
	 * callers keep an entry with Copy or GetClone.
	 */
	protected DbNavData			mNavData;
	protected DbNavDataHeader		mCurrHeader;
	// Variables specified from external source
	protected boolean		        mCompactNavigationMode;
	/**
	 * Set by ReadDbNavHeader when the navigation mode byte is 3. It adds a 4-byte leaf count to
	 * each full-size entry.
	 */
	protected boolean		        mIncludeNumLeaves;
	protected int	        mStartRecord;
	protected int           mEndRecord;
	protected int           mNumTopLevelItems;
	protected int   	    mFirstTopRecord;
	protected int        	mFirstTopOffset;
	protected int 	        mRecordNum;
	/**
	 * Taken from bit value 32 of the datasource's SpecialFlags. It adds 2 bytes to each full-size
	 * entry.
	 */
	private boolean         mLargerRecord;


	public DbNavDataParser()
	{
		super();
		mRecord = null;
		mDatasource = null;
		mNavData = new DbNavData();
		mCurrHeader = new DbNavDataHeader();

		// Variables specified from external source
		mCompactNavigationMode = false;
		mIncludeNumLeaves = false;
		mStartRecord = 0;
		mNumTopLevelItems = 0;
		mFirstTopRecord = 0;
		mFirstTopOffset = 0;
		mRecordNum = 0;
	}
	/**
	 * FinalizeParser runs first so the locked record is unlocked and the notification is removed
	 * before references are dropped.
	 */
	public void _dealloc()
	{
		FinalizeParser();
		mNavData = null;
		mCurrHeader = null;
		
		mDatasource = null;
	}
	/**
	 * The mStartRecord parameter shadows the field, hence the this. qualifier. FinalizeParser runs
	 * first so a parser that is reinitialized releases its previous record.
	 */
	public void Initialize(otIDataSource ds, int mStartRecord, int numTopLevelItems_arm, int firstTopRecord, int firstTopOffset)
	{
		FinalizeParser();
		
		mIncludeNumLeaves = false;

		this.mStartRecord = mStartRecord;
		mNumTopLevelItems = numTopLevelItems_arm;

		mDatasource = ds;
		
		// The static DbNavData flag is set at the same time, so it reflects the most recently
		// initialized datasource.
		DbNavData.mLargerRecord = mLargerRecord = (mDatasource.mDocHeader12.SpecialFlags & 32) != 0;

		// Registering lets a datasource close trigger FinalizeParser through HandleNotification.
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.DatasourceCloseEvent);

		mFirstTopRecord = firstTopRecord;
		mFirstTopOffset = firstTopOffset;
		
		mRecordNum = mFirstTopRecord;
		
		// A record number of zero or less means there is no navigation data, so the header is
		// zeroed. When the number is exactly 0, GetNavDataItem later returns null.
		if (mRecordNum <= 0)
		{ 
			mRecord = null; 
			mCurrHeader.version = 0;
			mCompactNavigationMode = false;
			mCurrHeader.offsetOfFirstNavData = 0;
			mCurrHeader.offsetOfLastNavData = 0;
			mCurrHeader.recordForNextNavData = 0;
		}
		else
		{
			mRecord = (byte [])mDatasource.LockRecordPtr(mRecordNum);
			ReadDbNavHeader(mCurrHeader, mRecord);			
		}
	}
	/**
	 * Reads from mRecord rather than the record argument, so mRecord must be set first. Layout:
	 * version at byte 0, navigation mode at byte 1, two bytes skipped, then three little-endian
	 * unsigned words for the first entry offset, the last entry offset and the next record. Mode 2
	 * selects compact entries and leaves mIncludeNumLeaves unchanged. Mode 3 selects full entries
	 * with leaf counts, and any other mode selects full entries without them.
	 */
	public void ReadDbNavHeader(DbNavDataHeader header, byte [] record)
	{
		otByteParser byteParser = new otByteParser();
		
		byteParser.Initialize(mRecord);

		header.version = byteParser.NextByte();
		int NavigationMode = byteParser.NextByte();
		
		if (NavigationMode == 2)
		{
			mCompactNavigationMode = true;
		}
		else if (NavigationMode  == 3)
		{
			mCompactNavigationMode = false;
			mIncludeNumLeaves = true;
		}
		else
		{
			mCompactNavigationMode = false;
			mIncludeNumLeaves = false;
		}

		byteParser.SkipByte(2);
		header.offsetOfFirstNavData = byteParser.NextUWord_FromArm();
		header.offsetOfLastNavData = byteParser.NextUWord_FromArm();
		header.recordForNextNavData = byteParser.NextUWord_FromArm();
	}	
	/**
	 * The record is unlocked only while the datasource is still known. Unregistering happens on
	 * every call, even for a parser that never registered.
	 */
	public void FinalizeParser()
	{
		if (mRecord!=null)
		{
			if (mDatasource!=null)
			{
				mDatasource.UnlockRecordPtr(mRecord);
			}
			mRecord = null;
		}
		

		otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.DatasourceCloseEvent);

		mDatasource = null;
		mDatasource = null;
	}
	public otIDataSource   GetDatasource() { return mDatasource; }

	public boolean   IncludesChildrenLeaveCount() { return mIncludeNumLeaves; }

	public int  GetNumberOfTopLevelItems() { return mNumTopLevelItems; }
	/**
	 * A null parent stands for the root, whose child count is the top-level count given to
	 * Initialize.
	 */
	public int   GetNumberOfChildern(DbNavData parent)
	{
		return (parent==null? GetNumberOfTopLevelItems(): parent.numChildren);
	}
	///////////////////////////
	//  Notification Methods
	//////////////////////////
	public void HandleNotification(otObject sender, char [] notificationName, otObject notificationData)
	{
		// Check event type
		if (otString.wstricmp(notificationName, otNotificationCenter.DatasourceCloseEvent)==0 && mDatasource!=null && mDatasource == notificationData)
		{
			// The datasource is compared by identity, so only the close of this parser's own
			// datasource finalizes it.
			FinalizeParser();
			mDatasource = null;
			mDatasource = null;
		}

	}
	/**
	 * Level must be the depth of the requested entry, because compact mode takes both entry size
	 * and layout from it. The returned object is the shared mNavData.
	 */
	public DbNavData  GetNavDataItem(DbNavData parent, int childIndex, int Level)
	{
		int record;
		int offset;
		int entrySize;

		// Returns null when there is no top-level record or the datasource was closed or
		// finalized.
		if (mFirstTopRecord == 0 || mDatasource == null) return null;

		if (parent==null)
		{
			record = mFirstTopRecord;
			offset = mFirstTopOffset;
		}
		else
		{
			record = parent.childrenRecord;
			offset = parent.childrenOffset;
		}

		// The header must describe the record that holds the entry, because the overflow check
		// below uses its offsets.
		if (record != mRecordNum)
		{
			mDatasource.UnlockRecordPtr(mRecord);
			mRecordNum = record;
			mRecord = (byte [])mDatasource.LockRecordPtr(mRecordNum);
			ReadDbNavHeader(mCurrHeader, mRecord);
		}

		if (mCompactNavigationMode)
		{
			entrySize = mNavData.DataLengthAtLevel(Level);
			// Entries are packed back to back. For example, at level 1, childIndex 3 adds 3 * 11 =
			// 33 bytes.
			offset += childIndex * entrySize;
		}
		else
		{
			// The base full entry is 17 bytes, growing to 21 with leaf counts, 19 with larger
			// records, or 23 with both. For example, childIndex 2 at 23 bytes adds 46.
			entrySize = 17;
			if (mIncludeNumLeaves) entrySize += 4;
			if (mLargerRecord) entrySize += 2;
			offset += childIndex*entrySize;
		}

		// Past the last entry, the position continues in the next record. For example, with last
		// entry at 100, entrySize 17 and offset 134, the new offset is first + 134 - 100 - 17 =
		// first + 17, which is the second entry there. One continuation record is followed per
		// call.
		if ( offset > mCurrHeader.offsetOfLastNavData )
		{
			int offsetOfLastEntryInPrevRecord = mCurrHeader.offsetOfLastNavData;
			mDatasource.UnlockRecordPtr(mRecord);
			mRecordNum = mCurrHeader.recordForNextNavData;
			mRecord = (byte [])mDatasource.LockRecordPtr(mRecordNum);
			ReadDbNavHeader(mCurrHeader, mRecord);
			offset = mCurrHeader.offsetOfFirstNavData+offset-offsetOfLastEntryInPrevRecord-entrySize;
		}

		//Parse the appropriate Nav Data and send it back

		otByteParser byteParser = new otByteParser();
		byteParser.Initialize(mRecord);
		byteParser.SkipByte(offset);

		// Every field is cleared so that fields a layout does not store read as zero instead of
		// keeping values from the previous call.
		mNavData.identifier = 0;

		mNavData.numChildren = 0;
		mNavData.record = 0;
		mNavData.offset = 0;

		mNavData.childrenRecord = 0;
		mNavData.childrenOffset = 0;

		mNavData.stringRecord = 0;
		mNavData.stringOffset = 0;

		mNavData.WordId = 0;
		mNavData.numLeaves = 0;

		if (mCompactNavigationMode)
		{
			// Level 0 stores one identifier byte and seven words, 15 bytes, matching
			// DataLengthAtLevel.
			if (Level == 0)
			{
				mNavData.identifier = byteParser.NextByteAsInt();

				mNavData.numChildren = byteParser.NextWord_FromArm();
				mNavData.record = byteParser.NextWord_FromArm();
				mNavData.offset = byteParser.NextWord_FromArm();

				mNavData.childrenRecord = byteParser.NextWord_FromArm();
				mNavData.childrenOffset = byteParser.NextWord_FromArm();

				mNavData.stringRecord = byteParser.NextWord_FromArm();
				mNavData.stringOffset = byteParser.NextWord_FromArm();
			}
			else if (Level == 1)
			{
				// Level 1 stores one byte and five words, 11 bytes, with the offset read as an
				// unsigned word.
				mNavData.identifier = byteParser.NextByteAsInt();

				mNavData.numChildren = byteParser.NextWord_FromArm();
				mNavData.record = byteParser.NextWord_FromArm();
				mNavData.offset = byteParser.NextUWord_FromArm();

				mNavData.childrenRecord = byteParser.NextWord_FromArm();
				mNavData.childrenOffset = byteParser.NextWord_FromArm();
			}
			else
			{
				// Level 2 stores only identifier, record and offset, 5 bytes.
				mNavData.identifier = byteParser.NextByteAsInt();
				mNavData.record = byteParser.NextWord_FromArm();
				mNavData.offset = byteParser.NextWord_FromArm();
			}
		}
		else
		{
			mNavData.identifier = byteParser.NextByte();

			mNavData.numChildren = byteParser.NextWord_FromArm();
			mNavData.record = byteParser.NextWord_FromArm();
			mNavData.offset = byteParser.NextWord_FromArm();

			mNavData.childrenRecord = byteParser.NextWord_FromArm();
			mNavData.childrenOffset = byteParser.NextWord_FromArm();

			mNavData.stringRecord = byteParser.NextWord_FromArm();
			mNavData.stringOffset = byteParser.NextWord_FromArm();

			mNavData.WordId = byteParser.NextUWord_FromArm();
			
			// With larger records, a WordId from 59000 to 59999 is the high half of a wider id.
			// The next unsigned word is added below it after shifting left by 16.
			if(mLargerRecord && (mNavData.WordId >= 59000) && (mNavData.WordId <= 59999))
			{
				int wordId_lower = byteParser.NextUWord_FromArm();
				mNavData.WordId = (mNavData.WordId << 16) + wordId_lower;
			}
			else if (mLargerRecord)
			{
				// The unused 2 bytes are still consumed, so the leaf count that follows is read
				// from the right position.
				byteParser.NextWord_FromArm();
			}

			if (mIncludeNumLeaves)
				mNavData.numLeaves = byteParser.NextDWord_FromArm();
		}

		return mNavData;
	}
}
