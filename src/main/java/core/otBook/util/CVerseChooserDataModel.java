/*
 * Presents a database's verse navigation tree as a one-column table, one tree level at a time:
 * first the root's children, then the children of a selected node, then their children. Reset
 * binds the parser to a database. The two Fetch...AtIndex methods descend by copying the picked
 * node into mNavParent and switching mDataToFetch. Each state change posts TableDataChangedEvent
 * so the view can re-query. GetNumberDataItems also recomputes mFetchOffset at the top level when
 * an OT or NT filter is on. GetDataAt and the other top-level lookups add that offset, so the
 * count should be queried before rows are read.
 */
package core.otBook.util;

import core.deprecated.otFramework.common.gui.widgets.otTableDataModel;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.DbNavDataParser;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

//------------------------------------------------------------------------------
//CVerseChooserDataModel
// this class shows the data in the book in a multilevel 'table'...
// ...level 1 data is top of the db nav tree (children of root node)
// ...level 2 data is the top level of nav tree plus one (children of $top_num)
// ...level 3 data is the top level of nav tree plus two (children of $top_num, $top_num)
//------------------------------------------------------------------------------

public class CVerseChooserDataModel extends otObject implements otTableDataModel {

	public static char[] ClassName() { return "CVerseChooserDataModel\0".toCharArray(); }
	@Override
	public char[] GetClassName() {
		return "CVerseChooserDataModel\0".toCharArray();
	}

	
	public boolean							mUseTOCEntries;
	public boolean							mUseTOCVerseEntries;
	protected boolean						mUsingArrayCache;
	protected int							mLevel1DataOffset;
	protected int							mCacheEntry1Index;
	protected CVerseChooserDataModel		mCachedData;
	protected int							mTOCIndex;
	protected boolean						mCloseTempDB;
	protected int							mNumRootChildren;
	protected boolean						mChildrenCached;
	
	/**
	 * Set up by Reset from the database; every lookup below asks it for child counts and child
	 * nodes by parent, index and level.
	 */
	protected DbNavDataParser			mNavParser = new DbNavDataParser();

	/**
	 * Selects which tree level the table shows; one of the nDataToFetch constants below, with 3
	 * unused.
	 */
	protected int                         mDataToFetch = nDataToFetch_BooksChapters_TopNavLevel;
	protected boolean                   mFetchNTOnly = false;
	protected boolean                   mFetchOTOnly = false;
	public boolean                      mUseSortedData = false;

	/**
	 * While true, lookups pass a null parent, so they read the root's children instead of
	 * mNavParent's.
	 */
	protected boolean						mUseTopLevelParent = true;
	public boolean						mUseFullBookNames = false;
	/**
	 * Index of the first top-level child shown, so that table row r maps to parser index
	 * mFetchOffset + r; only GetNumberDataItems changes it.
	 */
	protected int                         mFetchOffset = 0;

	protected otString						mStrData = new otString();
	protected char[] 						mCharData = new char[20];
	/**
	 * Holds a copy of the selected node; SetNavParent copies into this object and never replaces
	 * it.
	 */
	protected DbNavData                 mNavParent = new DbNavData();
	protected otBookLocation			mTempLocation = new otBookLocation();
	
	public static final int nDataToFetch_BooksChapters_TopNavLevel = 0;
	public static final int nDataToFetch_Chapters_TopNavLevelPlus1 = 1;
	public static final int nDataToFetch_Verses_TopNavLevelPlus2 = 2;
	/**
	 * Set by Reset when there is no database or it has no verse navigation; the count is then 0.
	 */
	public static final int nDataToFetch_shouldNotOccur = 4;

	public void CleanUp()
	{
		mNavParser.FinalizeParser();
	}
	public void SetDataModelWithCache(CVerseChooserDataModel dataModel)
	{
		mCachedData = dataModel;
	}


	public boolean GetUseFullBookNames()
	{
		return mUseFullBookNames;
	}

