package core.otBook.search;

import core.otFoundation.datasource.android.AndroidDataSource;
import core.otBook.bibleInfo.otBibleInfo;
import core.otBook.bibleInfo.otDocBibleInfo;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DictionaryHeader;
import core.otBook.bookDatabase.DictionaryHeaderInfo;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import core.otBook.library.otLibrary;
import core.otBook.search.util.WordAndNumOccurrences;
import core.otBook.util.otBCV;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otByteParser;
import core.otFoundation.file.otPathManager;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.logging.otLogger;
import core.otFoundation.object.otObject;
import core.otFoundation.settings.otSettingManager;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otProgressListener;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.ParserListenerBase;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineDataParser;
import core.otReader.textRendering.TextEngineManager;
import core.otReader.util.otFileHandler;

// Call Pattern:
// 1. Set up the search parameters
// 2. Search

public class SearchEngine extends ParserListenerBase {

	protected otSearchParam mSearchParam;
	protected otMutableArray<otBookLocation> mSearchResults;
	protected otMutableArray<otObject> mSearchWords;
	protected otString mLastErrorMsg;
    protected int mCurrentBook;
    protected int mCurrentChapter;
    protected int mCurrentVerse;
    protected int mCurrentRecord;
	protected int mCurrentOffset;
    protected int mLastFoundBook;
    protected int mLastFoundChapter;
    protected int mLastFoundVerse;
	protected int mWordIndexInVerse;
    protected int mFound;
    protected byte[] mSearchIndexArray;
    protected long mDocIdForSearchIndex;
    protected SearchInvertedIndex mSearchInverted;

	// working vars that are set during PDB rendering
	protected boolean mBookNumberInSearchRange;
    protected int mSearchLength;
    protected int[] mWordIdSearchWords;

	// these are all cached values from the current document

    protected int mUserCategory;
	protected boolean bVersifiedMaterial;

	protected boolean mSearchWasVerseRef;	// was the search a verse reference
    protected boolean mWriteSearchResultsToPDB;

	protected otSearchResultSet mSearchResultSet;

	protected TextEngine mSourceTextEngine; // not retained
	protected otDocument mDoc;
    public TextEngineDataParser mParser;

	protected boolean mCancelSearchInProgress;

	// returns the class name

	static public char[] ClassName() {
		return "SearchEngine\0".toCharArray();
	}

	public char[] GetClassName() {
		return "SearchEngine\0".toCharArray();
	}

	public SearchEngine() {
		// we will create all the 'output objects' in our constructor

		mSearchParam = null;
		// create the array of search results
	    // we assume that search results will be found on the same verse
		// so start off with a large delta
		mSearchResults = new otMutableArray<otBookLocation>(500, 250);
    	
		// creat the array of search words
		mWordIdSearchWords = new int[10];
		for (int tt = 0; tt < 10; tt++)
			mWordIdSearchWords[tt] = 0;
		
		mSearchWords = new otMutableArray<otObject>();	
		// creat a search results string
		mLastErrorMsg = new otString();

	    // initialize working vars
		mCurrentBook = 0;
	    mCurrentChapter = 0;
	    mCurrentVerse = 0;
		mCurrentRecord = 0;
		mCurrentOffset = 0;
		mLastFoundBook = 0;	// last found verse (so that we don't double dip)
		mLastFoundChapter = 0;
		mLastFoundVerse = 0;
		mWordIndexInVerse = 0;
		mFound = 0;
		mSearchIndexArray = null;
	    mDocIdForSearchIndex = 0;
		mSearchInverted = null;

		// cached document info
		mUserCategory = 0;
		bVersifiedMaterial = false;
	    mSearchWasVerseRef = false;
		mWriteSearchResultsToPDB = false;

		// create the search result set
		mSearchResultSet = new otSearchResultSet();

		// we no not know the document
		mSourceTextEngine = null;
		mDoc = null;
        mParser = null;

		mCancelSearchInProgress = false;
	}
	
	// set the search parameters object

	public void SetSearchParam(otSearchParam param) {
		mSearchParam = param;		
	}

	// re-initialize values for a new search

	public void ReInit() {
		mFound = 0;
		// parse reference working internals
		mCurrentBook = 0;
		mCurrentChapter = 0;
		mCurrentVerse = 0;
		mLastFoundBook = 0;
		mLastFoundChapter = 0;
		mLastFoundVerse = 0;
		mSearchWasVerseRef = false;
		ClearSearchResults();
	}
	
	public void ClearSearchResults()
	{
		mSearchResults = null;
		// create the array of search results
	    // we assume that search results will be found on the same verse
		// so start off with a large delta
		mSearchResults = new otMutableArray<otBookLocation>(500, 250);
    	
		mSearchResultSet = null;
		mSearchResultSet = new otSearchResultSet();
    }

	public otSearchResultSet GetSearchResultSet()
	{
		return mSearchResultSet;	
	}
	
	public void ClearSearchWords()
	{
		if (mSearchWords != null)
			mSearchWords.Clear();
	}

	// ---------------------------------------------------
	// TextEngineDataParser interface methods
	// ---------------------------------------------------
	
	public boolean DecompressWord() {
		return false;
	}
	
	// when we are called for a compressed word, we check it against
	// the search words.

	public boolean RenderCompressedWord(int wordId)
    {
		boolean bMatch = false;
		
        if (mBookNumberInSearchRange == false && bVersifiedMaterial == true)
			return false;
        else
        {
	        if (mSearchParam.GetCaseSensitive() == true && wordId == mWordIdSearchWords[0])
	        {
	        	bMatch = true;
	        }
	        else
	        	for (int i = 0; i < mSearchLength; i++)
	        	{
	        		if (wordId == mWordIdSearchWords[i])
	        			bMatch = true;
	        	}
	        	
	        if (bMatch == true) {
	        
				// if we are rendering versified text then skip this search word if we
				// already found a search word on this verse.  Idea here is that we only
				// want to return one search result per verse

	    		if (bVersifiedMaterial == false ||
					mCurrentBook <= 0 ||
					mCurrentBook != mLastFoundBook ||
					mCurrentChapter != mLastFoundChapter || 
					mCurrentVerse != mLastFoundVerse)
					
				{
					// put an entry for this word in the search results

					mLastFoundBook = mCurrentBook;
					mLastFoundChapter = mCurrentChapter;
					mLastFoundVerse = mCurrentVerse;

	    			mCurrentRecord = GetParser().GetRecord();
					mCurrentOffset = GetParser().GetOffset();
			
					otBookLocation loc = new otBookLocation();
			
					loc.SetVerse(mCurrentBook, mCurrentChapter, mCurrentVerse);
	
					loc.SetAbsoluteRecordRelativeOffset(mCurrentRecord, mCurrentOffset, this.mSourceTextEngine.GetDocId());
		
					loc.SetWordIndexInVerse(mWordIndexInVerse);

					// update search hit so we have a record of it

					otSearchHit hit = new otSearchHit();
					hit.bVersifiedMaterial = bVersifiedMaterial;
					hit.searchDatabaseType = 0;
	
					hit.mLocation.SetVerse(mCurrentBook, mCurrentChapter, mCurrentVerse);
					hit.mLocation.SetAbsoluteRecordRelativeOffset(mCurrentRecord, mCurrentOffset,
							this.mSourceTextEngine.GetDocId());
					hit.mLocation.SetDocId(mDocIdForSearchIndex);
			
					otString tmp = new otString();

					mSearchResultSet.AddHitForSection(hit, tmp);
					
					// add it to the results

					mSearchResults.Append(loc);

					mFound++;
				}
			}
	        
	        mWordIndexInVerse++;
        }
		return false;
	}
	
