/*
 * Keeps one shared library of documents and groups them for display: a bookshelf feed, an
 * all-books feed, category feeds built from category bits and '/'-separated paths, author feeds,
 * and favorites and recently opened lists that are stored as doc-id collections in reader
 * settings. Most getters build the library lazily when mLibraryBuilt is false. BuildLibrary clears
 * the lists and then runs DoActualScan, either directly or on a thread through Step. DoActualScan
 * loads documents from LibraryCache when it has any; otherwise it lets the data source iterator
 * report each file to FileFound. Afterwards it re-resolves the favorite and recent ids against the
 * new list. Ownership is kept by hand: retain counts are decremented and _dealloc is called when
 * they reach zero.
 */
package core.otBook.library;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomFeed;
import core.otFoundation.atom.otAtomLink;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.datasource.otIDataSourceIterator;
import core.otFoundation.file.otIDataSourceIteratorListener;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.thread.otRunnable;
import core.otFoundation.thread.otThread;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otMelvoVioUrlManager;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.readerSettings.otReaderSettings;

/**
 * Reached through Instance(). It serves as the listener that the data source iterator calls back
 * (FileFound, SearchPath) and as the runnable that otThread executes (Step).
 */
public class LibraryData extends otIDataSourceIteratorListener implements otRunnable
{
	/**
	 * Second choice for the default Bible after the settings value; 0 means no document.
	 */
	public int mLastOpenedBibleDocId;
	/**
	 * Created once and then compared by reference in IsKindOfClass.
	 */
	static otString className = null;
	static LibraryData mInstance = null;
	/**
	 * Set to true at the start of a build, before any scanning, so getters called during the scan
	 * do not start a second build; InvalidBuiltLibrary clears it.
	 */
	protected boolean mLibraryBuilt = false;
	/**
	 * Every known document, including those whose DisplayInLibraryList is false; mVisibleDocuments
	 * holds only the displayed ones.
	 */
	protected otMutableArray mAllDocuments = new otMutableArray();
	/**
	 * Held in the user's order; DoActualScan rebuilds it from the ids stored under settings
	 * collection 122.
	 */
	protected otMutableArray mFavorites = new otMutableArray();
	protected otMutableArray mVisibleDocuments = new otMutableArray();
	/**
	 * Newest first, capped at 10 entries by AddToRecentDocuments, and stored under settings
	 * collection 1201.
	 */
	protected otMutableArray mRecentDocuments = new otMutableArray();
	/**
	 * Set only for the length of RescanForNewLibraryItems' BuildLibrary call and exposed through
	 * the getter and setter.
	 */
	protected boolean mScanForNewFilesOnly = false;
	/**
	 * Thread that runs Step for a threaded build; the previous one is released each time a new one
	 * is started.
	 */
	protected otThread mThread = null;
	/**
	 * Replaced with a new category every time GetFavoritesCategory is called.
	 */
	protected otLibraryCategory mFavoritesFeed = null;
	protected otLibraryCategory mAuthorFeed = new otLibraryCategory();
	protected otLibraryCategory mLibraryCategoriesFeed = new otLibraryCategory();
	protected otLibraryCategory mBookshelfFeed = new otLibraryCategory();
	protected otLibraryCategory mAllBooksFeed = new otLibraryCategory();
	protected otAtomEntry mStoreAtomEntry;
	protected otAtomEntry mMyAccountAtomEntry;
	protected otAtomLink mStoreAtomLink;
	protected otAtomLink mMyAccountAtomLink;
	/**
	 * While true, AddDocToAllDocumentsList also commits each document to mLibraryCache; it is true
	 * only during a file scan and during AddFileToLibrary.
	 */
	protected boolean mAddFilesToCache;
	protected LibraryCache mLibraryCache;
	protected otAtomFeed mRootFeed;
	/**
	 * This flag, together with the next two flags and mScanForDocId, narrows a file scan started
	 * by GetDocumentFromDocId so that FileFound adds only the document whose id matches and skips
	 * author and category grouping.
	 */
	public static boolean bSuperCompactReadForFileScan = false;
	public static boolean bOnlyAddMatchingDocIdToLibrary = false;
	public static boolean bCompactReadForFileScan = false;
	public static int mScanForDocId = 0;
	public boolean bFileScanAllFileForUpdate;
	
	public static otString ClassName()
	{
		// Lazily creates the name string and registers it for release at exit.
		if(className==null)
		{
			className = new otString("LibraryData\0".toCharArray());
			className.ReleaseOnExit();
		}
		return className;
	}
	public otString GetClassName()
	{
		return LibraryData.ClassName();
	}
	public boolean IsKindOfClass(otString in_otString)
	{
		// Compares references rather than contents, so only the exact string returned by ClassName
		// matches at this level; any other string is passed to the parent class.
		if(in_otString == LibraryData.ClassName())
			return true;
		return super.IsKindOfClass(in_otString);
	}