	public void SetUseFullBookNames(boolean useFull)
	{
		mUseFullBookNames = useFull;
	}

	public boolean GetSortData()
	{
		return mUseSortedData;
	}

	public void SetSortData(boolean sort)
	{
	}

	/**
	 * Returns to the top level with a root parent, then posts a change notice whether or not the
	 * database could be used.
	 */
	public void Reset(Database11 pdb, boolean broadcastChange)
	{
		mUseTopLevelParent = true;
		mDataToFetch = nDataToFetch_BooksChapters_TopNavLevel;
		if (pdb == null || pdb.HasVerseNavigation() == false)
			this.mDataToFetch = nDataToFetch_shouldNotOccur; // do nothing
		else if (pdb != null)
		{
			pdb.InitializeVerseNavParser(this.mNavParser);
		}
		otNotificationCenter.Instance().PostNotificationWithData(this,otNotificationCenter.TableDataChangedEvent,this);
	}


	/**
	 * Posts a change notice only when the flag actually changes; FetchNTOnly below does the same.
	 */
	public void FetchOTOnly(boolean fetchOT) 
	{
		if (mFetchOTOnly != fetchOT)
		{
			mFetchOTOnly = fetchOT;
			otNotificationCenter.Instance().PostNotificationWithData(this,otNotificationCenter.TableDataChangedEvent,this);
		}
	}


	public void FetchNTOnly(boolean fetchNT) 
	{
		if (mFetchNTOnly != fetchNT)
		{
			mFetchNTOnly = fetchNT;
			otNotificationCenter.Instance().PostNotificationWithData(this,otNotificationCenter.TableDataChangedEvent,this);
		}
	}


	public int GetSortedIndex(int index)
	{
		return index;
	}


	/**
	 * Index is a row of the possibly filtered book list, so the offset is added to reach the
	 * parser's index.
	 */
	public void FetchChapterDataForBookAtIndex(int index)
	{
		// Must run while mUseTopLevelParent is still true, so the book is looked up among the
		// root's children; the flag is cleared only afterwards.
		SetSelectedIndexAtLevel(mFetchOffset + index,0);
		mDataToFetch = nDataToFetch_Chapters_TopNavLevelPlus1;
		mUseTopLevelParent = false;
		otNotificationCenter.Instance().PostNotificationWithData(this,otNotificationCenter.TableDataChangedEvent,this);
	}


	public void SetNavParent(DbNavData parent)
	{
		if (mNavParent != null)
		{
			mNavParent.Copy(parent);
		}
	}

	public DbNavData GetNavParent() { return mNavParent; }

	/**
	 * Looks up the child at index and level under the current parent (or the root), then makes
	 * that child the new parent.
	 */
	public void SetSelectedIndexAtLevel(int index, int level)
	{
		DbNavData parent = mNavParent;
		if (mUseTopLevelParent)
			parent = null;
		SetNavParent(mNavParser.GetNavDataItem(parent,index,level));
	}

	/**
	 * mUseTopLevelParent is already false here, so the chapter is found under the book that is
	 * stored in mNavParent.
	 */
	public void FetchVerseDataForChapterAtIndex(int index)
	{
		SetSelectedIndexAtLevel(index,1);
		mDataToFetch = nDataToFetch_Verses_TopNavLevelPlus2;
		mUseTopLevelParent = false;
		otNotificationCenter.Instance().PostNotificationWithData(this,otNotificationCenter.TableDataChangedEvent,this);
	}

	public int GetFetchOffset() { return mFetchOffset; }
	public boolean IsFetchOTOnly() { return mFetchOTOnly; }
	public boolean IsFetchNTOnly() { return mFetchNTOnly; }
	public int GetFetchState() { return mDataToFetch; }
	public void SetFetchState(int dataToFetch, int bookNum, int chapNum) { /* don't do anything */ }