	public boolean VerseLocationMarker(int book, int chapter, int verse) {
        // keep a list of the locations of these verses (book, chapter, verse)
		mCurrentBook = book;
		mCurrentChapter = chapter;
		mCurrentVerse = verse;
		mCurrentRecord = GetParser().GetRecord();
		mCurrentOffset = GetParser().GetOffset();
		mWordIndexInVerse = 0;
		
        // is it in our search range?
        mBookNumberInSearchRange = (mSearchParam.GetSearchFilter() != null) 
            && mSearchParam.GetSearchFilter().ContainsBook_ChangeToBCV(mCurrentBook);
	
		return false;
	}

	public void NewRecord(int record) {
	}

	public boolean RevielWordDBCode(char[] code) {
		return false;
	}
	
	public boolean RevielStartTagDBCode(char[] codes) {
		return false;
	}

	public boolean RevielEndTagDBCode(char[] codes) {
		return false;
	}

	public boolean RevielNoSpaceAfterWordDBCode(char[] codes) {
		return false;
	}

	public boolean RevielLiteralDBCode(char[] codes) {
		return false;
	}

	public boolean RevielLocationDBCodes(char[] codes) {
		return false;
	}

	// ---------------------------------------------------
	// End of TextEngineDataParser interface methods
	// ---------------------------------------------------

	public otString GetLastErrorMsg() {
		return mLastErrorMsg;
	}

	// this search methoad does not support nested words.
	// search words are translated into word ids and returned
	// in mSearchWords.  Only values that are in the doc
	// are returned.  Search words that are not in the document
	// are not returned.

	public void SetSingleSearchWord(char[] word)
	{
        TextEngine eng = GetSourceTextEngine();

		if (eng != null) {
		
			Database11 db = GetSafeDatabase();

            if (db != null) {
	
			    // now get the word out of the our dictionaries
                DictionaryHeader dict_hdr = db.GetDictionaryHeader();
			    DictionaryHeaderInfo[] dict_hdr_info = db.GetDictionaryHeaderInfo();
		          
			    if (dict_hdr != null) {
			              	            	    	
				    ClearSearchWords();
				    boolean done = false;
    			
			        otString searchWord = new otString(word);
                    char[] dictWord = new char[256];
                
                    otByteParser parser = new otByteParser();
       			              
                    // find all of the search words that are in our dictionaries
			              
                    for (int i = 0; i < dict_hdr.numDictionaries && done == false; i++) {
                        byte[] pDictionary = db.GetDictionary(i);
                        if (null == pDictionary)
                            return;
                    
                        parser.Initialize(pDictionary);
                    
                        int wordId = dict_hdr_info[i].startingWordNumber;
                        int nextDictByte = parser.NextWord_FromArm();
  			            
				        while (wordId < dict_hdr_info[i].endingWordNumber && done == false) {
                            int j = 0, dictWordIndex = 0;
                            int dictWordLen = nextDictByte;
                        
                            for (j = 0; j < dictWordLen && dictWordIndex <= 254; j++, dictWordIndex++)  {
                                // get the next byte
                                nextDictByte = parser.NextWord_FromArm();
                                dictWord[dictWordIndex] = (char)nextDictByte;
                            }
   					
                            dictWord[dictWordIndex] = '\0';
                    
                            // Does the passed in word exist in the dictionary? 
                            // if so, add the wordId of the match to the result mSearchWords list.
				            if (  (mSearchParam.GetCaseSensitive() == true)
					            && (searchWord.Strcmp(dictWord) == 0)
                                )
                            {
                                done = true;
                                otDword temp = new otDword(wordId);
                                mSearchWords.Append(temp);						     
	                        } else if (   (mSearchParam.GetCaseSensitive() == false)
                                        && (searchWord.Stricmp(dictWord) == 0) 
                                       )
                            {
    			                otDword temp = new otDword(wordId);
    			                mSearchWords.Append(temp);	
                            }
    			            
				            // advance to the next word
				            if (done == false)
                            {
        					    wordId++;
        					    nextDictByte = parser.NextWord_FromArm();
                            }
    			            
     			        }
     				}
   		     	}
		   	}
         }
	}
				
	// takes a wordId and inserts it into the list of searchWords,
	// keeping the list in ascending order.

	public void InsertWordIntoSearchList(int wordId) {
		boolean done = false;
		for (int i = 0; i < mSearchWords.Length() && done == false; i++) {
			otDword temp = (otDword) mSearchWords.GetAt(i);
			if (temp.GetValue() >= wordId) {
                otDword d = new otDword(wordId);
				mSearchWords.InsertAt(d, i);
				done = true;
			}
		}
		if (done == false) {
			otDword temp = new otDword(wordId);
	  		mSearchWords.Append(temp);
		}		
	}
	
	// checks whether the current document can be searched; on failure
	// mLastErrorMsg may hold the reason.