	/**
	 * Sets the display names of the fixed feeds (all are localized except Bookshelf). It also
	 * builds the two online entries, each with a link whose URL is the server store base followed
	 * by a command query.
	 */
	public LibraryData()
	{
		this.mBookshelfFeed.SetDisplayName("Bookshelf\0".toCharArray());
		this.mLibraryCategoriesFeed.SetDisplayName(otLocalization.GetInstance().localizeWCHAR("Categories\0".toCharArray()));
		this.mAuthorFeed.SetDisplayName(otLocalization.GetInstance().localizeWCHAR("Authors\0".toCharArray()));
		this.mAllBooksFeed.SetDisplayName(otLocalization.GetInstance().localizeWCHAR("All Books\0".toCharArray()));
		this.mStoreAtomEntry = new otAtomEntry();
		this.mMyAccountAtomEntry = new otAtomEntry();
		this.mStoreAtomEntry.SetTitle("Browse Online Book Store\0".toCharArray());
		this.mMyAccountAtomEntry.SetTitle("My Online Bookshelf\0".toCharArray());
		this.mStoreAtomLink = new otAtomLink();
		this.mMyAccountAtomLink = new otAtomLink();
		this.mStoreAtomLink.SetType(1);
		this.mStoreAtomLink.SetRelationship(0);
		otString tmpString = new otString(256);
		tmpString.Append(otMelvoVioUrlManager.GetServerAtomStoreBaseAsString());
		tmpString.Append("?command=GetHomePage\0".toCharArray());
		// The temporary URL string is released right after SetURL; the constructor keeps no
		// reference to it.
		this.mStoreAtomLink.SetURL(tmpString);if(tmpString!=null){tmpString.mRetainCount--;if(tmpString.mRetainCount<=0)tmpString._dealloc();}
		this.mStoreAtomEntry.AddLink(this.mStoreAtomLink);
		this.mMyAccountAtomLink.SetRelationship(0);
		tmpString = new otString(256);
		tmpString.Append(otMelvoVioUrlManager.GetServerAtomStoreBaseAsString());
		tmpString.Append("?command=GetMyAccountHomePage\0".toCharArray());
		this.mMyAccountAtomLink.SetURL(tmpString);if(tmpString!=null){tmpString.mRetainCount--;if(tmpString.mRetainCount<=0)tmpString._dealloc();}
		this.mMyAccountAtomLink.SetType(1);
		this.mMyAccountAtomEntry.AddLink(this.mMyAccountAtomLink);
		this.mAddFilesToCache = false;
		this.mLibraryCache = null;
		this.mRootFeed = null;
		this.bFileScanAllFileForUpdate = false;
	}
	/**
	 * Releases each owned object in turn by decrementing its retain count, calling _dealloc at
	 * zero, and clearing the field. Nested categories are removed from the categories feed before
	 * that feed itself is released.
	 */
	public void _dealloc()
	{
		if(this.mVisibleDocuments!=null){if(this.mVisibleDocuments!=null){this.mVisibleDocuments.mRetainCount--;if(this.mVisibleDocuments.mRetainCount<=0){this.mVisibleDocuments._dealloc();this.mVisibleDocuments=null;}}this.mVisibleDocuments=null;}
		// DeleteCategories must run while the feed is still valid, because it walks the feed's
		// children.
		if(this.mLibraryCategoriesFeed!=null){this.DeleteCategories(this.mLibraryCategoriesFeed);if(this.mLibraryCategoriesFeed!=null){this.mLibraryCategoriesFeed.mRetainCount--;if(this.mLibraryCategoriesFeed.mRetainCount<=0){this.mLibraryCategoriesFeed._dealloc();this.mLibraryCategoriesFeed=null;}}this.mLibraryCategoriesFeed=null;}
		this.mLibraryCategoriesFeed=null;
		if(this.mAllDocuments!=null){this.mAllDocuments.mRetainCount--;if(this.mAllDocuments.mRetainCount<=0){this.mAllDocuments._dealloc();this.mAllDocuments=null;}}this.mAllDocuments=null;
		if(this.mStoreAtomEntry!=null){if(this.mStoreAtomEntry!=null){this.mStoreAtomEntry.mRetainCount--;if(this.mStoreAtomEntry.mRetainCount<=0){this.mStoreAtomEntry._dealloc();this.mStoreAtomEntry=null;}}this.mStoreAtomEntry=null;}
		this.mStoreAtomEntry=null;
		if(this.mMyAccountAtomEntry!=null){if(this.mMyAccountAtomEntry!=null){this.mMyAccountAtomEntry.mRetainCount--;if(this.mMyAccountAtomEntry.mRetainCount<=0){this.mMyAccountAtomEntry._dealloc();this.mMyAccountAtomEntry=null;}}this.mMyAccountAtomEntry=null;}
		this.mMyAccountAtomEntry=null;
		if(this.mStoreAtomLink!=null){if(this.mStoreAtomLink!=null){this.mStoreAtomLink.mRetainCount--;if(this.mStoreAtomLink.mRetainCount<=0){this.mStoreAtomLink._dealloc();this.mStoreAtomLink=null;}}this.mStoreAtomLink=null;}
		this.mStoreAtomLink=null;
		if(this.mMyAccountAtomLink!=null){if(this.mMyAccountAtomLink!=null){this.mMyAccountAtomLink.mRetainCount--;if(this.mMyAccountAtomLink.mRetainCount<=0){this.mMyAccountAtomLink._dealloc();this.mMyAccountAtomLink=null;}}this.mMyAccountAtomLink=null;}
		this.mMyAccountAtomLink=null;
		if(this.mBookshelfFeed!=null){if(this.mBookshelfFeed!=null){this.mBookshelfFeed.mRetainCount--;if(this.mBookshelfFeed.mRetainCount<=0){this.mBookshelfFeed._dealloc();this.mBookshelfFeed=null;}}this.mBookshelfFeed=null;}
		this.mBookshelfFeed=null;
		if(this.mAllBooksFeed!=null){if(this.mAllBooksFeed!=null){this.mAllBooksFeed.mRetainCount--;if(this.mAllBooksFeed.mRetainCount<=0){this.mAllBooksFeed._dealloc();this.mAllBooksFeed=null;}}this.mAllBooksFeed=null;}
		this.mAllBooksFeed=null;
		if(this.mFavoritesFeed!=null){if(this.mFavoritesFeed!=null){this.mFavoritesFeed.mRetainCount--;if(this.mFavoritesFeed.mRetainCount<=0){this.mFavoritesFeed._dealloc();this.mFavoritesFeed=null;}}this.mFavoritesFeed=null;}
		this.mFavoritesFeed=null;
		if(this.mAuthorFeed!=null){if(this.mAuthorFeed!=null){this.mAuthorFeed.mRetainCount--;if(this.mAuthorFeed.mRetainCount<=0){this.mAuthorFeed._dealloc();this.mAuthorFeed=null;}}this.mAuthorFeed=null;this.mAuthorFeed=null;}
		if(this.mFavorites!=null){this.mFavorites.mRetainCount--;if(this.mFavorites.mRetainCount<=0){this.mFavorites._dealloc();this.mFavorites=null;}}this.mFavorites=null;
		if(this.mThread!=null){if(this.mThread!=null){this.mThread.mRetainCount--;if(this.mThread.mRetainCount<=0){this.mThread._dealloc();this.mThread=null;}}this.mThread=null;}
		this.mThread=null;
		if(this.mRootFeed!=null){if(this.mRootFeed!=null){this.mRootFeed.mRetainCount--;if(this.mRootFeed.mRetainCount<=0){this.mRootFeed._dealloc();this.mRootFeed=null;}}this.mRootFeed=null;}
		this.mRootFeed=null;
	}

	/**
	 * Creates the single shared instance on first use and registers it for release at exit; every
	 * later call returns the same object.
	 */
	public static LibraryData Instance()
	{
		if(mInstance == null)
		{
			mInstance = new LibraryData();
			mInstance.ReleaseOnExit();
		}
		return mInstance;
	}
	
	/**
	 * Rewrites settings collection 122 from the current favorites, creating the collection first
	 * if needed, and then saves the settings. For example, favorites holding docs 5 and 9 are
	 * stored as the dwords [5, 9]. Null entries are skipped.
	 */
	public void SaveFavorites()
	{
		if(this.mFavorites!=null)
		{
			// The collection may not exist yet; putting null under the id creates an empty one
			// that GetDWordCollectionForId can then return.
			if(!otReaderSettings.Instance().DWordCollectionForIdExists(122))
				otReaderSettings.Instance().PutDWordCollectionForId(122, null);
			otMutableArray favDocIds = otReaderSettings.Instance().GetDWordCollectionForId(122);
			if(favDocIds!=null)
			{
				favDocIds.Clear();
				int len = this.mFavorites.Length();
				int i = 0;
				for(i=0;i<len;i++)
				{
					LibraryItem doc = (LibraryItem)this.mFavorites.GetAt(i);
					if(doc!=null)
					{
						otDword dw;
						otDword tmpdw = new otDword(doc.GetDocId());
						favDocIds.Append(tmpdw);dw=tmpdw;
						// Only the local reference is dropped here; the collection keeps the value
						// it was given.
						if(dw!=null){dw.mRetainCount--;if(dw.mRetainCount<=0)dw._dealloc();}
					}
				}
				otReaderSettings.Instance().SaveSettings();
			}
		}
	}
	
	/**
	 * Same scheme as SaveFavorites, but uses collection 1201 and keeps the newest-first order of
	 * the recent list.
	 */
	public void SaveRecentDocuments()
	{
		if(this.mRecentDocuments!=null)
		{
			if(!otReaderSettings.Instance().DWordCollectionForIdExists(1201))
				otReaderSettings.Instance().PutDWordCollectionForId(1201, null);
			otMutableArray recentDocIds = otReaderSettings.Instance().GetDWordCollectionForId(1201);
			if(recentDocIds!=null)
			{
				recentDocIds.Clear();
				int len = this.mRecentDocuments.Length();
				int i = 0;
				for(i=0;i<len;i++)
				{
					LibraryItem doc = (LibraryItem)this.mRecentDocuments.GetAt(i);
					if(doc!=null)
					{
						otDword dw;
						otDword tmpdw = new otDword(doc.GetDocId());
						recentDocIds.Append(tmpdw);dw=tmpdw;
						if(dw!=null){dw.mRetainCount--;if(dw.mRetainCount<=0)dw._dealloc();}
					}
				}
				otReaderSettings.Instance().SaveSettings();
			}
		}
	}
	
	/**
	 * Removes nested category entries from cat, depth first, and leaves document entries where
	 * they are. The loop runs backwards so that RemoveAt never shifts an entry that has not been
	 * visited yet. For example, with children [docA, catB], catB at index 1 is emptied of its
	 * subcategories and removed, then docA at index 0 is kept.
	 */
	public void DeleteCategories(otLibraryCategory cat)
	{
		otMutableArray entries = cat.GetChildren();
		int len = entries.Length();
		int i = 0;
		for(i=len-1;i>=0;i--)
		{
			LibraryItem li = (LibraryItem)entries.GetAt(i);
			if(li.IsCategory())
			{
				otLibraryCategory libCat = (otLibraryCategory) li;
				DeleteCategories(libCat);
				entries.RemoveAt(i);
			}
		}
	}
	
	public boolean IsLibraryBuilt()
	{
		return this.mLibraryBuilt;
	}