	/**
	 * True only if no top-level identifier lies in 1 to 39 (0 is ignored); for example {40, 41}
	 * gives true and {1, 40} gives false; a missing item or unusable data gives false.
	 */
	public boolean IsDataOnlyNT()
	{
		boolean isOnlyNT = false;

		if (mDataToFetch != nDataToFetch_shouldNotOccur)
		{
			int numBooks = mNavParser.GetNumberOfChildern((DbNavData)null);
			int realBookNum;
			isOnlyNT = true;
			for (int i=0; i<numBooks; i++)
			{
				DbNavData n = mNavParser.GetNavDataItem((DbNavData)null, i, 0);
				if (n == null)
					return false;
				realBookNum = n.identifier;
				if (realBookNum < 40 && realBookNum != 0)
				{
					isOnlyNT = false;
					break;
				}
			}
		}

		return isOnlyNT;
	}

	/**
	 * Starts true, and stays true with no usable data; it turns false on the first identifier in
	 * 40 to 66 or 230 to 239, and missing items are skipped.
	 */
	public boolean IsDataOnlyOT()
	{
		boolean isOnlyOT = true;

		if (mDataToFetch != nDataToFetch_shouldNotOccur)
		{
			int numBooks = mNavParser.GetNumberOfChildern((DbNavData)null);
			int realBookNum;
			for (int i=0; i<numBooks; i++)
			{
				DbNavData n = mNavParser.GetNavDataItem((DbNavData)null, i, 0);
				if (n != null)
				{
					realBookNum = n.identifier;
					if ((realBookNum >= 40 && realBookNum <= 66) || (realBookNum >= 230 && realBookNum <= 239))
					{
						isOnlyOT = false;
						break;
					}
				}
			}
		}

		return isOnlyOT;
	}

	/**
	 * Yields 0 with no usable data; at the top level it also resets and then recomputes
	 * mFetchOffset for the OT or NT filter; deeper levels count the children of mNavParent.
	 */
	@Override
	public int GetNumberDataItems()
	{
		int numItems = 0;
		if (mDataToFetch == nDataToFetch_shouldNotOccur) // do nothing!
		{
			numItems = 0;
		}
		else
		{
			DbNavData parent = mNavParent;
			if (mUseTopLevelParent)
				parent = null;


			if (mDataToFetch == nDataToFetch_BooksChapters_TopNavLevel)
			{
				numItems = mNavParser.GetNumberOfChildern((DbNavData)null); // starting at root
				mFetchOffset = 0;
				// If both filters are set, the NT one wins, because the OT branch is an else-if.
				if (mFetchNTOnly)
				{
					int realBookNum;
					for (int i=0; i<numItems; i++) 
					{
						DbNavData n = mNavParser.GetNavDataItem((DbNavData)null, i, 0);
						if (n == null) return 0;
						realBookNum = n.identifier;
						// The first identifier equal to 40 or in 230 to 239 starts the NT part:
						// with 66 children and the first match at index 39, the offset becomes 39
						// and the count 27; with no match, the full list and offset 0 remain.
						if (realBookNum == 40 || (realBookNum >= 230 && realBookNum <= 239))
						{
							mFetchOffset = i;
							numItems -= i;
							break;
						}
					}
				}
				else if (mFetchOTOnly)
				{
					// Keeps only the rows before the first NT identifier, so a first match at
					// index 39 gives a count of 39 while the offset stays 0.
					int realBookNum;
					for (int i=0; i<numItems; i++)
					{
						DbNavData n = mNavParser.GetNavDataItem((DbNavData)null,i,0);
						if (n != null)
						{
							realBookNum = n.identifier;
							if (realBookNum == 40 || (realBookNum >= 230 && realBookNum <= 239))
							{
								numItems = i;
								break;
							}
						}
					}
				}
			}
			else
			{	// top level parent is initially null and the chain of events looks things up later on
				numItems = mNavParser.GetNumberOfChildern(parent);
			}
		}
		return numItems;
	}