	public boolean DocIsValidForSearch() {

        boolean bResult = true;

        // get the document
        TextEngine eng = GetSourceTextEngine();
        if (eng != null) {
            Database11 db = GetSafeDatabase();
            if (db != null) {
                
                // can it be searched?
                otIDataSource ds = db.GetDataSource();
                if (ds != null) {
                    
                    mUserCategory = ds.GetUserCategory01();
                    
                    if (mUserCategory == 262144) { 
                        // set an error 
                        mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("Search is not supported on this book.\0".toCharArray()));
                        bResult = false;
                    }
                    else if (db.GetSectionUsage() == 4)
                    {
                        // we dont search this type of book (it is copyright material)
                        mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("Searching the copyright is not supported.\0".toCharArray()));
                        bResult = false;
                    }    
                } else {
                    bResult = false; // could not find ds
                }
            }
            else {
              bResult = false; // no db so we are also false
            }
        }
        else {
          bResult = false; // we have no document that is open
        }

        return bResult;
    }

	// set the current source text engine and make sure all of the cached data
    // is reset.

	public void SetSourceTextEngine(TextEngine sourceTextEngine) {
		mSourceTextEngine = sourceTextEngine; // not retained
        mDoc = null; // dump the old database info
        
        if (mParser != null) {
            mParser.Close();
            mParser = null;
        }
        
        mDoc = null;
        mParser = null;
    }
    
    public TextEngine GetSourceTextEngine()
    {
        if (mSourceTextEngine == null)
        {
            TextEngineManager mgr = TextEngineManager.Instance();
            SetSourceTextEngine(mgr.GetTextEngineForId(1L));
        }
    	return mSourceTextEngine;
    }
    
    public otDocument GetDocument()
    {
    	return mDoc;
    }

    public Database11 GetSafeDatabase() {
        Database11 database = null;
        if (mSourceTextEngine != null && mSourceTextEngine.GetDocument() != null) {
            if (mDoc == null || mDoc.GetDocId() != mSourceTextEngine.GetDocId()) {
                mDoc = null;    // dump old doc
                mDoc = mSourceTextEngine.GetDocument(); // cache the document handle
            }
            
            // be sure the document is available
            if (mDoc.IsDownloaded()) {
                database = mDoc.GetDatabase();
            }
        }
        
        return database;
    }

	// setting this to true will cause the current
	// search operation to cancel as soon as possible

	public void CancelSearchInProgress() {
		mCancelSearchInProgress = true;
	}

	public boolean Search() {
		return Search(null);
	}
	
	public boolean Search(otProgressListener progressListener) {
		if (mSearchParam == null) {
			// Error: No search parameters set.
			return false;
		}
		
        boolean bResult = false;
        
        mSearchResultSet = null;
        mSearchResultSet = new otSearchResultSet();
		mCancelSearchInProgress = false;
       
		mLastErrorMsg.Clear();
        mSearchWasVerseRef = false;
	
		// if the search is for an otcmd set a registry value and return!
		otString SearchWords = mSearchParam.GetSearchText();

		if (SearchWords.Strnicmp("otcmd: \0".toCharArray(), 7) == 0) {

            // do parse
			SearchWords.SetToSubstring(7, SearchWords.Length() - 7);
            SearchWords.TrimWhitespace();

			if (SearchWords.StartsWith("SetStoreURL=\0".toCharArray()))  {
                SearchWords.SetToSubstring(12, SearchWords.Length() - 12);
				otReaderSettings.Instance().PutStringForId(116, SearchWords);
            } else if (SearchWords.StartsWith("SetMyAccountURL=\0".toCharArray())) {
                SearchWords.SetToSubstring(16, SearchWords.Length() - 16);
				otReaderSettings.Instance().PutStringForId(134, SearchWords);
	  		} else if (SearchWords.StartsWith("storedebug\0".toCharArray())) {
				otReaderSettings.Instance().PutBoolForId(142, true);
        	} else if (SearchWords.StartsWith("ResetStore\0".toCharArray())) {
                otReaderSettings.Instance().RemoveStringForId(125);
				otReaderSettings.Instance().RemoveStringForId(133);
			} else if (SearchWords.StartsWith("SetStoreDebug=\0".toCharArray()))  {
                SearchWords.SetToSubstring(14, SearchWords.Length() - 14);
				otReaderSettings.Instance().PutStringForId(125, SearchWords);
        	} else if (SearchWords.StartsWith("SetStoreDemo=\0".toCharArray()))  {
                SearchWords.SetToSubstring(13, SearchWords.Length() - 13);
				otReaderSettings.Instance().PutStringForId(133, SearchWords);
        	} else if (SearchWords.Strnicmp("reset\0".toCharArray(), 5) == 0) {
                // delete the reader settings file and stop saving settings
                otURL url = new otURL();
                otString path = new otString();
                otString filename = new otString();
                otPathManager.Instance().GetConfigPath(path);
                filename.Strcpy("br4_reader_settings.pdb\0".toCharArray());
                url.Build(1, path, filename);
                
                otIDataSource dataSource = new AndroidDataSource(url);
                if (dataSource != null) {
                    if (dataSource.CanDelete())
                        dataSource.DeleteFile();
                }
                
                otSettingManager.Instance().SetDontSaveSettings(true);
            }
            return false;
        }
 		
        // get the document
        TextEngine eng = GetSourceTextEngine();
        if (eng == null)
            return false;
	
		Database11 db = GetSafeDatabase();
            
        if (db == null)
            return false;

		otIDataSource ds = db.GetDataSource();
   		if (ds == null)
			return false;

        mUserCategory = ds.GetUserCategory01();
        if (mUserCategory == 262144) { 
			// special case: gateway module: switch document
            long newDocId = ds.GetDocHeader12().idOfPdbForDictionaries;
            if (newDocId != 0 && newDocId != ds.GetDocId()) {
                    
			 	mSourceTextEngine.Close(); // always close before you reopen!!
				otFileHandler.Instance().OpenFileFromDocIdInEngine(newDocId, mSourceTextEngine);
         		SetSourceTextEngine(mSourceTextEngine); 
            
                db = GetSafeDatabase();
			    if (db == null) {
                    return false;
                }
                ds = db.GetDataSource();
                if (ds == null) {
                    return false;
                }
            }
		}

		// is a search on this document supperted?

        if (DocIsValidForSearch() == false)
            return false;

		if (mSearchParam.GetShowContext() == 1 
			&& (mSourceTextEngine.GetPrimaryDisplayFontGroup() == 4 
				|| mSourceTextEngine.GetPrimaryDisplayFontGroup()  == 6)) {
			mLastErrorMsg.Strcpy("Displaying search results with partial context is currently not supported for right-to-left text.  Please change your search options.\0".toCharArray());
			return false;
		}

		// cache cetain values on the document so that we don't have to check them
		// every time in the rendering code

		bVersifiedMaterial = false;
		if ((mUserCategory & 1) != 0) {
			bVersifiedMaterial = true;
		}
		if ((mUserCategory & 2) != 0) {
			bVersifiedMaterial = true;
		}
		if ((mUserCategory & 0x10) != 0) {
			bVersifiedMaterial = true;
		}
		if ((mUserCategory & 0x40) != 0) {
			bVersifiedMaterial = true;
		}
		if ((mUserCategory & 0x200) != 0) {
			bVersifiedMaterial = true;
		}

		if (bVersifiedMaterial) {
		}

		if (progressListener != null) {
			progressListener.ProcessStarted(this);
		}
		
		if (mCancelSearchInProgress) {
			if (progressListener != null) {
				progressListener.ProcessFinished(this);
			}
            return false;
		}
        
		// does the book have a search index? this call does not load the index into memory
		// so it should be fast to figure out

		int startSearchIndexRecord = ds.GetFirstRecordNumber(25);

		boolean doInvertedSearch = (startSearchIndexRecord > 0) ? true : false;

        otString searchTextCopy = new otString();
        searchTextCopy.Strcpy(mSearchParam.GetSearchText());
        searchTextCopy.RemoveAllPunctuation(true /*nestedWillBeRemoved*/);
        searchTextCopy.RemoveAllOccurancesOfCharactersInList(" \t\n\r\0".toCharArray());
        if (searchTextCopy.Length() > 0) {        
            try {
                if (doInvertedSearch) {
                    int searchDatabaseType = mSearchParam.GetSearchDatabaseType();

                    if (!hasSearchDatabaseType(db, searchDatabaseType)) {
                        searchDatabaseType = 0;
                    }
                
                    bResult = DoInvertedIndexSearch(progressListener, db, searchDatabaseType);
                } else {
                    bResult = DoLinearSearch(progressListener);
                }
            } catch (Throwable t) {
                bResult = false;
                otErrorManager.Instance().SetLastError(308);
            }
        } else {
            // If there is nothing to search for then set an error and generate suggestions.
            otErrorManager.Instance().SetLastError(306);
            GenerateSearchSuggestions();
        }
        
		if (progressListener != null) {
			progressListener.ProcessFinished(this);
		}

        return bResult;
	}

    //-------------------------------------------------------------------    
    public boolean hasSearchDatabaseType(int searchDatabaseType) {
        boolean result = false;
 
        if (GetSourceTextEngine() != null) {

            Database11 db = GetSafeDatabase();

            if (db != null) {

                result = hasSearchDatabaseType(db, searchDatabaseType);
            }
      	}
  
        return result;
    }
    
    //-------------------------------------------------------------------    
    public boolean hasSearchDatabaseType(Database11 db, int searchDatabaseType) {
        boolean result = false;
 		otIDataSource ds = db.GetDataSource();
		int startSearchIndexRecord = ds.GetFirstRecordNumber(25);
		boolean doInvertedSearch = (startSearchIndexRecord > 0) ? true : false;

        if (doInvertedSearch) {
            if (mSearchInverted == null) {
                mSearchInverted = new SearchInvertedIndex();
            }
        
            if (!InitializeInvertedSearchIndex(db, searchDatabaseType)) {
                result = false;
            } else {
                result = mSearchInverted.hasSearchDatabaseType(searchDatabaseType);
            }
        } else {
            // if linear search then the default database (type 0) is present
            // i.e. can search
            result = (searchDatabaseType == 0);
        }
        
        return result;
    }
    
    //-------------------------------------------------------------------    
    public boolean InitializeInvertedSearchIndex(Database11 db, int searchDatabaseType) {
        boolean result = true;
        otIDataSource ds = db.GetDataSource();
        
        // Load the search index data
        
        if (ds.GetDocId() != mDocIdForSearchIndex ||
            !mSearchInverted.isAppropriateSearchDatabaseInitialized(searchDatabaseType)) {

            // If the book has changed or the search db type for this search is different
            // than the search db type for the current search index then we need to 
            // load the new book's search index...

            int startSearchIndexRecord = ds.GetFirstRecordNumber(25);
            int numSearchIndexRecords = ds.GetNumberOfRecords(25);
        
            int searchIndexLen = 0;
            for (int i = 0; i < numSearchIndexRecords; ++i) {
                searchIndexLen += ds.GetRecordSize(startSearchIndexRecord + i);
            }
            
            // Free up the existing inverted index array...
            if (mSearchInverted != null) {
                mSearchInverted = null;
            }
            mSearchInverted = new SearchInvertedIndex();
            
            // Free the old search index data
            if (mSearchIndexArray != null) {
            	mSearchIndexArray = null;
                mSearchIndexArray = null;
            }
            
            ds.otSeekToRecord(startSearchIndexRecord);
            
            mDocIdForSearchIndex = ds.GetDocId();

            // Parse the search index and use it for searches...
            if (!(result = mSearchInverted.initialize(ds, searchDatabaseType))) {
                mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("Error: invalid search index.  This can most likely be fixed by upgrading your Bible+(TM) and library.\0".toCharArray()));
        
                // Failed to initialize/parse the search index data...
                mDocIdForSearchIndex = 0;
            }
        }

        return result;
    }


    //-------------------------------------------------------------------    
	public boolean DoInvertedIndexSearch(otProgressListener progressListener, Database11 db, int searchDatabaseType) {

    	boolean foundResults = true;
		TextEngine eng = mSourceTextEngine;

		if (db != null &&				// no database (no document).
        	eng != null && 				// Typically a 'no document' condition.
        	eng.GetDocument() != null && // Typically a 'not downloaded' condition (no database)
        	mSearchParam != null &&		// Search params have not been assigned. (This is a programmer error!)
			mSearchResultSet != null) 	// Search result set is null (this is an internal error)
        {

			ReInit();
			otIDataSource ds = db.GetDataSource();
			if (ds == null) {
				return false;
			}

			// Attempt to load inverted index search data from cache or disk...

			if (mSearchInverted == null)
				mSearchInverted = new SearchInvertedIndex();
    	
			if (!InitializeInvertedSearchIndex(db, searchDatabaseType)) {
				foundResults = false; // Attempt to initialize the inverted index failed!
			} else {
    	
				if (ds.GetDocId() != mDocIdForSearchIndex) {
					if (progressListener != null) {
						progressListener.ProcessProgress(this, 1, 4);
					}
					if (mCancelSearchInProgress)
						return false;
				}

				// log the search
				otString searchInfo = new otString(100);
				searchInfo.Append("doc: \0".toCharArray());
				searchInfo.Append(eng.GetDocument().GetTitle());
	        	searchInfo.Append("\nterm: \0".toCharArray());
	        	searchInfo.Append(mSearchParam.GetSearchText());
				otLogger.Instance().LogMsg(searchInfo, 3);

				otString searchString = mSearchParam.GetInvertedIndexFormattedSearchText(eng.GetDocument());

    	        // Check to see if we are searching for a bible verse reference
				if (searchString != null) {
					if (searchString.IndexOf(0, '(') < 0 && searchString.IndexOf(0, ')') < 0 && searchString.IndexOf(0, '|') < 0 && searchString.IndexOf(0, '&') < 0 && searchString.IndexOf(0, '*') < 0
							&& eng.GetDatabase() != null) {
						otBibleInfo bibleInfo = new otDocBibleInfo(eng.GetDatabase());
						if (bibleInfo != null) {
							otBCV bcv = new otBCV(bibleInfo);
		            
							bcv.Set(mSearchParam.GetSearchText(), true);
			                
							if (bcv.IsValid()) {
								mSearchResultSet.SetParsedVerseReference(bcv.GetLocation());
							}
						}
					}
				}

				// Check to see if it is a bible or library or whatever...
				int[] searchLimitBookNumbers = null;
				int searchLimitBookNumbersLength = 0;
				boolean isSearchingBible = (((ds.GetUserCategory01() & 1) != 0) ? true : false);
				if (isSearchingBible) 
				{

					// Check for system search filters...  
					if (mSearchParam.GetSearchFilter() != null)
					{
						otArray<otDword> bookArray = mSearchParam.GetSearchFilter().GetFilterAsArrayOfBooks();
						if (bookArray != null)
						{
							searchLimitBookNumbersLength = bookArray.Length();
							searchLimitBookNumbers = new int[searchLimitBookNumbersLength];
							for (int i = 0; i < searchLimitBookNumbersLength; ++i)
							{
								otDword bookNum = bookArray.GetAt(i);
								if (bookNum != null)
									searchLimitBookNumbers[i] = bookNum.GetValue();
							}
						}	    	    
					}
				}
				else 
				{
					searchLimitBookNumbersLength = 0;
					searchLimitBookNumbers = null;
				}

				mSearchInverted.setSearchLimitsBookNumbers(searchLimitBookNumbers, searchLimitBookNumbersLength);

				boolean allowSearchWithinVerses = isSearchingBible;
				// Also allow searching within verses for find method 2 when the
				// search text contains no '(' expression
				if (mSearchParam.GetFindMethod() == 2 &&
								mSearchParam.GetSearchText() != null &&
								mSearchParam.GetSearchText().IndexOf(0, '(') < 0) {
					allowSearchWithinVerses = true;
				}

				int searchSortType = mSearchParam.GetSortBy();
				if (searchSortType == 1) {
					if (eng.GetDatabase() != null) {
						if (eng.GetDatabase().HasVerseNavigation() == false) {
							// this book doesn't have verse navigation so fall back to sort type 0
							searchSortType = 0;
						}
					}
				}

				int numResults = mSearchInverted.doSearch(searchString, allowSearchWithinVerses, searchSortType);

				// find searches in our annotations
                otMutableArray<otObject> answers = null;
                otMutableArray<otObject> fillin_answers = null;

				if (eng.GetWorkBook() != null) {
					answers = eng.GetWorkBook().FindTextInAnswers(mSearchParam.GetSearchText(), 0, 0);
					fillin_answers = eng.GetWorkBook().FindTextInFillInAnswers(mSearchParam.GetSearchText(), 0, 0);
				}

				if (mSearchInverted.GetLastSearchHadSyntaxError()) {
					char[] errorMsg = otLocalization.GetInstance().localizeWCHAR("There were syntax errors in the search string.  Please, fix the errors and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());

					switch (mSearchInverted.GetLastSearchErrorNumber()) {
						case 300 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("The search string is empty.  Please try again. For more information please refer to the Search Help user's manual.\0".toCharArray());
							break;
						case 301 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("One of the expressions in the search string is missing an end parenthesis.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
							break;
						case 302 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("Invalid option for an AND search.  After the 'a' you need to specify 'o' for an ordered AND search or 'n' for a non-ordered AND search.  For example, (son of God)aow2 or (son of God)anw2.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
                            break;
						case 303 :
						    errorMsg = otLocalization.GetInstance().localizeWCHAR("The option to search within X number of verses is not support for this book.  This is the 'v' option on an AND search (ie (crown right)anv3).  The search within X number of verses option is only supported on Bibles.  Please fix this error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
                            break;
						case 304 :
							if (isSearchingBible) {
								errorMsg = otLocalization.GetInstance().localizeWCHAR("Invalid search within option an AND search.  After the 'o' or 'n' you need to specify 'w' for within words or 'v' for within verses.  For example, (son of God)aow2 or (son of God)anv2.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
							} else {
								errorMsg = otLocalization.GetInstance().localizeWCHAR("Invalid search within option an AND search.  After the 'o' or 'n' you need to specify 'w' for within words.  For example, (son of God)aow2.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
							}
							break;
						case 305 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("Invalid search syntax.  One of the search within ranges is not a number.  After the 'v' or 'w' option on an AND search you need to specify a number.  For example, (son of God)aow2 or (son of God)anv4.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
                            break;
						case 306 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("There were syntax errors in the search string.  Please, fix the errors and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
							break;
						case 307 :
							errorMsg = otLocalization.GetInstance().localizeWCHAR("Invalid search syntax.  After each expression you need to specify if it is an AND 'a' or an OR 'o' search.  For example, (son of God)aow2 or (crown right)o.  Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0".toCharArray());
							break;
					}

					if (mLastErrorMsg != null) {
						mLastErrorMsg.Strcpy(errorMsg);
					}

					foundResults = false;

					if (progressListener != null) {
						progressListener.ProcessProgress(this, 4, 4);
					}

					if (mCancelSearchInProgress) {
						return false;
					}
				} else if (numResults > 0 || answers != null) {
					if (mWriteSearchResultsToPDB && GetParser() != null) {
						SearchResultWriter writer = new SearchResultWriter();
						writer.SetSearchDatabaseType(searchDatabaseType);
		                writer.bHasInvertedSearchIndex = true;
						writer.SetSearchParameters(mSearchParam);

						writer.SearchContentWords = mSearchParam.GetContextInWords();
						writer.bVersifiedMaterial = bVersifiedMaterial;

						GetParser().SetParserListener(writer);

						int total = numResults;

                        if (answers != null) {
                            total += answers.Length();
                        }

                        if (fillin_answers != null) {
                            total += fillin_answers.Length();
                        }

						writer.InitializeSearchResults(total, mSearchParam.GetSearchText());

                        otBookLocation nextHitStartPoint = new otBookLocation();
                        otBookLocation nextHitEndPoint = new otBookLocation();

						mSearchResults.Clear();

                        // Write out the workbook search results (answers and fill in answers)
						if (answers != null && answers.Length() > 0) {
						    writer.SetSearchResults(mSearchResults, false);
							for (int i = 0; i < answers.Length(); ++i) {
								otSearchHit hit = (otSearchHit) answers.GetAt(i);
								otBookLocation loc = hit.mLocation;

								int startRecord = loc.GetAbsoluteRecord();
								int startOffset = loc.GetRelativeOffset();

								writer.RenderAnswerText(startRecord, startOffset, eng.GetWorkBook().GetAnswer(hit.mODBKey), hit.mWordStartOffset, hit.mWordEndOffset);
							}
						}

						if (fillin_answers != null && fillin_answers.Length() > 0) {
						    writer.SetSearchResults(mSearchResults, false);
							for (int i = 0; i < fillin_answers.Length(); ++i) {
								otSearchHit hit = (otSearchHit) fillin_answers.GetAt(i);
								otBookLocation loc = hit.mLocation;

								int startRecord = loc.GetAbsoluteRecord();
								int startOffset = loc.GetRelativeOffset();

								writer.RenderAnswerText(startRecord, startOffset, eng.GetWorkBook().GetFillInAnswer(hit.mODBKey), hit.mWordStartOffset, hit.mWordEndOffset);
							}    	
						}

						// clean up the workbook answers memory
						if (eng.GetWorkBook() != null) {
							eng.GetWorkBook().CleanUpSearchData();
						}

						int locationsLength = 50;
						otBookLocation[] locations = new otBookLocation[locationsLength];
						for (int j = 0; j < locationsLength; ++j) {
							locations[j] = new otBookLocation();
						}

						boolean linkSearchResultsToVerse = isSearchingBible;
                        int progressTotal = (int)(numResults / 0.75);
						int progressBase = (int)(progressTotal * 0.25);

                        boolean [] groupResultsTogether = null;  // array with length == numResults
                        if (bVersifiedMaterial && mSearchParam.GetShowContext() == 2) {
                            groupResultsTogether = mSearchInverted.getConsecutiveSearchResultsWithSameEndpoints();
                        }

						int results_written = 0;
						for (int i = 0; i < numResults && writer.HasRecordsFree(); ++i) {
							results_written++;

							int numElementsInHit = mSearchInverted.getLastSearchResultsNumElementsInHit(i);
							if (numElementsInHit > locationsLength) {
								int newLocationsLength = numElementsInHit + 50;
								otBookLocation[] newLocations = new otBookLocation[newLocationsLength];

								System.arraycopy(locations, 0, newLocations, 0, locationsLength);
								for (int j = locationsLength; j < newLocationsLength; ++j) {
									newLocations[j] = new otBookLocation();
								}

								locations = newLocations;
								locationsLength = newLocationsLength;
							}

							mSearchInverted.getLastSearchResultsLogicalLocations(i, locations);

							// append locations of hit to the search results
							for (int j = 0; j < numElementsInHit; ++j) {
								if (locations[j] != null) {
									locations[j].SetDocId(eng.GetDocId());
									mSearchResults.Append(locations[j]);
								}
							}

                            boolean startAndEndLocationsMatchNextHit = false;

                            int nextIndex = i + 1;

                            otBookLocation currentHitStartPoint = null;
                            otBookLocation currentHitEndPoint = null;
                            if (groupResultsTogether == null) {
                                currentHitStartPoint = locations[0];
                                currentHitEndPoint = locations[numElementsInHit - 1];

                                if (currentHitStartPoint != null && currentHitEndPoint != null) {
    								if (nextIndex < numResults) {
    									mSearchInverted.getLastSearchResultsLogicalLocationsEndpoints(nextIndex, nextHitStartPoint, nextHitEndPoint);
    								}

    								if (isSearchingBible) {
        								if (nextHitStartPoint.Equals(currentHitStartPoint) && nextHitEndPoint.Equals(currentHitEndPoint)) {
    										startAndEndLocationsMatchNextHit = true;
    									} else {
    										startAndEndLocationsMatchNextHit = false;
    									}
    								} else {
    									// compare the file offsets of the endpoints
    									if (nextHitStartPoint.GetAbsoluteRecord() == currentHitStartPoint.GetAbsoluteRecord()
    											&& nextHitStartPoint.GetAbsoluteOffset() == currentHitStartPoint.GetAbsoluteOffset()
    											&& nextHitEndPoint.GetAbsoluteRecord() == currentHitEndPoint.GetAbsoluteRecord()
    											&& nextHitEndPoint.GetAbsoluteOffset() == currentHitEndPoint.GetAbsoluteOffset()) {
    										startAndEndLocationsMatchNextHit = true;
                                        } else {
                                            startAndEndLocationsMatchNextHit = false;
                                        }
    								}
                                }
                            } else {
                                currentHitStartPoint = locations[0];
                                currentHitEndPoint = locations[numElementsInHit - 1];
                                if (groupResultsTogether[i] == true) {
                                    startAndEndLocationsMatchNextHit = true;
                                }
                            }

							while (mSearchParam.GetShowContext() == 2 
                                && nextIndex < numResults 
                                && startAndEndLocationsMatchNextHit == true
                                && writer.HasRecordsFree()) {

								int numElementsInNextHit = mSearchInverted.getLastSearchResultsNumElementsInHit(nextIndex);
								if (mSearchResults.Length() + numElementsInNextHit > locationsLength) {
									int newLocationsLength = mSearchResults.Length() + numElementsInNextHit + 50;

									otBookLocation[] newLocations = new otBookLocation[newLocationsLength];
									System.arraycopy(locations, 0, newLocations, 0, locationsLength);
									for (int j = locationsLength; j < newLocationsLength; ++j) {
										newLocations[j] = new otBookLocation();
									}
									locations = newLocations;
									locationsLength = newLocationsLength;
								}

								mSearchInverted.getLastSearchResultsLogicalLocations(nextIndex, locations, mSearchResults.Length());

								int numAlreadyInSearchResults = mSearchResults.Length();

								// append locations of hit to the search results
								for (int j = 0; j < numElementsInNextHit; ++j) {
									locations[j + numAlreadyInSearchResults].SetDocId(eng.GetDocId());
									mSearchResults.Append(locations[j + numAlreadyInSearchResults]);
								}

								++nextIndex;

                                if (groupResultsTogether == null) {
                                    if (nextIndex < numResults) {
    									mSearchInverted.getLastSearchResultsLogicalLocationsEndpoints(nextIndex, nextHitStartPoint, nextHitEndPoint);
    								}

    								if (isSearchingBible) {
        								if (nextHitEndPoint != null) {
        									if (nextHitStartPoint.Equals(currentHitStartPoint) && nextHitEndPoint.Equals(currentHitEndPoint)) {
        										startAndEndLocationsMatchNextHit = true;
        									} else {
        										startAndEndLocationsMatchNextHit = false;
        									}
        								}
        							} else {
        								if (nextHitStartPoint != null && nextHitEndPoint != null && currentHitStartPoint != null && currentHitEndPoint != null) {
        									// compare the file offsets of the endpoints
        									if (nextHitStartPoint.GetAbsoluteRecord() == currentHitStartPoint.GetAbsoluteRecord()
        											&& nextHitStartPoint.GetAbsoluteOffset() == currentHitStartPoint.GetAbsoluteOffset()
        											&& nextHitEndPoint.GetAbsoluteRecord() == currentHitEndPoint.GetAbsoluteRecord()
        											&& nextHitEndPoint.GetAbsoluteOffset() == currentHitEndPoint.GetAbsoluteOffset()) {
        										startAndEndLocationsMatchNextHit = true;
        									} else {
        										startAndEndLocationsMatchNextHit = false;
        									}
        								}
    								}
                                } else {
                                    startAndEndLocationsMatchNextHit = groupResultsTogether[nextIndex - 1];
                                }
							}
                            i = nextIndex - 1; // all the results were written at once, so i needs to be incremented
                        
							// write the search results out
						    writer.SetSearchResults(mSearchResults, false);
							writer.WriteOneSearchResult_RelativeRecord(linkSearchResultsToVerse, currentHitStartPoint, currentHitEndPoint);

							otSearchHit hit = new otSearchHit();
							hit.mLocation.Copy(currentHitStartPoint);
							hit.mLocation.SetDocId(mDocIdForSearchIndex);

							otString section = new otString();
							if (currentHitStartPoint != null && currentHitStartPoint.GetBook() > 0) {
								section.Strcpy(currentHitStartPoint.GetFullBookName(currentHitStartPoint.GetBook()));
							} else {
								section.Clear();
							}

							if (section.Length() == 0) {
								section.Clear(); // default
							}

							// add hit results to the search result set
							mSearchResultSet.AddHitForSection(hit, section);
							// clean up the search results that we just added to the search result set
							mSearchResults.Clear();

							if (progressListener != null) {
								progressListener.ProcessProgress(this, progressBase + i, progressTotal);
							}

							if (mCancelSearchInProgress) {
								break;
							}

							if (writer != null && !writer.HasRecordsFree()) {
	                            otFormattedStringBuilder er = new otFormattedStringBuilder(otLocalization.GetInstance().localizeWCHAR("Search results condensed! Please refine your search. Displaying %0% of %1% results.\0".toCharArray()));
	                            er.ReplaceStringWithInt64("0\0".toCharArray(), results_written);
	                            er.ReplaceStringWithInt64("1\0".toCharArray(), numResults);
	                            mLastErrorMsg.Strcpy(er.GetFinalString().GetWCHARPtr());
							}
						}

						// clean up the search index memory
						if (!otReaderSettings.Instance().GetBoolForId(1260, true)) {
	                        mSearchInverted = null;
						}

	                	writer.FinalizeSearchResults();
                    	
						// clean the 'locations' array
						for (int j = 0; j < locationsLength; ++j) {
							locations[j] = null;
						}

						if (GetParser() != null) {
							GetParser().SetParserListener(null);
						}
			        } else {
				        otBookLocation nextHitStartPoint = new otBookLocation();
                        otBookLocation nextHitEndPoint = new otBookLocation();

				        // flush the array
				        mSearchResults.Clear();

				        // we may have left over workbook search data...tell the search data to clean up
                        if (eng.GetWorkBook() != null) {
						    eng.GetWorkBook().CleanUpSearchData();
                        }

				        int locationsLength = 50;
						otBookLocation[] locations = new otBookLocation[locationsLength];
						int j;
						for (j = 0; j < locationsLength; ++j) {
							locations[j] = new otBookLocation();
						}

						int progressTotal = (int)(numResults / 0.75);
						int progressBase = (int)(progressTotal * 0.25);

                        boolean [] groupResultsTogether = null;  // array with length == numResults
                        if (bVersifiedMaterial && mSearchParam.GetShowContext() == 2) {
                            groupResultsTogether = mSearchInverted.getConsecutiveSearchResultsWithSameEndpoints();
                        }

				        int results_written = 0;
				        for (int i = 0; i < numResults; ++i) {
					        results_written++;
                        
					        int numElementsInHit = mSearchInverted.getLastSearchResultsNumElementsInHit(i);
					        if (numElementsInHit > locationsLength) {
						        int newLocationsLength = numElementsInHit + 50;

						        otBookLocation[] newLocations = new otBookLocation[newLocationsLength];
						        System.arraycopy(locations, 0, newLocations, 0, locationsLength);
						        for (j = locationsLength; j < newLocationsLength; ++j) {
	        						newLocations[j] = new otBookLocation();
						        }
						        locations = newLocations;
						        locationsLength = newLocationsLength;
					        }

					        mSearchInverted.getLastSearchResultsLogicalLocations(i, locations);

					        // append locations of hit to the search results
					        for (j = 0; j < numElementsInHit; ++j) {
						        locations[j].SetDocId(eng.GetDocId());
						        mSearchResults.Append(locations[j]);
					        }
    
        
                            boolean startAndEndLocationsMatchNextHit = false;

                            int nextIndex = i + 1;

                            otBookLocation currentHitStartPoint = null;
                            otBookLocation currentHitEndPoint = null;
                            if (groupResultsTogether == null) {
                                currentHitStartPoint = locations[0];
                                currentHitEndPoint = locations[numElementsInHit - 1];

    							if (nextIndex < numResults) {
    								mSearchInverted.getLastSearchResultsLogicalLocationsEndpoints(nextIndex, nextHitStartPoint, nextHitEndPoint);
    							}

    							if (isSearchingBible) {
    								if (nextHitEndPoint != null && nextHitStartPoint != null) {
    									if (nextHitStartPoint.Equals(currentHitStartPoint) && nextHitEndPoint.Equals(currentHitEndPoint)) {
    										startAndEndLocationsMatchNextHit = true;
    									} else {
    										startAndEndLocationsMatchNextHit = false;
    									}
    								}
    							} else {
    								if (nextHitStartPoint != null && currentHitStartPoint != null && nextHitEndPoint != null && currentHitEndPoint != null) {
    									// compare the file offsets of the endpoints
    									if (nextHitStartPoint.GetAbsoluteRecord() == currentHitStartPoint.GetAbsoluteRecord()
    											&& nextHitStartPoint.GetAbsoluteOffset() == currentHitStartPoint.GetAbsoluteOffset()
    											&& nextHitEndPoint.GetAbsoluteRecord() == currentHitEndPoint.GetAbsoluteRecord()
    											&& nextHitEndPoint.GetAbsoluteOffset() == currentHitEndPoint.GetAbsoluteOffset()) {
    										startAndEndLocationsMatchNextHit = true;
    									} else {
    										startAndEndLocationsMatchNextHit = false;
    									}
    								}
                                }
                            } else {
                                currentHitStartPoint = locations[0];
                                currentHitEndPoint = locations[numElementsInHit - 1];
                                if (groupResultsTogether[i] == true) {
                                    startAndEndLocationsMatchNextHit = true;
                                }
                            }

    					    while (mSearchParam.GetShowContext() == 2 
                                && nextIndex < numResults 
                                && startAndEndLocationsMatchNextHit) {
                                int numElementsInNextHit = mSearchInverted.getLastSearchResultsNumElementsInHit(nextIndex);
                                if ((mSearchResults.Length() + numElementsInNextHit) > locationsLength) {
                                        int newLocationsLength = mSearchResults.Length() + numElementsInNextHit + 50;

                                    otBookLocation[] newLocations = new otBookLocation[newLocationsLength];
                                        System.arraycopy(locations, 0, newLocations, 0, locationsLength);
                                        for (j = locationsLength; j < newLocationsLength; ++j) {
                                            newLocations[j] = new otBookLocation();
                                            }
                                        locations = newLocations;
                                        locationsLength = newLocationsLength;
                                    }
            
                                mSearchInverted.getLastSearchResultsLogicalLocations(nextIndex, locations, mSearchResults.Length());
            
                                int numAlreadyInSearchResults = mSearchResults.Length();
                        
                                // append locations of hit to the search results
                                for (j = 0; j < numElementsInNextHit; ++j) {
			 				        if (locations[j + numAlreadyInSearchResults] != null) {
										locations[j + numAlreadyInSearchResults].SetDocId(eng.GetDocId());
										mSearchResults.Append(locations[j + numAlreadyInSearchResults]);
								    }
								}
    
                                ++nextIndex;
    
                                if (groupResultsTogether == null) {
                                    if (nextIndex < numResults) {
    									mSearchInverted.getLastSearchResultsLogicalLocationsEndpoints(nextIndex, nextHitStartPoint, nextHitEndPoint);
    								}
    
    								if (isSearchingBible) {
    									if (nextHitStartPoint != null && nextHitEndPoint != null) {
    										if (nextHitStartPoint.Equals(currentHitStartPoint) && nextHitEndPoint.Equals(currentHitEndPoint)) {
    											startAndEndLocationsMatchNextHit = true;
    										} else {
    											startAndEndLocationsMatchNextHit = false;
    										}
    									}
    								} else {
    									if (nextHitStartPoint != null && currentHitStartPoint != null && nextHitEndPoint != null && currentHitEndPoint != null) {
    										// compare the file offsets of the endpoints
    										if (nextHitStartPoint.GetAbsoluteRecord() == currentHitStartPoint.GetAbsoluteRecord()
    												&& nextHitStartPoint.GetAbsoluteOffset() == currentHitStartPoint.GetAbsoluteOffset()
    												&& nextHitEndPoint.GetAbsoluteRecord() == currentHitEndPoint.GetAbsoluteRecord()
    												&& nextHitEndPoint.GetAbsoluteOffset() == currentHitEndPoint.GetAbsoluteOffset()) {
    											startAndEndLocationsMatchNextHit = true;
    										} else {
    											startAndEndLocationsMatchNextHit = false;
    										}
    									}
    								}
                                } else {
                                    startAndEndLocationsMatchNextHit = groupResultsTogether[nextIndex - 1];
                                }
                            }
    			            i = nextIndex - 1; // all the results were written at once, so i needs to be incremented
				            
                    	
					        if (progressListener != null) {
						        progressListener.ProcessProgress(this, progressBase + i, progressTotal);
					        }

						    if (mCancelSearchInProgress) {
							    break;
    					    }

						    otSearchHit hit = new otSearchHit();
    						hit.bVersifiedMaterial = bVersifiedMaterial;
	    					hit.searchDatabaseType = searchDatabaseType;

		    				hit.mLocation.Copy(currentHitStartPoint);
			    			hit.mLocation.SetDocId(mDocIdForSearchIndex);

				    		mSearchResults.Clear(); // clean up the search results that we have

					    	otString section = new otString();
						    if (currentHitStartPoint.GetBook() > 0) {
							    section.Strcpy(currentHitStartPoint.GetFullBookName(currentHitStartPoint.GetBook()));
	    					} else {
		    					section.Clear();
			    			}

				    		if (section.Length() == 0) {
					    		section.Clear(); // default
						    }
    
    						// add hit to the search result set
	    					mSearchResultSet.AddHitForSection(hit, section);
				        }    

                        // generate suggestions unless the search was cancelled
				        if (!mCancelSearchInProgress) {
                            GenerateSearchSuggestions();   
                        }
                        // clean up the search index
				        if (!otReaderSettings.Instance().GetBoolForId(1260, true)) {
                            mSearchInverted = null;
					    }

                        for (j = 0; j < locationsLength; ++j) {
	                    	locations[j] = null;
		                }
                    }
				} else {
					// display "no hits"
					if (mLastErrorMsg != null) {
						mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("No search results found.\0".toCharArray()));
                        mLastErrorMsg.Append("  \0".toCharArray());
	                    mLastErrorMsg.Append(otLocalization.GetInstance().localizeWCHAR("Don't forget to check the search filter.\0".toCharArray()));
					}


					foundResults = false;

					GenerateSearchSuggestions();

					if (progressListener != null) {
						progressListener.ProcessProgress(this, 4, 4);
					}

					if (mCancelSearchInProgress) {
						return false;
					}
				}
				   		
				mSearchResultSet.SetDocId(ds.GetDocId());
				mSearchResultSet.SetSearchText(mSearchParam.GetSearchText());
				mSearchResultSet.SetSearchError(mLastErrorMsg);

				if (progressListener != null) {
					progressListener.ProcessProgress(this, 1, 1);
				}
			}
		} else {
			foundResults = false;
		}

        return foundResults;
	}
	
	// search a book without an inverted index by parsing all of its text

	public boolean DoLinearSearch(otProgressListener progressListener) {
        
		if (mSearchParam.GetSearchText().IndexOf(0, '*') >= 0) {
	         // Error: Wildcard search not supported.
			mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("Wildcard searches are not supported on this book at this time.\0".toCharArray()));
        	return false;
		}

		// do the search using the TextEngineDataParser

		// a parser needs a PDB which is what a 'db' object is			

        TextEngine eng = GetSourceTextEngine();
        Database11 db = GetSafeDatabase();
        
        // setup the parser
        GetParser().SetParserListener(this);
        
        ReInit();
      	
      	mDocIdForSearchIndex = mSourceTextEngine.GetDocId();
	
	    // setup the search word for single words
        
        // only a search string without spaces is searched
        if (mSearchParam.GetSearchText().IndexOf(0, ' ') == -1) {
        		
        	// set the search word
    	 	SetSingleSearchWord(mSearchParam.GetSearchText().GetWCHARPtr());
    		
			mSearchResultSet.SetDocId(eng.GetDocId());
    	    mSearchResultSet.SetSearchText(mSearchParam.GetSearchText());
   
			// set the search word array into the search engine
			mSearchLength = mSearchWords.Length();
			if (mSearchLength > 10)
				mSearchLength = 10;
			for (int tt = 0; tt < mSearchLength; tt++)
			{
				otDword temp = (otDword)mSearchWords.GetAt(tt);
				mWordIdSearchWords[tt] = temp.GetValue();
			}
		
			// parse the file for this search word

			GetParser().SetProgressListener(progressListener);
			GetParser().Parse(db.GetStartTextRecord(), 0);
		
			// send an alert if no results was found

			if (mSearchResults.Length() <= 0) {
					mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("No search results found.\0".toCharArray()));
					return false;
			} else {
                if (mWriteSearchResultsToPDB) {
    				int len = mSearchResults.Length();
	    			for (int i = 0; i < len ; i++) {
		    			otSearchHit hit = new otSearchHit();
			    		otBookLocation hitLoc = mSearchResults.GetAt(i);
				    	hit.mLocation.Copy(hitLoc);
						hit.mLocation.SetDocId(mDocIdForSearchIndex);
    
    					otString section = new otString();
	    	    	   	if (hitLoc.GetBook() > 0) {
		    	    	    section.Strcpy(hitLoc.GetFullBookName(hitLoc.GetBook()));
    	    	    	}
        	    		else { 
            	    		section.Clear();
                        }

			    		mSearchResultSet.AddHitForSection(hit, section);
		    		}

                    WriteSearchResultsToPDBFile(false);
                }
                return true;                
			}
        }			
        else
		{
			// only single word searches are handled
			mLastErrorMsg.Strcpy(otLocalization.GetInstance().localizeWCHAR("Multiple word searching on this book is not supported at this time.\0".toCharArray()));
        	return false;
		}
    }    

	// we use this method to cause the search results from a non-inverted index search
	// to be pushed to a PDB file

	public void WriteSearchResultsToPDBFile(boolean hasInvertedSearchIndex) {
		
	    GetSourceTextEngine();

		SearchResultWriter writer = new SearchResultWriter();

		writer.SetSearchParameters(mSearchParam);

		// copy the search words into the object
		writer.mSearchLength = mSearchLength;
		for (int tt = 0; tt < mSearchLength; tt++)
			writer.mWordIdSearchWords[tt] = mWordIdSearchWords[tt];
		
		writer.SetSearchResults(null, false);
        writer.bHasInvertedSearchIndex = hasInvertedSearchIndex;

        // get the content words
		writer.SearchContentWords = mSearchParam.GetContextInWords();
		writer.bVersifiedMaterial = bVersifiedMaterial;

		// setup the parser for the rendering

		GetParser().SetParserListener(writer);

		writer.WriteAllSearchResults(mSearchResults, mSearchParam.GetSearchText());
	}
    
	public boolean doesWordExist(otString searchString) {
        return mSearchInverted.doesWordExist(searchString);
    }
    
    public boolean AttemptAutoCompleteWord(otString prefix, otMutableArray<WordAndNumOccurrences> matchesOut) {
        boolean result = false;
        
        if (mSearchInverted != null) {
        	if (matchesOut != null) {
        		mSearchInverted.getAutoCompleteInfo(prefix, matchesOut);
        	} else {
        		mSearchInverted.getAutoCompleteInfo(prefix, mSearchResultSet.GetSuggestionCollection());
        	}

            result = true;
        }
        
        return result;
    }
    
    public void CleanUpAutoCompleteMatches(otMutableArray<WordAndNumOccurrences> matches) {
        if (mSearchInverted != null) {
            mSearchInverted.cleanUpAutoCompleteInfo(matches);
        }
    }

	public void GenerateSearchSuggestions() {
	    // Generate auto-completion suggestions for the last word of a non-empty search string
		if (mSearchParam.GetSearchText().Length() != 0) {
			// We need to copy the string since the code that follows actually modifies the string
			
			otString stringToCheck = new otString(mSearchParam.GetSearchText());
			stringToCheck.ToLowerCase();
	
			// remove trailing spaces
			
			while (stringToCheck.Length() > 0 && (stringToCheck.CharAt(stringToCheck.Length() - 1) == ' ')) { 
				stringToCheck.SetToSubstring(0, stringToCheck.Length() - 1);
			}

			// locate the last space between words
			int spaceIndex = stringToCheck.LastIndexOf(' ');
			
			// if there is space then remove all characters up-to and including the space
			if (spaceIndex > 0)
			{
				stringToCheck.SetToSubstring(spaceIndex + 1, stringToCheck.Length() - (spaceIndex + 1));
			}
			
			// if the search string isn't empty or just '*' or '?'
			if (stringToCheck.Length() > 1 || (stringToCheck.Length() == 1 && (( stringToCheck.CharAt(0) != '*') && (stringToCheck.CharAt(0) != '?'))))
			{
				// if it doesn't contain a wildcard insert the wildcard 
				if (stringToCheck.IndexOf(0, '*') < 0)
				{
					// add '*' to the end of the string
					stringToCheck.Append('*');
				}
				
				AttemptAutoCompleteWord(stringToCheck, null);
			}
		}
	}

    //-----------------------------------------------------------------------------------------
    public boolean SearchWasVerseRef() {
        return mSearchWasVerseRef;
    }

	public TextEngineDataParser GetParser() {
		if (mParser == null) {
			mParser = new Db11Parser();
			mParser.Open(LibraryData.Instance().GetDocumentFromDocId((int) mSourceTextEngine.GetDocId()));
		}

        return mParser;
	}
}