	/**
	 * Builds the library synchronously if needed, then does a linear search by id over all
	 * documents, hidden ones included.
	 */
	public boolean IsDocIdInLibrary(int docID)
	{
		if (!this.mLibraryBuilt)
			this.BuildLibrary();
		int len = this.mAllDocuments.Length();
		int i = 0;
		for(i=0;i<len;i++)
		{
			if(docID==((otDocument)this.mAllDocuments.GetAt(i)).GetDocId())
				return true;
		}
		return false;
	}

	/**
	 * Picks the document to show first in a window. If no better choice exists, the result is the
	 * first visible document, or null when there are none.
	 */
	public otDocument GetDefaultInitialDocumentForWindow(long windowId)
	{ 		
		boolean loadDefault = false;
		int defaultDocID = 0;
		otDocument selected = null;

		if (loadDefault && (defaultDocID != 0))
		{
			selected = LibraryData.Instance().GetDocumentFromDocId(defaultDocID);
			if(selected!=null)
				return selected;
		}

		// Window id 2 tries a commentary first; if none qualifies, it falls through to the same
		// Bible choice as every other window.
		if (windowId == 2)
		{
			selected = LibraryData.Instance().GetDefaultCommentaryForSplitScreen();
			if(selected!=null)
				return selected;
		}

		otDocument rtn = LibraryData.Instance().GetDefaultBibleForVerseHyperlinks();
		if(rtn==null)
		{
			otArray otDocuments = LibraryData.Instance().GetAllVisibleDocuments(false);
			if(otDocuments!=null && otDocuments.Length()>0)
				rtn = (otDocument) otDocuments.GetAt(0);
		}
		selected = rtn;
		return selected;
	}
	