	@Override
	public Object GetDataAt(int row, int column, int itemNumber)
	{

		return GetDataAt(itemNumber);  // our fake column zero is row data
	}
	
	/**
	 * Only the top level adds mFetchOffset; deeper levels index directly among mNavParent's
	 * children.
	 */
	public Object GetDataAt(int itemNumber)
	{
		char[] item;
		if (mDataToFetch == nDataToFetch_shouldNotOccur)
			item = otLocalization.GetInstance().localizeWCHAR("Go To Top\0".toCharArray());
		else
		{
			DbNavData parent = mNavParent;
			if (mUseTopLevelParent)
				parent = null;
			int Level = 0;
			if (mDataToFetch == nDataToFetch_Chapters_TopNavLevelPlus1)
				Level = 1;
			else if (mDataToFetch == nDataToFetch_Verses_TopNavLevelPlus2)
				Level = 2;
			DbNavData navData = mNavParser.GetNavDataItem(parent,(Level == 0 ? mFetchOffset : 0) + itemNumber,Level);

			if (mDataToFetch == nDataToFetch_BooksChapters_TopNavLevel)
			{
				int temp = navData.identifier; 
				// For example, identifier 0x0128 becomes 0x28, or 40, before the name lookup.
				temp = temp & 0x000000FF; // the low byte holds the book number
				if (mUseFullBookNames)
					item = mTempLocation.GetFullBookName(temp);
				else 
					item = mTempLocation.GetShortBookName(temp);
			}
			else if (mDataToFetch == nDataToFetch_Chapters_TopNavLevelPlus1 || mDataToFetch == nDataToFetch_Verses_TopNavLevelPlus2)
			{
				// At deeper levels, identifiers of 200 or more are shown as a short book name
				// without masking; smaller ones are shown as decimal text, so 12 becomes "12".
				if (navData.identifier >= 200)
					item = mTempLocation.GetShortBookName(navData.identifier);
				else
				{
					mStrData.Clear();
					mStrData.AppendInt(navData.identifier);
					item = mStrData.GetWCHARPtr();
				}
			}
			else
			{	
				item = "??\0".toCharArray();
			}
		}
		return item;
	}

	/**
	 * Maps the row to a node the same way GetDataAt does and returns the node itself.
	 */
	public DbNavData GetNavDataItemAt(int itemNumber)
	{
		DbNavData parent = mNavParent;
		if (mUseTopLevelParent)
			parent = null;
		int Level = 0;
		if (mDataToFetch == nDataToFetch_Chapters_TopNavLevelPlus1)
			Level = 1;
		else if (mDataToFetch == nDataToFetch_Verses_TopNavLevelPlus2)
			Level = 2;
		return mNavParser.GetNavDataItem(parent,(Level == 0 ? mFetchOffset : 0) + itemNumber,Level);
	}

	/**
	 * Always reads the root's children with the offset, whatever the current level; returns 0 when
	 * the item cannot be found.
	 */
	public int GetNthBookNumber(int itemNumber)
	{
		int realBookNum = 0;
		if (mNavParser != null)
		{
			DbNavData n = mNavParser.GetNavDataItem((DbNavData)null,mFetchOffset + itemNumber,0);
			if (n != null)
				realBookNum = n.identifier;
		}
		return realBookNum;
	}	


	/**
	 * Gives the raw identifier of the row at the current level, unmasked, using the same row
	 * mapping as GetDataAt.
	 */
	public int GetDataIdAtIndex(int index)
	{
		DbNavData parent = mNavParent;
		if (mUseTopLevelParent)
			parent = null;
		int Level = 0;
		if (mDataToFetch == nDataToFetch_Chapters_TopNavLevelPlus1)
			Level = 1;
		else if (mDataToFetch == nDataToFetch_Verses_TopNavLevelPlus2)
			Level = 2;
		DbNavData navData = mNavParser.GetNavDataItem(parent,(Level == 0 ? mFetchOffset : 0) + index,Level);
		return navData.identifier;
	}



}
