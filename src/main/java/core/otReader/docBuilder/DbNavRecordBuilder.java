/*
 * Holds the state for building navigation records: the current record number and offset, entry
 * counts, the first record, a DbNavData instance and a list of records. After construction, only
 * SetIncludeNumLeaves changes any of it.
 */
package core.otReader.docBuilder;

import core.otBook.bookDatabase.DbNavData;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class DbNavRecordBuilder extends otObject {

    protected boolean mIncludeNumLeaves;
	protected int mRecordNum, mOffset;  
	protected int mNumNavDataEntries;
	protected int mFirstRecord;
	protected int mMAX_NAV_DATA_PER_RECORD;
	protected int mNavDataRecordSize;
	protected DbNavData mDbNavData;

	protected boolean bCompactNavigationMode;
	protected otMutableArray<otObject> mRecords;

    public static char[] ClassName() {
    	return "DbNavRecordBuilder\0".toCharArray();
    }
    
    public char[] GetClassName() {
    	return "DbNavRecordBuilder\0".toCharArray();
    }
    
	/**
	 * mMAX_NAV_DATA_PER_RECORD and mNavDataRecordSize are not set here, so they keep Java's
	 * default of 0.
	 */
	public DbNavRecordBuilder() {
		mIncludeNumLeaves = false;
		mRecordNum = 0;
		mOffset = 0;
		mNumNavDataEntries = 0;
		mFirstRecord = 0;
		mDbNavData = new DbNavData();
		bCompactNavigationMode = false;
		mRecords = new otMutableArray<otObject>();
	}
    
	public void SetIncludeNumLeaves(boolean include) {
    	mIncludeNumLeaves = include;
	}

	  public void CreateRecord() {
	  }
}