	/**
	 * Tries three sources in order: the doc id stored under settings word 1252 (0 means unset),
	 * then mLastOpenedBibleDocId, then a ranking of the visible documents by abbreviated title,
	 * compared case-insensitively.
	 */
	public otDocument GetDefaultBibleForVerseHyperlinks()
	{
		otDocument doc=null;
		int defaultDocId = otReaderSettings.Instance().GetWordForId(1252,0);
		if(defaultDocId!=0)
			doc = LibraryData.Instance().GetDocumentFromDocId(defaultDocId);
		if(doc==null)
		{
			if(this.mLastOpenedBibleDocId!=0)
				doc = this.GetDocumentFromDocId(this.mLastOpenedBibleDocId);
		}
		if(doc==null)
		{
			// In the ranking loop a lower value wins. The first title tested ends the loop at
			// once; the others claim ranks 1 to 7; any document with user category bit 1 claims
			// rank 8. Each branch requires the current best to be worse, so a title ranked 6
			// followed by one ranked 2 gives the second one. The reverse order keeps the first,
			// because 6 is not better than 2.
			otArray otDocuments = this.GetAllVisibleDocuments(false);
			otDocument bestDoc = null;
			int bestDocValue = 100;
			int i = 0;
			int len = otDocuments.Length();
			for(i=0;i<len;i++)
			{
				doc = (otDocument) otDocuments.GetAt(i);
				if(doc.GetAbbreviatedTitle().EqualsIgnoreCase("ESV\0".toCharArray()))
				{
					bestDoc=doc;
					break;
				}
				else if(bestDocValue>1 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NKJV\0".toCharArray()))
				{
					bestDocValue=1;
					bestDoc=doc;
				}
				else if(bestDocValue>2 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NIV\0".toCharArray()))
				{
					bestDocValue=2;
					bestDoc=doc;
				}
				else if(bestDocValue>3 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NLT\0".toCharArray()))
				{
					bestDocValue=3;
					bestDoc=doc;
				}
				else if(bestDocValue>4 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("HCSB\0".toCharArray()))
				{
					bestDocValue=4;
					bestDoc=doc;
				}
				else if(bestDocValue>5 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NASB\0".toCharArray()))
				{
					bestDocValue=5;
					bestDoc=doc;
				}
				else if(bestDocValue>6 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("KJV\0".toCharArray()))
				{
					bestDocValue=6;
					bestDoc=doc;
				}
				else if(bestDocValue>7 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("ASV\0".toCharArray()))
				{
					bestDocValue=7;
					bestDoc=doc;
				}
				else if(bestDocValue>8 && (doc.GetUserCategories()&1)!=0)
				{
					bestDocValue=8;
					bestDoc=doc;
				}
			}
			// doc still holds the last document the loop looked at, so it is replaced by bestDoc;
			// when nothing matched, the result is null.
			doc=null;
			doc=bestDoc;
		}
		return doc;
	}
	
	/**
	 * Same ranking scheme as the Bible choice, starting from 1000. The first title ends the loop
	 * at once, titles rank 10 to 80, and user category bit 2 ranks 500. The title tested in the
	 * second-to-last branch shares rank 20 with an earlier title; because the test is a strict
	 * greater-than, whichever of the two appears first in the visible list is kept.
	 */
	public otDocument GetDefaultCommentaryForSplitScreen()
	{
		otArray otDocuments = this.GetAllVisibleDocuments(false);
		otDocument bestDoc = null;
		int bestDocValue = 1000;
		int i = 0;
		int len = otDocuments.Length();
		for(i=0;i<len;i++)
		{
			otDocument doc = (otDocument) otDocuments.GetAt(i);
			if(doc.GetAbbreviatedTitle().EqualsIgnoreCase("ESVSB\0".toCharArray()))
			{
				bestDoc=doc;
				break;
			}
			else if(bestDocValue>10 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("BKC\0".toCharArray()))
			{
				bestDocValue=10;
				bestDoc=doc;
			}
			else if(bestDocValue>20 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("MNTC\0".toCharArray()))
			{
				bestDocValue=20;
				bestDoc=doc;
			}
			else if(bestDocValue>30 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NIVSt\0".toCharArray()))
			{
				bestDocValue=30;
				bestDoc=doc;
			}
			else if(bestDocValue>40 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("NLTSB\0".toCharArray()))
			{
				bestDocValue=40;
				bestDoc=doc;
			}
			else if(bestDocValue>50 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("MHC\0".toCharArray()))
			{
				bestDocValue=50;
				bestDoc=doc;
			}
			else if(bestDocValue>60 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("Ironside\0".toCharArray()))
			{
				bestDocValue=60;
				bestDoc=doc;
			}
			else if(bestDocValue>70 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("JFB\0".toCharArray()))
			{
				bestDocValue=70;
				bestDoc=doc;
			}
			else if(bestDocValue>80 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("Ryrie\0".toCharArray()))
			{
				bestDocValue=80;
				bestDoc=doc;
			}
			else if(bestDocValue>20 && doc.GetAbbreviatedTitle().EqualsIgnoreCase("JNTC\0".toCharArray()))
			{
				bestDocValue=20;
				bestDoc=doc;
			}
			else if(bestDocValue>500 && (doc.GetUserCategories()&2)!=0)
			{
				bestDocValue=500;
				bestDoc=doc;
			}
		}
		return bestDoc;
	}
	
	public otAtomLink GetMyAccountLink()
	{
		return this.mMyAccountAtomLink;
	}
	
	public otAtomEntry GetMyAccountAtomEntry()
	{
		return this.mMyAccountAtomEntry;
	}
	
	/**
	 * With useThreadIfRescan set, the build may run on a thread and this returns at once. On the
	 * very first call the root feed can therefore still be null until DoActualScan creates it.
	 */
	public otAtomFeed GetRootFeed(boolean useThreadIfRescan)
	{
		if(!this.mLibraryBuilt)
			BuildLibrary(useThreadIfRescan);
		return this.mRootFeed;
	}
	
	/**
	 * Returns the live array rather than a copy; during a threaded build it may still be filling.
	 */
	public otArray GetAllDocuments(boolean useThreadIfRescan)
	{
		if(!this.mLibraryBuilt)
			BuildLibrary(useThreadIfRescan);
		return this.mAllDocuments;
	}
	
	public otArray GetAllVisibleDocuments(boolean useThreadIfRescan)
	{
		if(!this.mLibraryBuilt)
			BuildLibrary(useThreadIfRescan);
		return this.mVisibleDocuments;
	}
	
	/**
	 * Matches by doc id rather than by object identity. It triggers a threaded build, so before
	 * that build completes the result reflects whatever has been added so far.
	 */
	public boolean IsInVisibleDocuments(otDocument doc)
	{
		GetAllVisibleDocuments(true);
		int len = this.mVisibleDocuments.Length();
		int i = 0;
		for(i=0;i<len;i++)
		{
			otDocument cur = (otDocument)this.mVisibleDocuments.GetAt(i);
			if(cur.GetDocId() == doc.GetDocId())
				return true;
		}
		return false;
	}
	
	/**
	 * Builds a new array of the visible documents whose access is not blocked. When none qualify,
	 * the array is released and null is returned; otherwise the array is autoreleased, so a caller
	 * that keeps it must retain it.
	 */
	public otArray GetAllVisibleDocumentsFilteredByDRM(boolean useThreadIfRescan)
	{
		GetAllVisibleDocuments(useThreadIfRescan);
		otMutableArray rtn = new otMutableArray();
		int len = this.mVisibleDocuments.Length();
		int i = 0;
		for(i=0;i<len;i++)
		{
			otDocument doc = (otDocument) this.mVisibleDocuments.GetAt(i);
			if(!doc.ShouldBlockAccess())
				rtn.Append(doc);
		}
		
		if(rtn.Length()==0)
		{
			if(rtn!=null)
			{
				rtn.mRetainCount--;
				if(rtn.mRetainCount<=0)
					rtn._dealloc();
			}
			rtn=null;
		}
		else
		{
			if(rtn!=null)
				rtn.Autorelease();
		}
		return rtn;
	}
	
	/**
	 * Returns one child category per distinct author name, as built by AddToAuthorList.
	 */
	public otArray GetAuthorCategories()
	{
		if (!this.mLibraryBuilt)
			this.BuildLibrary();
		return this.mAuthorFeed.GetChildren();
	}
	
	/**
	 * Without the flag, this returns the live top-level category array. With it, a new
	 * autoreleased array is built: a fresh "Recently Opened" category holding the current recent
	 * documents comes first, followed by every top-level category.
	 */
	public otArray GetCategories(boolean includeRecentlyOpened)
	{
		if (!this.mLibraryBuilt)
			this.BuildLibrary();
		otArray retVal;
		if(includeRecentlyOpened)
		{
			otMutableArray tmp = new otMutableArray();
			otLibraryCategory tmpCat = new otLibraryCategory();
			otLibraryCategory recentlyOpened = tmpCat;
			recentlyOpened.SetDisplayName(otLocalization.GetInstance().localizeWCHAR("Recently Opened\0".toCharArray()));
			int i = 0;
			for(i=0;i<this.mRecentDocuments.Length();i++)
			{
				otDocument libItem = (otDocument) this.mRecentDocuments.GetAt(i);
				if(libItem!=null)
					recentlyOpened.AppendChild(libItem);
			}
			
			tmp.Append(recentlyOpened);
			// The array appended above now holds the category, so the local reference from new is
			// dropped.
			if(tmpCat!=null){tmpCat.mRetainCount--;if(tmpCat.mRetainCount<=0)tmpCat._dealloc();}
			recentlyOpened=null;
			
			tmp.AppendArrayContents(this.mLibraryCategoriesFeed.GetChildren());
			retVal = tmp;
			if(retVal!=null)
				retVal.Autorelease();
		}
		else
		{
			retVal = this.mLibraryCategoriesFeed.GetChildren();
		}
		return retVal;
	}

	public otLibraryCategory GetAllBooksCategory()
	{
		if (!this.mLibraryBuilt)
			this.BuildLibrary();
		return this.mAllBooksFeed;
	}

	/**
	 * Builds a new category on every call, holding the favorites in their current order; it
	 * triggers a build through GetFavorites.
	 */
	public otLibraryCategory GetFavoritesCategory()
	{
		this.mFavoritesFeed = new otLibraryCategory();
		this.mFavoritesFeed.SetDisplayName(otLocalization.GetInstance().localizeWCHAR("Favorites\0".toCharArray()));
		otArray favorites = this.GetFavorites();
		int i = 0;
		int len = favorites.Length();
		for (i=0;i<len;i++)
		{
			otDocument item = (otDocument) favorites.GetAt(i);
			this.mFavoritesFeed.AppendChild(item);
		}
		return this.mFavoritesFeed;
	}

	public otArray GetFavorites()
	{
		if(!this.mLibraryBuilt)
			this.BuildLibrary();
		return this.mFavorites;
	}

	/**
	 * Ignores null documents and ids below 1, and returns early when the id is not in the library.
	 * A document whose id is already a favorite is not appended a second time, but the list is
	 * still saved and the change notification is still posted.
	 */
	public void AddToFavorites(otDocument doc)
	{
		if ((doc != null) && (doc.GetDocId() >= 1))
		{
			this.GetFavorites();
			boolean exists = false;
			otDocument goodDoc = GetDocumentFromDocId(doc.GetDocId());
			if (goodDoc == null)
				return;
			int i = 0;
			int len = this.mFavorites.Length();
			for (i=len-1;i>-1;i--)
			{
				otDocument cur = (otDocument) this.mFavorites.GetAt(i);
				if (cur.GetDocId() == goodDoc.GetDocId())
				{
					exists = true;
					break;
				}
			}
			if (exists == false)
				this.mFavorites.Append(doc);
			this.SaveFavorites();
			otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryFavoritesChangedEvent);
		}
	}
	
	/**
	 * Does not build the library, and doc must be non-null; ids below 1 are never favorites.
	 */
	public boolean IsInFavorites(otDocument doc)
	{
		if (doc.GetDocId() >= 1)
		{
			int i = 0;
			int len = this.mFavorites.Length();
			for (i=0;i<len;i++)
			{
				otDocument cur = (otDocument) this.mFavorites.GetAt(i);
				if (cur.GetDocId() == doc.GetDocId())
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * The backward loop removes every entry with a matching id without skipping entries as indices
	 * shift. It saves and posts only when the id is known to the library.
	 */
	public void RemoveFromFavorites(otDocument doc)
	{
		if ((doc != null) && (doc.GetDocId() >= 1))
		{
			this.GetFavorites();
			otDocument goodDoc = GetDocumentFromDocId(doc.GetDocId());
			if (goodDoc != null)
			{
				int i = 0;
				int len = this.mFavorites.Length();
				for (i=len-1;i>-1;i--)
				{
					otDocument cur = (otDocument) this.mFavorites.GetAt(i);
					if (cur.GetDocId() == goodDoc.GetDocId())
						this.mFavorites.RemoveAt(i);
				}
				this.SaveFavorites();
				otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryFavoritesChangedEvent);
			}
		}
	}
	
	/**
	 * startIndex must point at an existing favorite, and nothing happens when the two indices are
	 * equal. fav is retained across the remove-and-insert so that removing its list slot cannot
	 * free it.
	 */
	public void MoveFavoriteFromIndexToIndex(int startIndex, int endIndex)
	{
		otDocument fav = (otDocument) this.mFavorites.GetAt(startIndex);
		if((fav!=null)&&(startIndex!=endIndex))
		{
			if(fav!=null)
				fav.mRetainCount++;
			// When moving down, inserting first keeps startIndex valid, because the insertion
			// point lies after it. When moving up, removing first means endIndex refers to the
			// shortened list.
			if(endIndex>startIndex)
			{
				this.mFavorites.InsertAt(fav,endIndex);
				this.mFavorites.RemoveAt(startIndex);
			}
			else
			{
				this.mFavorites.RemoveAt(startIndex);
				this.mFavorites.InsertAt(fav,endIndex);
			}
			if(fav!=null){fav.mRetainCount--;if(fav.mRetainCount<=0)fav._dealloc();}
			this.SaveFavorites();
			otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryFavoritesChangedEvent);
		}
	}
	
	public otArray GetRecentDocuments()
	{
		if (!this.mLibraryBuilt)
			this.BuildLibrary();
		return this.mRecentDocuments;
	}

	/**
	 * Moves or adds a document to the front of the recent list. For example, adding id 7 to [3, 7,
	 * 9] removes the old 7, prepends it to give [7, 3, 9], and trims the list to 10 entries before
	 * saving and posting.
	 */
	public void AddToRecentDocuments(otDocument doc)
	{
		if ((doc != null) && (doc.GetDocId() >= 1))
		{
			GetRecentDocuments();
			otDocument goodDoc = GetDocumentFromDocId(doc.GetDocId());
			if (goodDoc == null)
				return;
			// Retained so that removing an entry that is the same object does not free it before
			// Prepend.
			if (goodDoc != null)
				goodDoc.mRetainCount++;
			int i = 0;
			int len = this.mRecentDocuments.Length();
			for (i=len-1;i>-1;i--)
			{
				otDocument cur = (otDocument) this.mRecentDocuments.GetAt(i);
				if (cur.GetDocId() == goodDoc.GetDocId())
					this.mRecentDocuments.RemoveAt(i);
			}
			this.mRecentDocuments.Prepend(goodDoc);
			if(goodDoc!=null){goodDoc.mRetainCount--;if(goodDoc.mRetainCount<=0)goodDoc._dealloc();}
			while (this.mRecentDocuments.Length() > 10)
				this.mRecentDocuments.RemoveAt(this.mRecentDocuments.Length() - 1);
			this.SaveRecentDocuments();
			otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryRecentDocumentsChangedEvent);
		}
	}
	
	/**
	 * Removes every entry with the document's id, but only when that id is known to the library;
	 * it then saves and posts.
	 */
	public void RemoveFromRecentDocuments(otDocument doc)
	{
		if ((doc != null) && (doc.GetDocId() >= 1))
		{
			this.GetRecentDocuments();
			otDocument goodDoc = GetDocumentFromDocId(doc.GetDocId());
			if (goodDoc != null)
			{
				int i = 0;
				int len = this.mRecentDocuments.Length();
				for (i=len-1;i>-1;i--)
				{
					otDocument cur = (otDocument) this.mRecentDocuments.GetAt(i);
					if (cur.GetDocId() == goodDoc.GetDocId())
						this.mRecentDocuments.RemoveAt(i);
				}
				this.SaveRecentDocuments();
				otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryRecentDocumentsChangedEvent);
			}
		}
	}
	
	/**
	 * Files the document under one author category per non-empty author name. Names are matched
	 * case-insensitively, so differently cased names share one category.
	 */
	public void AddToAuthorList(otDocument doc)
	{
		otArray docAuthors = doc.GetAuthors();
		if (docAuthors != null)
		{
			int i = 0;
			int numDocAuthors = docAuthors.Length();
			for (i=0;i<numDocAuthors;i++)
			{
				otString docAuthor = (otString) docAuthors.GetAt(i);
				if(docAuthor.Length() > 0)
					this.AddToSpecificCategoryList(doc, this.mAuthorFeed, docAuthor.GetWCHARPtr(), false);
			}
		}
	}
	
	/**
	 * Adds the document to All Books and, for each user-category bit it carries, to the top-level
	 * category with that bit's localized name. For example, a value of 3 files it under both
	 * Bibles and Commentaries. Each alternate category path is then walked level by level.
	 */
	public void AddToCategoryList(otDocument doc)
	{
		int cat = (int) doc.GetUserCategories();

		// Always add to All Books
		this.mAllBooksFeed.AppendChild(doc);

		if ((cat & 1) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(1), false);
		}
		if ((cat & 2) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(2), false);
		}
		if ((cat & 4) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(4), false);
		}
		if ((cat & 8) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(8), false);
		}
		if ((cat & 0x10) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x10), false);
		}
		if ((cat & 0x20) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x20), false);
		}
		if ((cat & 0x40) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x40), false);
		}
		if ((cat & 0x80) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x80), false);
		}
		if ((cat & 0x100) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x100), false);
		}
		if ((cat & 0x400) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x400), false);
		}
		if ((cat & 0x800) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x800), false);
		}
		if ((cat & 0x2000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x2000), false);
		}
		if ((cat & 0x40000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x40000), false);
		}
		if ((cat & 0x200) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x200), false);
		}
		if ((cat & 0x1000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x1000), false);
		}
		if ((cat & 0x4000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x4000), false);
		}
		if ((cat & 0x8000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x8000), false);
		}
		if ((cat & 0x10000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x10000), false);
		}
		if ((cat & 0x20000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x20000), false);
		}
		if ((cat & 0x800000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x800000), false);
		}
		if ((cat & 0x100000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x100000), false);
		}
		if ((cat & 0x200000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x200000), false);
		}
		if ((cat & 0x400000) != 0)
		{
			this.AddToSpecificCategoryList(doc, this.mLibraryCategoriesFeed, GetCategoryName(0x400000), false);
		}
			
		// Alternate categories are '/'-separated paths of nested categories
		otArray altCategories = doc.GetAleternateCategories();
		if(altCategories != null)
		{
			int len = altCategories.Length();
			int i = 0;
			for(i=0;i<len;i++)
			{
				// Each path segment becomes a subcategory of the one before it; only the last
				// segment receives the document. For example, "A/B" (length 3, slash at 1) first
				// adds category "A" without the document, then moves to index 2. No further slash
				// is found, so the end is set to 3 and the flag cleared, and "B" is created under
				// "A" holding the document. A path with no slash, such as "Maps", adds the
				// document in a single pass.
				otLibraryCategory categoriesToAddTo = this.mLibraryCategoriesFeed;
				boolean justAddCategoryButNotDocument = true;
				otString catStr = (otString) altCategories.GetAt(i);
				otString temp = new otString();
				temp.Strcpy(catStr);
				int firstIndex = 0;
				int slashIndex = temp.IndexOf(0,'/');
				if(slashIndex<0)
				{
					justAddCategoryButNotDocument = false;
					slashIndex = temp.Length();
				}
				int strlen = catStr.Length();

				while((firstIndex>=0)&&(firstIndex<strlen))
				{
					temp.SetToSubstring(firstIndex,slashIndex-firstIndex);
					otLibraryCategory subCategory = AddToSpecificCategoryList(doc, categoriesToAddTo, temp.GetWCHARPtr(), justAddCategoryButNotDocument);
					// SetToSubstring cut temp down to one segment, so the full path is copied back
					// before looking for the next slash.
					temp.Strcpy(catStr);
					firstIndex = slashIndex+1;
					slashIndex = temp.IndexOf(firstIndex,'/');
					if(slashIndex<=0)
					{
						slashIndex = temp.Length();
						justAddCategoryButNotDocument = false;
					}
					categoriesToAddTo = subCategory;
				}
				if(temp!=null){temp.mRetainCount--;if(temp.mRetainCount<=0)temp._dealloc();}
				temp=null;
			}
		}
	}

	/**
	 * Looks among categories' direct children for a category whose display name matches, ignoring
	 * case, and creates and appends one if none is found. Either way it returns that category so
	 * the caller can descend into it. Non-category children are skipped. The document is appended
	 * only when justAddCategoryButNotDocument is false.
	 */
	public otLibraryCategory AddToSpecificCategoryList(otDocument doc, otLibraryCategory categories, char[] categoryName, boolean justAddCategoryButNotDocument)
	{
		otLibraryCategory catAddedTo = null;
		boolean found = false;
		int j = 0;
		int len = categories.GetChildren().Length();
		for (j = 0;(j < len) && !found;j++)
		{
			LibraryItem item = (LibraryItem)categories.GetChildren().GetAt(j);
			if (item.IsCategory())
			{
				otLibraryCategory li = (otLibraryCategory) item;
				if (li.GetDisplayName().EqualsIgnoreCase(categoryName))
				{
					found = true;
					if (!justAddCategoryButNotDocument)
						li.AppendChild(doc);
					catAddedTo = li;
				}
			}
		}
		if (!found)
		{
			otLibraryCategory lc = new otLibraryCategory();
			lc.SetDisplayName(categoryName);
			if (!justAddCategoryButNotDocument)
				lc.AppendChild(doc);
			categories.AppendChild(lc);
			catAddedTo = lc;
			// Autoreleased because the parent's child list now holds the new category.
			if(lc!=null)
				lc.Autorelease();
		}
		
		return catAddedTo;
	}

	/**
	 * Tests bits in a fixed order and returns the localized name of the first bit that is set. A
	 * value with several bits therefore yields one name (3 gives "Bibles"), and 0 or only unlisted
	 * bits give null.
	 */
	public char[] GetCategoryName(int cat)
	{
		if ((cat & 1) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Bibles\0".toCharArray());
		}
		else if ((cat & 2) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Commentaries\0".toCharArray());
		}
		else if ((cat & 4) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Dictionaries\0".toCharArray());
		}
		else if ((cat & 8) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("eBooks\0".toCharArray());
		}
		else if ((cat & 0x10) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Cross References\0".toCharArray());
		}
		else if ((cat & 0x20) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Devotionals\0".toCharArray());
		}
		else if ((cat & 0x40) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Publisher Notes\0".toCharArray());
		}
		else if ((cat & 0x80) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Maps\0".toCharArray());
		}
		else if ((cat & 0x100) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Time Line\0".toCharArray());
		}
		else if ((cat & 0x400) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Hidden File\0".toCharArray());
		}
		else if ((cat & 0x800) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Original Languages\0".toCharArray());
		}
		else if ((cat & 0x2000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Daily Reading\0".toCharArray());
		}
		else if ((cat & 0x40000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Search results\0".toCharArray());
		}
		else if ((cat & 0x200) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Study Bible\0".toCharArray());
		}
		else if ((cat & 0x1000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Bible Study Tools\0".toCharArray());
		}
		else if ((cat & 0x4000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Audio\0".toCharArray());
		}
		else if ((cat & 0x8000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Video\0".toCharArray());
		}
		else if ((cat & 0x10000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Images\0".toCharArray());
		}
		else if ((cat & 0x20000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Sermons\0".toCharArray());
		}
		else if ((cat & 0x800000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Charts\0".toCharArray());
		}
		else if ((cat & 0x100000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Outlines\0".toCharArray());
		}
		else if ((cat & 0x200000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Academic\0".toCharArray());
		}
		else if ((cat & 0x400000) != 0)
		{
			return otLocalization.GetInstance().localizeWCHAR("Word Study\0".toCharArray());
		}
		return null;
	}

	/**
	 * Maps the bit to its name and returns the live children of the matching top-level category,
	 * or null if there is none. It does not trigger a build.
	 */
	public otArray GetBooksInCategory(int category)
	{
		char[] categoryName = GetCategoryName(category);
		boolean found = false;
		int j = 0;
		int len = this.mLibraryCategoriesFeed.GetChildren().Length();
		for (j = 0;(j < len) && (!found);j++)
		{
			LibraryItem item = (LibraryItem) this.mLibraryCategoriesFeed.GetChildren().GetAt(j);
			if (item.IsCategory())
			{
				otLibraryCategory li = (otLibraryCategory) item;
				if (li.GetDisplayName().EqualsIgnoreCase(categoryName))
					return li.GetChildren();
			}
		}
		return null;
	}
	
	/**
	 * Acts only when item is in the all-documents list. Favorites and recents are cleaned first
	 * because their removal methods find the document through GetDocumentFromDocId, which searches
	 * the all-documents list; removing it from that list earlier would leave the favorites and
	 * recents untouched. The removal notification is posted even when the item was not found.
	 */
	public void RemoveItem(LibraryItem item)
	{
		if(this.mAllDocuments.GetIndexOf(item)>=0)
		{
			if(item.IsDocument())
			{
				otDocument doc = (otDocument) item;
				if(this.mFavorites.Length() > 0)
					this.RemoveFromFavorites(doc);
				if(this.mRecentDocuments.Length() > 0)
					this.RemoveFromRecentDocuments(doc);
			}
			this.mAllDocuments.Remove(item);
			this.mBookshelfFeed.RemoveChild(item);
			this.mAllBooksFeed.RemoveChild(item);
			this.mVisibleDocuments.Remove(item);
			otMutableArray authorList = this.mAuthorFeed.GetChildren();
			int len = authorList.Length();
			int j = 0;
			// Walks backwards so that removing an author category that has just become empty does
			// not skip the next one.
			for (j = len-1;j >= 0;j--)
			{
				otLibraryCategory li = (otLibraryCategory) authorList.GetAt(j);
				li.RemoveChild(item);
				if (li.GetChildren().Length() == 0)
					authorList.Remove(li);
			}
			otMutableArray categories = this.mLibraryCategoriesFeed.GetChildren();
			j = 0;
			for (j=categories.Length()-1;j>=0;j--)
			{
				otLibraryCategory li = (otLibraryCategory) categories.GetAt(j);
				li.RemoveChild(item);
				if (li.GetChildren().Length() == 0)
					categories.Remove(li);
			}
		}
		otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.LibraryDidRemoveDocument);
	}

	public boolean GetScanForNewFilesOnly()
	{
		return mScanForNewFilesOnly;
	}
	
	public void SetScanForNewFilesOnly(boolean newfilesonly)
	{
		this.mScanForNewFilesOnly = newfilesonly;
	}
	
	/**
	 * Has effect only when the library is not yet built, because BuildLibrary does nothing once
	 * mLibraryBuilt is true.
	 */
	public void RescanForNewLibraryItems()
	{
		this.mScanForNewFilesOnly = true;
		this.BuildLibrary();
		this.mScanForNewFilesOnly = false;
	}

	/**
	 * Every document added to the all-documents list passes through here, so caching happens in
	 * one place.
	 */
	public void AddDocToAllDocumentsList(otDocument doc)
	{
		this.mAllDocuments.Append(doc);
		if(this.mAddFilesToCache)
		{
			if(this.mLibraryCache != null)
				this.mLibraryCache.CommitDocument(doc);
		}
	}

	/**
	 * Adds one file outside a full scan. When the data source opens with status 0, the document is
	 * processed exactly as a scanned file would be, with cache writes on, and the library is
	 * re-sorted. The open status is returned, and a nonzero status leaves the library unchanged.
	 */
	public int AddFileToLibrary(otURL urlToDoc)
	{
		otIDataSource ds = otIDataSource.CreateInstanceFromURL(urlToDoc);
		int error = ds.Open(1);
		if (error == 0)
		{
			if (mLibraryCache == null)
				mLibraryCache = LibraryCache.Instance();
			mAddFilesToCache = true;
			this.FileFound(urlToDoc, error, ds);
			if (error == 0)
				ds.Close();
			mAddFilesToCache = false;
			if(ds!=null){ds.mRetainCount--;if(ds.mRetainCount<=0)ds._dealloc();}
			ds=null;
			this.SortLibrary();
		}
		return error;
	}

	/**
	 * Forces the next getter to rebuild. Clearing the in-memory favorites makes DoActualScan read
	 * the favorite ids from settings instead of overwriting them; the recent list is not cleared,
	 * so its in-memory ids are written back during the rebuild.
	 */
	public void InvalidBuiltLibrary(boolean clearCache)
	{
		mLibraryBuilt = false;
		if (mLibraryCache != null && clearCache)
			mLibraryCache.ClearCache();
		if(mFavorites!=null)
			mFavorites.Clear();
	}

	public void BuildLibrary()
	{
		BuildLibrary(false);
	}

	/**
	 * The flag is set before clearing and scanning, so calls made while the scan is running return
	 * at once instead of starting another build. With useThread set, the previous thread object is
	 * released and a new thread runs Step; otherwise the scan runs on the caller's thread.
	 */
	public void BuildLibrary(boolean useThread)
	{
		if(!mLibraryBuilt)
		{
			mLibraryBuilt = true;
			
			if(mAllDocuments != null)
				mAllDocuments.Clear();
			this.mBookshelfFeed.Clear();
			this.mAllBooksFeed.Clear();
			this.mVisibleDocuments.Clear();
			otMutableArray categories = this.mLibraryCategoriesFeed.GetChildren();
			if(categories != null)
				categories.Clear();
			
			otMutableArray authorList = this.mAuthorFeed.GetChildren();
			if(authorList != null)
				authorList.Clear();
			
			if(useThread)
			{
				this.mLibraryBuilt = true;
				if(this.mThread != null)
				{
					if(this.mThread!=null)
					{
						this.mThread.mRetainCount--;
						if(this.mThread.mRetainCount<=0)
						{
							this.mThread._dealloc();
							this.mThread=null;
						}
					}
					this.mThread=null;
				}
				this.mThread = otThread.CreateInstance(this);
				this.mThread.Run();
			}
			else
			{
				DoActualScan();
			}
		}
	}

	/**
	 * Runs on the build thread. It brackets the scan with start and done notifications that are
	 * posted on the main thread.
	 */
	public boolean Step()
	{
		otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.LibraryStartRescanEvent);
		DoActualScan();
		otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.LibraryRescanDoneEvent);
		return true;
	}

	/**
	 * Performs the full scan. The library is expected to have been cleared by BuildLibrary
	 * already; the favorite and recent lists are then rebuilt from stored ids.
	 */
	public void DoActualScan()
	{
		this.mLibraryBuilt = false;
		this.mLibraryBuilt = true;
		
		// If favorites are already in memory, their ids replace the stored collection so they
		// survive being cleared below; if not, the ids stored earlier are used unchanged.
		otMutableArray favDocIds = otReaderSettings.Instance().GetDWordCollectionForId(122);
		if(this.mFavorites.Length() > 0)
		{
			favDocIds.Clear();
			int favlen = this.mFavorites.Length();
			int i = 0;
			for(i=0;i<favlen;i++)
			{
				otDocument doc = (otDocument) this.mFavorites.GetAt(i);
				otDword d;
				otDword tmpdw = new otDword();
				tmpdw.SetValue(doc.GetDocId());
				favDocIds.Append(tmpdw);d=tmpdw;
				if(d!=null){d.mRetainCount--;if(d.mRetainCount<=0)d._dealloc();}
			}
		}

		otMutableArray recentDocIds = otReaderSettings.Instance().GetDWordCollectionForId(1201);
		if(this.mRecentDocuments.Length() > 0)
		{
			recentDocIds.Clear();
			int recdoclen = this.mRecentDocuments.Length();
			int i = 0;
			for(i=0;i<recdoclen;i++)
			{
				otDocument doc = (otDocument) this.mRecentDocuments.GetAt(i);
				otDword d;
				otDword tmpdw = new otDword();
				tmpdw.SetValue(doc.GetDocId());
				recentDocIds.Append(tmpdw);d=tmpdw;
				if(d!=null){d.mRetainCount--;if(d.mRetainCount<=0)d._dealloc();}
			}
		}
			
		// Documents are taken from the cache when it returns any, with cache writes turned off
		// while loading. Duplicate ids are skipped by a linear search of the all-documents list.
		// Documents that are not displayed go only into the all-documents list.
		if (mLibraryCache == null)
			mLibraryCache = LibraryCache.Instance();

		boolean usedCache = false;
		if(mLibraryCache != null)
		{
			this.mAddFilesToCache = false;
			this.mLibraryCache.SetAllowWrites(false);
			otArray allBooks = this.mLibraryCache.GetAllDocuments();
			if(allBooks != null && allBooks.Length() > 0)
			{
				usedCache = true;
				int allbookslen = allBooks.Length();
				int i = 0;
				for(i=0;i<allbookslen;i++)
				{

					otDocument otDoc = (otDocument) allBooks.GetAt(i);
					if(otDoc.DisplayInLibraryList())
					{
						boolean docExists = false;
						int alldocslen = this.mAllDocuments.Length();
						int j = 0;
						for(j=0;j<alldocslen;j++)
						{
							otDocument existingDoc = (otDocument) this.mAllDocuments.GetAt(j);
							if(existingDoc.GetDocId() == otDoc.GetDocId())
							{
								docExists = true;
								break;
							}
						}
						if(!docExists)
						{
							AddDocToAllDocumentsList(otDoc);
							this.mVisibleDocuments.Append(otDoc);
							this.mBookshelfFeed.AppendChild(otDoc);
							AddToAuthorList(otDoc);
							AddToCategoryList(otDoc);
							otNotificationCenter.Instance().PostNotification(otDoc, otNotificationCenter.LibraryDidAddDocument);
						}
					}
					else
					{
						this.mAllDocuments.Append(otDoc);
					}
				}
			}
		}
		
		// If the cache gave nothing, every file in the known paths is reported to FileFound, and
		// each added document is committed to the cache.
		if(!usedCache)
		{
			this.mAddFilesToCache = true;
			bCompactReadForFileScan = true;
			otIDataSourceIterator fileIter = otIDataSourceIterator.Instance();
			if(null != fileIter)
			{
				fileIter.AddListener(this);
				fileIter.FindFilesInKnownPaths();
				fileIter.RemoveListener(this);
			}
			this.mAddFilesToCache = false;
		}
		
		SortLibrary();
		
		// The root feed is created once; its entries are cleared and rebuilt on every scan.
		if(this.mRootFeed == null)
		{
			this.mRootFeed = new otAtomFeed(true);
			this.mRootFeed.SetTitle("Library\0".toCharArray());
		}
		this.mRootFeed.ClearEntries();
		
		// Clearing both feeds removes what AddToCategoryList and the scan appended. They are then
		// refilled from the visible list, which SortLibrary has just sorted, so both end up
		// holding exactly the visible documents in that order.
		this.mBookshelfFeed.Clear();
		this.mAllBooksFeed.Clear();
		this.mRootFeed.AppendEntry(this.mBookshelfFeed);
		this.mRootFeed.AppendEntry(this.mStoreAtomEntry);
		this.mRootFeed.AppendEntry(this.mMyAccountAtomEntry);
		this.mBookshelfFeed.AppendChild(this.mLibraryCategoriesFeed);
		this.mBookshelfFeed.AppendChild(this.mAuthorFeed);
		int VisibleDocumentslen = this.mVisibleDocuments.Length();
		int i = 0;
		for(i=0;i<VisibleDocumentslen;i++)
		{
			LibraryItem item = (LibraryItem) this.mVisibleDocuments.GetAt(i);
			this.mBookshelfFeed.AppendChild(item);
			this.mAllBooksFeed.AppendChild(item);
		}

		this.mLibraryBuilt = true;
		
		// Ids that no longer match a document in the library are dropped here.
		this.mFavorites.Clear();
		if(favDocIds != null)
		{
			int favDocIdslen = favDocIds.Length();
			for(i=0;i<favDocIdslen;i++)
			{
				otDword d = (otDword) favDocIds.GetAt(i);
				otDocument doc = GetDocumentFromDocId(d.GetValue());
				if(doc!=null)
					mFavorites.Append(doc);	// Add document to favorites mutable array
			}
		}
		
		this.mRecentDocuments.Clear();
		if(recentDocIds != null)
		{
			int recentDocIdslen = recentDocIds.Length();
			for(i=0;i<recentDocIdslen;i++)
			{
				otDword d = (otDword) recentDocIds.GetAt(i);
				otDocument doc = GetDocumentFromDocId(d.GetValue());
				if(doc!=null)
					this.mRecentDocuments.Append(doc);
			}
		}
		// Restores the normal file-read mode and re-enables cache writes that were turned off for
		// loading.
		bCompactReadForFileScan = false;
		if(mLibraryCache != null)
		{
			this.mLibraryCache.SetAllowWrites(true);
		}
	}

	/**
	 * Sorts the top-level feeds and the visible list, then the documents inside each author
	 * category and each top-level category.
	 */
	public void SortLibrary()
	{
		mAuthorFeed.SortChildren();
		mLibraryCategoriesFeed.SortChildren();
		mBookshelfFeed.SortChildren();
		mAllBooksFeed.SortChildren();
		mVisibleDocuments.Sort();

		otArray authorList = mAuthorFeed.GetChildren();
		int numAuthors = authorList.Length();
		int i = 0;
		for(i=0;i<numAuthors;i++)
		{
			otLibraryCategory cat = (otLibraryCategory) authorList.GetAt(i);
			cat.SortChildren();
		}
		
		otArray categories = mLibraryCategoriesFeed.GetChildren();
		int numCat = categories.Length();
		for(i=0;i<numCat;i++)
		{
			otLibraryCategory cat = (otLibraryCategory) categories.GetAt(i);
			cat.SortChildren();
		}
	}
	
	public boolean SearchPath(otString path)
	{
		return true;
	}
	
	/**
	 * Called by the iterator for each file it finds. Names containing "_part." or ending in ".xml"
	 * are ignored. For any other file a document is created and read from ds, then compared by id
	 * with the documents already known.
	 */
	public void FileFound(otURL url, int OpenStatus, otIDataSource ds)
	{
		// Skip "_part." files and .xml files
		if((url.GetFileName().IndexOfSubstring(0,"_part.\0".toCharArray())<0)&&(!url.GetFileName().EndsWith(".xml\0".toCharArray(),false)))
		{
			otDocument otDoc = new otDocument();
			otDoc.SetUrl(url);
			otDoc.SetOpenStatus(OpenStatus);
			// Protocol value 8 marks the document as embedded.
			if(url.GetProtocol() == 8)
			{
				otDoc.SetIsEmbedded(true);
			}

			otDoc.LoadDocumentInfoFromDataSource(ds);

			boolean addDoc = true;
			
			int alldoclen = this.mAllDocuments.Length();
			int i = 0;
			for(i=0;i<alldoclen;i++)
			{
				otDocument d = (otDocument) this.mAllDocuments.GetAt(i);
				// A duplicate id replaces the existing document only when the new one has a later
				// timestamp or the existing one is embedded. For example, an existing timestamp of
				// 100 is replaced by 120 but kept over 90. When it is kept, its cached flags are
				// reset and the new one is not added.
				if(d.GetDocId() == otDoc.GetDocId())
				{
					if(otDoc.GetTimeStamp() > d.GetTimeStamp() || d.IsEmbedded())
					{
						RemoveItem(d);
						addDoc = true;
					}
					else
					{
						d.ResetHasContentDatabase();
						d.ResetDocumentInfoRead();
						addDoc = false;		
					}
					break;
				}
			}
			
			if(addDoc && otDoc.DisplayInLibraryList())
			{
				boolean postNotification = false;
				// In super-compact mode, only a document with the wanted id is added (or every
				// document, if matching is off), and author and category grouping is skipped.
				if(bSuperCompactReadForFileScan)
				{
					if(!bOnlyAddMatchingDocIdToLibrary || (otDoc.GetDocId()==mScanForDocId))
					{
						postNotification = true;
				
						this.AddDocToAllDocumentsList(otDoc);
						this.mVisibleDocuments.Append(otDoc);
						this.mBookshelfFeed.AppendChild(otDoc);
					}
				}
				else
				{
					postNotification = true;
					
					this.AddDocToAllDocumentsList(otDoc);
					this.mVisibleDocuments.Append(otDoc);
					this.mBookshelfFeed.AppendChild(otDoc);
				}
				if(!bSuperCompactReadForFileScan && otDoc != null)
				{
					AddToAuthorList(otDoc);
					AddToCategoryList(otDoc);
				}
				if(postNotification)
				{
					otNotificationCenter.Instance().PostNotification(otDoc, otNotificationCenter.LibraryDidAddDocument);
				}
			}
			else if(addDoc)
			{
				this.AddDocToAllDocumentsList(otDoc);
				otNotificationCenter.Instance().PostNotification(otDoc, otNotificationCenter.LibraryDidAddDocument);
			}
			else if(mAddFilesToCache)
			{
				if(this.mLibraryCache != null)
					this.mLibraryCache.CommitDocument(otDoc);
			}

			// The reference from new is dropped; the lists that took the document keep it, and one
			// that was added nowhere is freed here.
			if(otDoc!=null){otDoc.mRetainCount--;if(otDoc.mRetainCount<=0){otDoc._dealloc();return;}}
			otDoc=null;
		}
	}

	/**
	 * Unlike FileFound, this does not release doc afterwards and does not place it in author or
	 * category groupings.
	 */
	public void AddDocument_TransferOwnership(otDocument doc)
	{
		AddDocToAllDocumentsList(doc);
		if(doc.DisplayInLibraryList())
		{
			this.mVisibleDocuments.Append(doc);
			this.mBookshelfFeed.AppendChild(doc);
		}
		otNotificationCenter.Instance().PostNotification(doc, otNotificationCenter.LibraryDidAddDocument);
	}

	/**
	 * Returns the abbreviated title for the id, or null if the id is not found; it builds
	 * synchronously if needed.
	 */
	public otString GetUserNameFromDocId(int in_DocId)
	{
		otArray library = this.GetAllDocuments(false);
		otString string = null;
		int len = library.Length();
		int i = 0;
		for(i=0;i<len;i++)
		{
			otDocument doc = (otDocument) library.GetAt(i);
			int DocId = doc.GetDocId();
			if (DocId == in_DocId)
			{
				string = doc.GetAbbreviatedTitle();
				break;
			}
		}
		return string;
	}

	/**
	 * Returns the first document whose file name starts with fileName, so "abc" matches a file
	 * named "abcd". Before the library is built, only a by-name search is run; matching files are
	 * added through FileFound without marking the library as built.
	 */
	public otDocument GetDocumentFromFileName(otString fileName)
	{
		if(fileName == null || fileName.Length() == 0)
			return null;
		otArray library = null;
		if(this.mLibraryBuilt)
		{
			library = GetAllDocuments(false);
		}
		else
		{
			otIDataSourceIterator fileIter = otIDataSourceIterator.Instance();
			if(null != fileIter)
			{
				fileIter.AddListener(this);
				fileIter.FindFileByName(fileName);
				fileIter.RemoveListener(this);
			}
			library = this.mAllDocuments;
		}
		if(library != null)
		{
			int len = library.Length();
			int i = 0;
			for(i=0;i<len;i++)
			{
				otDocument doc = (otDocument)library.GetAt(i);
				otURL url = doc.GetUrl();
				otString name = url.GetFileName();
				if(name.StartsWith(fileName))
				{
					return doc;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses an exact, case-sensitive comparison, checking the abbreviated title and then the full
	 * title of each document in order; the first match is returned.
	 */
	public otDocument GetDocumentFromName(otString name)
	{
		if(name == null || name.Length() == 0)
			return null;
		otArray library = GetAllDocuments(false);
		int length = library.Length();
		int i = 0;
		for(i=0;i<length;i++)
		{
			otDocument document = (otDocument) library.GetAt(i);
			otString title = document.GetAbbreviatedTitle();
			if(title != null)
			{
				if(title.Equals(name))
					return document;
			}
			title = document.GetFullTitle();
			if(title != null)
			{
				if(title.Equals(name))
					return document;
			}
		}
		return null;
	}
	
	/**
	 * Id 0 always gives null. When the library is built, this is a linear search. When it is not
	 * built and no cache is available, a targeted scan adds only the matching document and the
	 * static flags are restored afterwards. With a cache, a full DoActualScan runs, which also
	 * marks the library as built.
	 */
	public otDocument GetDocumentFromDocId(int in_DocId)
	{
		if(in_DocId == 0)
			return null;
		if(this.mLibraryBuilt)
		{
			otArray library = GetAllDocuments(false);
			int len = library.Length();
			int i = 0;
			for(i=0;i<len;i++)
			{
				otDocument doc = (otDocument) library.GetAt(i);
				int DocId = doc.GetDocId();
				if (DocId == in_DocId)
					return doc;
			}
		}
		else
		{
			if(mLibraryCache == null)
				mLibraryCache = LibraryCache.Instance();
			if(mLibraryCache == null)
			{
				bSuperCompactReadForFileScan = true;
				bOnlyAddMatchingDocIdToLibrary = true;
				bCompactReadForFileScan = true;
				mScanForDocId = in_DocId;
				otIDataSourceIterator fileIter = otIDataSourceIterator.Instance();
				if(null != fileIter)
				{
					fileIter.AddListener(this);
					fileIter.FindFilesInKnownPaths();
					fileIter.RemoveListener(this);
				}
				bSuperCompactReadForFileScan = false;
				bOnlyAddMatchingDocIdToLibrary = false;
				bCompactReadForFileScan = false;
				mScanForDocId = 0;
			}
			else
			{
				if(!this.mLibraryBuilt)
					DoActualScan();
			}
			int length = this.mAllDocuments.Length();
			int i = 0;
			for(i=0;i<length;i++)
			{
				otDocument document = (otDocument) this.mAllDocuments.GetAt(i);
				int DocId = document.GetDocId();
				if(DocId == in_DocId)
				{
					return document;
				}
			}
		}
		return null;
	}
	
	public void PerformDiagnosticsOnAllDocs()
	{
		
	}

	public void DumpLibraryData()
	{
		
	}

}
