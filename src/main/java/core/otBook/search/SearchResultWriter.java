/*
 * Turns search hits in a book database into either a new results document or a list of hit
 * locations, by acting as the listener of a text parser. Callers run InitializeSearchResults, then
 * WriteOneSearchResult_RelativeRecord once per hit or WriteAllSearchResults once, then
 * FinalizeSearchResults. Initialize swaps this object in as the parser's listener, and Finalize
 * puts the saved listener back. As the parser walks the text, it calls the word, tag and
 * verse-marker methods here. These use bWriteData, the current book, chapter and verse, and
 * per-verse word counters to decide which words fall inside a hit's context window and which words
 * are wrapped in match tags. When mDoRecordOffsetCollection is set, the builder is not written;
 * StartSearchResultMatchTag instead appends the parser's record and offset for each matching word
 * to mRecordAndOffsetHitLocations.
 */
package core.otBook.search;

import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.bookDatabase.parser.IParserListener;
import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.graphics.otColor;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.QuabeVio;
import core.otReader.docBuilder.BuildPDBForReader;
import core.otReader.textRendering.ParserListenerBase;
import core.otReader.textRendering.TagStack;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineDataParser;
import core.otReader.textRendering.TextEngineManager;

/**
 * One shared instance holds all per-search state in its fields, and the Initialize and Write
 * methods reset that state piece by piece. Overlapping searches on this instance would therefore
 * mix their state.
 */
public class SearchResultWriter extends ParserListenerBase
{
	
	/**
	 * Zeroes the ten search word-id slots and starts with non-versified material and an empty
	 * hyperlink buffer. mSearchResultsNextIndex starts at -1, which makes ProcessWordOrGlyphOffset
	 * scan every result instead of stepping through them in order.
	 */
	public SearchResultWriter()
	{
		super();
		for(int tt=0; tt<10; tt++) mWordIdSearchWords[tt] = 0;
		bVersifiedMaterial = false;
		ResultsHyperLink = new otString();
		mSearchResultsNextIndex = -1;
	}
	
	protected static SearchResultWriter mInstance;
	/**
	 * Returns the class name as a null-terminated char array, in the char[] string form that every
	 * literal in this code uses.
	 */
	public static char[] ClassName() {return ("SearchResultWriter" + "\0").toCharArray();}
	public char[] GetClassName() {return ("SearchResultWriter" + "\0").toCharArray();}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SearchResultWriter Instance()
	{
		if (mInstance == null)
			mInstance = new SearchResultWriter();
		return mInstance;
	}
	
	/**
	 * Added to the result count printed by WriteAllSearchResults, and reset to zero by
	 * FinalizeSearchResults.
	 */
	protected int mAnswersFoundCount = 0;
	protected otSearchParam mSearchParam=null;
	protected BuildPDBForReader mBuildPDBForReader=null;
	/**
	 * In one-result mode this holds the word hits of a single hit. In all-results mode it holds
	 * the caller's array, which is walked through mResultsIndex.
	 */
	protected otMutableArray<otBookLocation> mSearchResults=null;
	/**
	 * When set, VerseLocationMarker returns true at the next verse marker, which ends the parse.
	 */
	protected boolean mStopAtNextVerse=false;
	/**
	 * When mStopAtNextLJTag is set, the second paragraph, heading, break, center or list-start
	 * callback met while writing returns true and stops the parser. mSeenFirstLJTag records that
	 * the first of these has already passed.
	 */
	protected boolean mStopAtNextLJTag=false;
	protected boolean mSeenFirstLJTag=false;
	/**
	 * Set from bit 1 of the data source's first user category; it decides whether verse markers or
	 * paragraph-like tags end a one-result parse.
	 */
	protected boolean mSearchingBible=false;
	/**
	 * When true, words take the verse and word-count path in ProcessWordOrGlyphOffset even when
	 * the material is not versified.
	 */
	public boolean bHasInvertedSearchIndex=false;
	protected TextEngineDataParser mParser;
	/**
	 * The parser's previous listener, saved by InitializeSearchResults and restored by
	 * FinalizeSearchResults.
	 */
	protected IParserListener mSaveListener;
	
	/**
	 * Filled only in collection mode, by StartSearchResultMatchTag, and returned by the two
	 * GetRecordAndOffsetHits methods.
	 */
	protected otMutableArray<otBookLocation> mRecordAndOffsetHitLocations=null;
	protected boolean mDoRecordOffsetCollection;
	/**
	 * Turns on the punctuation corrections to mWordCountForInvertedIndexSearch; callers derive it
	 * from the document's timestamp.
	 */
	protected boolean mDoSpecialPunctuationFixup;
	/**
	 * Database used to look up word text for the punctuation checks.
	 * WriteOneSearchResult_RelativeRecord sets it and InitializeSearchResults clears it.
	 */
	protected Database11 mpDB=null;
	protected int mCurrentBook=0;
	protected int mCurrentChapter=0;
	protected int mCurrentVerse=0;
	/**
	 * Counts every word or glyph callback since the last verse marker; all-results windowing
	 * compares against it.
	 */
	protected int mWordIndexInVerse=0;
	/**
	 * Half-width of the context window, in words. For example, a hit at word 10 with a value of 4
	 * writes words 6 through 14.
	 */
	public int SearchContentWords = 4;
	/**
	 * Word position as the inverted index counts it. Excluded ids are skipped, while maqqephs,
	 * non-breaking spaces and some inner punctuation add extra positions, so this value can differ
	 * from mWordIndexInVerse.
	 */
	protected int mWordCountForInvertedIndexSearch=0;
	/**
	 * Lexemes counted by morphological tags already closed in this verse. The next field holds the
	 * lemma count of the tag still open, and EndMorphologicalTag adds it to this one.
	 */
	protected int mLexemeCountForInvertedIndexSearch=0;
	protected int mLexemeCountForInvertedIndexSearchInProgress=0;
	/**
	 * Cleared inside verse-number tags and publisher-note links so their words do not advance the
	 * index counters.
	 */
	protected boolean mOkToCountWordsForInvertedSearchIndex=true;
	/**
	 * True after WriteOneSearchResult_RelativeRecord sets it and false in WriteAllSearchResults.
	 * It picks the windowing rules, and in one mode makes AtResultLocation always report a hit.
	 */
	protected boolean mDoOneResult;
	/**
	 * Optional last verse of a ranged hit; when the parse reaches it, mStopAtNextVerse is set.
	 */
	protected otBookLocation mEndVerseLocation=null;
	protected int mCurrentRecord=0; 
	protected int mCurrentOffset=0; 
	protected int mResultLocation_Record=0; 
	protected int mResultLocation_Offset=0; 
	protected int mFound=0; 
	/**
	 * Mirrors the styles opened in the output so they can be closed, or replayed when a context
	 * window opens. The record and offset slots also carry other data: a publisher note's record
	 * and offset, or a Strongs type and word id.
	 */
	protected TagStack mTagStack = new TagStack(8); 
	protected boolean mInsideBoldTags=false; 
	protected boolean mInsidePublisherNote=false; 
	protected boolean mInsideVerseNumberTags=false; 
	/**
	 * Set when a publisher-note hyperlink (tag 20) or anchor (tag 39) was pushed. Replay and
	 * EndHyperlinkRecOffsetTag consult these flags.
	 */
	protected boolean mPushedPubNoteXROTag=false; 
	protected boolean mPushedAnchorToPubNoteTag=false;
	protected boolean mWroteMorphTag=false;
	/**
	 * EndStrongsTag closes a tag only while this count is positive, so end callbacks without a
	 * matching start are ignored.
	 */
	protected int mStrongsTagCount=0;
	
	/**
	 * Written into links as two 16-bit words, low half first.
	 */
	protected long mDocIdOfSearchedDocument=0;
	
	/**
	 * In all-results mode, the index of the result being written. Its value plus one also numbers
	 * the " --n-- " links for non-versified material.
	 */
	protected int mResultsIndex;
	/**
	 * Whether words and tags from the parser are currently copied to the output.
	 */
	protected boolean bWriteData=false;
	/**
	 * True while the parse is inside a verse holding a hit, even when bWriteData is off before the
	 * context window starts.
	 */
	protected boolean bInResultantVerse=false;
	
	/* Range of word indexes around a hit that gets written. */
	protected int mStartSearchedWordIndexInVerse=0; 
	protected int mEndSearchedWordIndexInVerse=0; 
	
	/**
	 * A word matches when its id equals one of the first mSearchLength entries of the ten-slot
	 * mWordIdSearchWords array.
	 */
	public int mSearchLength=0; 
	public int[] mWordIdSearchWords = new int[10];    
	/**
	 * The show-context value captured by SetSearchParameters. When it is 2,
	 * StartSearchResultMatchAtVerse picks the context again for each result, and
	 * WriteOneSearchResult_RelativeRecord restores 2 afterwards.
	 */
	public int mShowVerseContextType;
	
	public boolean bVersifiedMaterial;
	protected otString ResultsHyperLink;
	/**
	 * -1 means every word is checked against all results. A value of 0 or more means only the
	 * result at that index is checked, and the index advances on each match.
	 * WriteOneSearchResult_RelativeRecord sets it to 0 and resets it to -1 when done.
	 */
	protected int mSearchResultsNextIndex;
	
	/**
	 * With 0, hits are matched by word position; with 1, by lexeme position.
	 */
	protected int searchDatabaseType;
	/**
	 * Runs a collection-mode pass over one hit and returns the record and offset of each matching
	 * word. Show context is forced to 2 for the pass, so writing stays on and every word is
	 * tested. An empty array is returned when the hit is null or no document is found.
	 */
	public otArray<otBookLocation> GetRecordAndOffsetHitsForSearchHit(
			otSearchHit hit, 
			otSearchParam searchParam, 
			SearchEngine search,
			TextEngine engine)
	{
		// A new array is made on every call, so an array returned earlier is not added to by later
		// calls.
		mRecordAndOffsetHitLocations = null;
		mRecordAndOffsetHitLocations = new otMutableArray<otBookLocation>();
		
		if (hit != null)
		{	
			int savedShowContext = searchParam.GetShowContext();
			searchParam.SetShowContext(2);
			
			otDocument doc = null;
			if (search != null)
				doc = search.GetSourceTextEngine().GetDocument();
			else if (engine != null)
				doc = engine.GetDocument();
			
			if (doc == null)
				return mRecordAndOffsetHitLocations;
			
			// Only documents whose timestamp falls in this half-open range get the punctuation
			// corrections to the word count.
			boolean doSpecialPunctuationFixup = false;
			long timestamp = doc.GetTimeStamp();
			if (timestamp >= 1282262400L && timestamp < 1295568457L)
				doSpecialPunctuationFixup = true;
			
			SetSearchDatabaseType(hit.searchDatabaseType);
			// Forces the inverted-index path in ProcessWordOrGlyphOffset whether or not the hit is
			// versified.
			bHasInvertedSearchIndex = true;
			SetSearchParameters(searchParam);
			
			SearchContentWords = searchParam.GetContextInWords();
			bVersifiedMaterial = hit.bVersifiedMaterial;
			
			otDocument copyDoc = null;
			if (search != null)
				copyDoc = search.GetSourceTextEngine().GetDocument();
			else if (engine != null)
				copyDoc = engine.GetDocument();
			
			// The database is taken from a second lookup of the same document; it supplies word
			// text during the parse.
			Database11 db = copyDoc.GetDatabase();
			if (search != null || engine != null)
			{
				Db11Parser parser = new Db11Parser();
				parser.Open(copyDoc);
				// Collection mode with a count of 1: no summary line is written and no builder is
				// created.
				InitializeSearchResults(1, searchParam.GetSearchText(), copyDoc, parser, true, doSpecialPunctuationFixup);
				

				// Only an otMutableArray of word hits is used; anything else becomes null, and
				// SetSearchResults then installs an empty list. For versified material the hit's
				// own array is sorted in place.
				SetSearchResults((hit.GetWordHitsInHit() instanceof otMutableArray) ? (otMutableArray<otBookLocation>)hit.GetWordHitsInHit() : null, true); 
				// A null end location makes the start verse both ends of the range.
				WriteOneSearchResult_RelativeRecord(false, hit.mLocation, null, db);

				FinalizeSearchResults();
			}
			searchParam.SetShowContext(savedShowContext);
		}
		
		return mRecordAndOffsetHitLocations;
	}
	
	/**
	 * Same as the single-hit version, but one Initialize and one Finalize span every hit. Each hit
	 * is parsed on its own, and all locations land in the one returned array.
	 */
	public otArray<otBookLocation> GetRecordAndOffsetHitsForSearchSet(otSearchResultSet resultSet, 
			otSearchParam searchParam, 
			SearchEngine search)
	{
		mRecordAndOffsetHitLocations = null;
		mRecordAndOffsetHitLocations = new otMutableArray<otBookLocation>();
		
		if ((resultSet != null) && (resultSet.GetNumHits() > 0))
		{
			int savedShowContext;
			int numResults = resultSet.GetNumHits();
			// The first hit alone sets the database type and the versified flag for the whole set.
			otSearchHit hit = resultSet.GetHitAtIndexPath(0, 0);
			
			savedShowContext = searchParam.GetShowContext();
			searchParam.SetShowContext(2);
			
			otDocument doc = search.GetSourceTextEngine().GetDocument();
			
			boolean doSpecialPunctuationFixup = false;
			long timestamp = doc.GetTimeStamp();
			if (timestamp >= 1282262400L && timestamp < 1295568457L)
				doSpecialPunctuationFixup = true;
			
			SetSearchDatabaseType(hit.searchDatabaseType);
			bHasInvertedSearchIndex = true;
			SetSearchParameters(searchParam);
			
			SearchContentWords = searchParam.GetContextInWords();
			bVersifiedMaterial = hit.bVersifiedMaterial;
			
			otDocument copyDoc = search.GetSourceTextEngine().GetDocument();
			Database11 db = copyDoc.GetDatabase();
			if (search != null)
			{
				Db11Parser parser = new Db11Parser();
				
				parser.Open(copyDoc);
				
				InitializeSearchResults(numResults, searchParam.GetSearchText(), copyDoc, parser, true, doSpecialPunctuationFixup);
				
				for (int i=0; i<numResults; i++)
				{
					// Each hit replaces mSearchResults with its own word hits before its parse.
					hit = resultSet.GetHitAtIndex(i);
					
					SetSearchResults((hit.GetWordHitsInHit() instanceof otMutableArray) ? (otMutableArray<otBookLocation>)hit.GetWordHitsInHit() : null, true); 
					WriteOneSearchResult_RelativeRecord(false, hit.mLocation, null, db);
				}
				
				FinalizeSearchResults();
			}
			searchParam.SetShowContext(savedShowContext);
		}
		
		return mRecordAndOffsetHitLocations;
	}
	
	/**
	 * Always returns false.
	 */
	public boolean DecompressWord()
	{
		return false; 
	}
	/**
	 * Delegates to the shared word path with no glyph data.
	 */
	public boolean RenderCompressedWord(int wordId)
	{
		return ProcessWordOrGlyphOffset(wordId, null, null, 0);    
	}
	/**
	 * Returns true to stop the parser. That happens when there is neither collection mode nor a
	 * builder, or in collection mode once the ordered result index has passed the last result.
	 * Otherwise it decides whether the word is inside the current window, whether it matches,
	 * writes it, and advances the per-verse counters.
	 */
	public boolean ProcessWordOrGlyphOffset(int wordId, int[]glyphs, int[] offsets, int glyphLen)
	{
		boolean done=false; 
		char[] word = null;
		
		// Word text is needed only for the punctuation checks, so in collection mode without the
		// fixup the lookup is skipped.
		if (mpDB != null)
		{
			if (!mDoRecordOffsetCollection || mDoSpecialPunctuationFixup) 
				word = mpDB.GetWord(wordId, false);
		}
		
		if (mDoRecordOffsetCollection == true || mBuildPDBForReader != null)
		{
			if (bVersifiedMaterial || bHasInvertedSearchIndex)
			{
				boolean doInvertedWordCheckAndCount = false;
				
				// Ids in these three ranges are not counted. The first range is where
				// LiteralVerseNumber's ids fall: 60612 plus a verse number from 0 to 255.
				if (mOkToCountWordsForInvertedSearchIndex == true && !((wordId >= 60612 && wordId <= 60867) ||
						(wordId >= 60256 && wordId <= 60511) ||
						(wordId >= 60000 && wordId <= 60255)))
					doInvertedWordCheckAndCount = true;
				
				if (mDoSpecialPunctuationFixup && doInvertedWordCheckAndCount)
				{
					// A word that is one character from General Punctuation, CJK Symbols and
					// Punctuation, or U+00A0 gets this decrement, which cancels the increment made
					// after output so the word adds nothing to the count.
					if (word != null && word[0] != 0 && word[1] == 0 && 
							( ((word[0] >= 0x2000 && word[0] <= 0x206F) || (word[0] >= 0x3000 && word[0] <= 0x303F)) || word[0] == 0x00A0 ))
					{
						/** A lone punctuation mark is not counted as a word by the inverted index. */
						mWordCountForInvertedIndexSearch--;
					}
				}
				
				// Windowing runs only in output mode, inside a verse holding a hit, with show
				// context 1. Words outside the window turn writing off and close all styles; the
				// first word inside the window turns writing back on.
				if (mDoRecordOffsetCollection != true && bInResultantVerse == true && doInvertedWordCheckAndCount == true && mSearchParam.GetShowContext() == 1)
				{
					if (mDoOneResult)
					{
						// One-result mode uses the inverted-index count. With a hit at index 7 and
						// a context of 4, words 3 through 11 are written.
						if (mWordCountForInvertedIndexSearch < mStartSearchedWordIndexInVerse || mWordCountForInvertedIndexSearch > mEndSearchedWordIndexInVerse)
						{
							if (bWriteData == true)
							{
								CloseOutAllStyles();
							}
							bWriteData = false;
						}
						else
						{
							// Once a word inside the window is reached, the next verse marker ends
							// the parse.
							mStopAtNextVerse = true;
							
							if (bWriteData == false && mDoRecordOffsetCollection != true)
							{
								// Replays every style still on the tag stack so the window opens
								// with the same formatting. Publisher-note links are rewritten as
								// grouped tags with their saved record and offset (tag 20) or word
								// id (tag 39) and type 3; every other tag goes through WriteTag.
								for (int i=0; i<mTagStack.GetLength(); i++)
								{
									int index = i;
									int tag = mTagStack.GetStyleAt(index);
									
									if (tag == 20)
									{
										if (mPushedPubNoteXROTag)
										{
											mBuildPDBForReader.StartGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
											mBuildPDBForReader.AddWord(20);
											int rec = mTagStack.GetRecordAt(index);
											int off = mTagStack.GetOffsetAt(index);
											int type = 3;
											mBuildPDBForReader.AddWord(rec);
											mBuildPDBForReader.AddWord(off);
											mBuildPDBForReader.AddWord(type);
											mBuildPDBForReader.EndGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
											mInsidePublisherNote = true;
										}
									}
									else if (tag == 39)
									{
										if (mPushedAnchorToPubNoteTag)
										{
											mBuildPDBForReader.StartGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
											mBuildPDBForReader.AddWord(39);
											wordId = mTagStack.GetRecordAt(index);
											int type = 3;
											mBuildPDBForReader.AddWord(wordId);
											mBuildPDBForReader.AddWord(type);
											mBuildPDBForReader.EndGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
											mInsidePublisherNote = true;
										}
									}
									else
									{
										mBuildPDBForReader.WriteTag(tag);
									}
								}
								
								// After the replay, the primary display font is opened again
								// whenever its group is not 1.
								bWriteData = true;
								if (mDoRecordOffsetCollection != true)
								{
									TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
									if (engine.GetPrimaryDisplayFontGroup() != 1)
									{
										StartFontTag(engine.GetPrimaryDisplayFontGroup());
									}
								}
								
							}
							bWriteData = true;
						}
					}
					else
					{
						// All-results mode measures the window with mWordIndexInVerse instead of
						// the inverted-index count.
						if (mWordIndexInVerse < mStartSearchedWordIndexInVerse || mWordIndexInVerse > mEndSearchedWordIndexInVerse)
						{
							if (bWriteData == true)
							{
								CloseOutAllStyles();
							}
							bWriteData = false;
						}
						else
						{
							if (bWriteData == false && mDoRecordOffsetCollection != true)
							{
								for (int i=0; i<mTagStack.GetLength(); i++)
								{
									int index = i;
									int tag = mTagStack.GetStyleAt(index);
									
									if (tag == 20)
									{
										if (mPushedPubNoteXROTag)
										{
											mBuildPDBForReader.StartGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
											mBuildPDBForReader.AddWord(20);
											int rec = mTagStack.GetRecordAt(index);
											int off = mTagStack.GetOffsetAt(index);
											int type = 3;
											mBuildPDBForReader.AddWord(rec);
											mBuildPDBForReader.AddWord(off);
											mBuildPDBForReader.AddWord(type);
											mBuildPDBForReader.EndGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
											mInsidePublisherNote = true;
										}
									}
									else if (tag == 39)
									{
										if (mPushedAnchorToPubNoteTag)
										{
											mBuildPDBForReader.StartGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
											mBuildPDBForReader.AddWord(39);
											wordId = mTagStack.GetRecordAt(index);
											int type = 3;
											mBuildPDBForReader.AddWord(wordId);
											mBuildPDBForReader.AddWord(type);
											mBuildPDBForReader.EndGroup();
											mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
											mInsidePublisherNote = true;
										}
									}
									else
									{
										mBuildPDBForReader.WriteTag(tag);
									}
								}
								
								bWriteData = true;
								if (mDoRecordOffsetCollection != true)
								{
									TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
									if (engine.GetPrimaryDisplayFontGroup() != 1)
									{
										StartFontTag(engine.GetPrimaryDisplayFontGroup());
									}
								}
							}
							bWriteData = true;
						}
					}
				}
				
				// Stays 0 unless the word is counted; otherwise it holds the extra index positions
				// this one written word covers.
				int numMaqqephsOrNonBreakingSpaces = 0;
				if (bWriteData)
				{
					boolean bMatch = false;
					
					// A case-sensitive search compares only the first search id; otherwise any of
					// the first mSearchLength ids can match.
					if ((wordId != 0) && (mSearchParam.GetCaseSensitive()) && (wordId == mWordIdSearchWords[0])) // not case insensitive 
						bMatch = true;
					else
					{
						for (int i=0; i<mSearchLength; i++) 
						{
							if ((wordId != 0) && (wordId == mWordIdSearchWords[i]))
								bMatch = true;
						}
					}
					
					if (doInvertedWordCheckAndCount)
					{
						int i;
						// maqqephs and non-breaking spaces are counted as extra indexed words
						for (i=0; i<glyphLen; i++)
							if (glyphs[i] == 268 || glyphs[i] == 98) 
								numMaqqephsOrNonBreakingSpaces++;
						
						// A hit matches this word when its index lies from the current count up to
						// the count plus the extra maqqeph or non-breaking-space positions. For
						// example, with a count of 5 and one maqqeph, hits at 5 or 6 both mark
						// this word.
						if (searchDatabaseType == 0)
						{
							int maxWordIndexInVerse = mWordCountForInvertedIndexSearch + numMaqqephsOrNonBreakingSpaces;
							// In ordered mode only the next unused result is checked, and it is
							// used up on a match. The results must therefore be sorted, as
							// SetSearchResults does for versified material.
							if (mSearchResultsNextIndex >= 0 && mSearchResultsNextIndex < mSearchResults.Length())
							{
								otBookLocation location = mSearchResults.GetAt(mSearchResultsNextIndex);
								if (location.GetWordIndexInVerse() >= mWordCountForInvertedIndexSearch && location.GetWordIndexInVerse() <= maxWordIndexInVerse &&
										location.GetVerse() == mCurrentVerse && location.GetChapter() == mCurrentChapter && 
										location.GetBook() == mCurrentBook)
								{
									bMatch = true;
									mSearchResultsNextIndex++;
								}
							}
							else if (mSearchResultsNextIndex < 0)
							{
								// In scan mode any result in the list can mark the word, and none
								// is used up.
								for (i=0; bMatch==false && i < mSearchResults.Length(); i++)
								{
									otBookLocation location = mSearchResults.GetAt(i);
									if (location.GetWordIndexInVerse() >= mWordCountForInvertedIndexSearch && location.GetWordIndexInVerse() <= maxWordIndexInVerse &&
											location.GetVerse() == mCurrentVerse && location.GetChapter() == mCurrentChapter && 
											location.GetBook() == mCurrentBook)
									{
										bMatch = true;
									}
								}
							}
						}
						else if (searchDatabaseType == 1)
						{
							// Lexeme hits are matched against an exclusive range. For example, 3
							// closed lexemes and 2 in progress accept indexes 3 and 4.
							int maxLexemeCountExclusive = mLexemeCountForInvertedIndexSearch + mLexemeCountForInvertedIndexSearchInProgress;
							
							for (i=0; bMatch==false && i < mSearchResults.Length(); i++)
							{
								otBookLocation location = mSearchResults.GetAt(i);
								if (location.GetWordIndexInVerse() >= mLexemeCountForInvertedIndexSearch && location.GetWordIndexInVerse() < maxLexemeCountExclusive &&
										location.GetVerse() == mCurrentVerse && location.GetChapter() == mCurrentChapter && 
										location.GetBook() == mCurrentBook)
								{
									bMatch = true;
								}
							}
						}
					}
					
					// Builder tag checking is off while the match tag and the word are written,
					// and is turned back on afterwards.
					if (mDoRecordOffsetCollection != true)
						mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true; 
					
					// In collection mode, opening the match tag also records the parser's current
					// record and offset as a hit.
					if (bMatch)
						StartSearchResultMatchTag();
					
					if (mDoRecordOffsetCollection != true)
					{
						// A word id of 0 marks a glyph callback. It is written as a group: tag 24,
						// the glyph count, the glyphs, then glyphLen+1 offsets, so the offsets
						// array must hold one entry more than the glyphs.
						if (wordId != 0)
							mBuildPDBForReader.AddWord(wordId);
						else
						{
							int i;
							mBuildPDBForReader.StartGroup();
							mBuildPDBForReader.WriteTag(24);
							mBuildPDBForReader.AddWord(glyphLen);
							for (i=0; i<glyphLen; i++)
								mBuildPDBForReader.AddWord(glyphs[i]);
							for (i=0; i<glyphLen+1; i++)
								mBuildPDBForReader.AddWord(offsets[i]);
							mBuildPDBForReader.EndGroup();
						}
					}
					
					if (bMatch)
						EndSearchResultMatchTag();
					
					if (mDoRecordOffsetCollection != true)
						mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false; 
					
					// In collection mode, once ordered matching has used up every result, the
					// parse stops.
					if (mDoRecordOffsetCollection && mSearchResultsNextIndex >= mSearchResults.Length())
					{
						return true;
					}
				}
				
				if (doInvertedWordCheckAndCount)
				{
					if (mDoSpecialPunctuationFixup)
					{
						// Punctuation inside the word, other than quotes and a leading dash, adds to the indexed word count.
						for (int index=0; !(word == null) && word[index] != 0 && word[(index+1)] != 0; index++) 
						{
							char c = word[(index)];
							
							int intChar = c;
							
							if (intChar == 8220 || intChar == 8221) // skip u201C and u201D
								continue;
							else if (intChar == 8212 && index == 0) // skip u2014 at the begin
								continue;
							else if ((intChar >= 8192 && intChar <= 8303) || (intChar >= 12288 && intChar <= 12351)) //  general punctuation or cjk punctuation
							{
								mWordCountForInvertedIndexSearch++;
							}	
						}
					}
					
					// Each counted word advances the count by one, plus one for each maqqeph or
					// non-breaking space it holds.
					mWordCountForInvertedIndexSearch++;
					mWordCountForInvertedIndexSearch = mWordCountForInvertedIndexSearch + numMaqqephsOrNonBreakingSpaces;
				}
				// Counts every word, including excluded ids, for the all-results window.
				mWordIndexInVerse++;
			}
			else
			{
				// Material without verses or inverted index: write the words near the result location.
				if (AtResultLocation() == true)
				{
					if (bWriteData == false)
					{
						// The first word of a result closes open styles and writes tag 5. It then
						// writes a tag 21 link group with the current record and offset, type 2
						// and the two document-id words. The label " --n--  " follows, where n is
						// mResultsIndex+1, and then 521.
						CloseOutAllStyles();
						if (mDoRecordOffsetCollection != true)
						{
							mBuildPDBForReader.WriteTag(5);
							ResultsHyperLink.Clear();
							ResultsHyperLink.AppendInt(mResultsIndex + 1);
							mBuildPDBForReader.StartGroup();
							mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
							mBuildPDBForReader.AddWord(21);
							mBuildPDBForReader.AddWord(mCurrentRecord);
							mBuildPDBForReader.AddWord(mCurrentOffset);
							mBuildPDBForReader.AddWord(2);
							mBuildPDBForReader.AddWord((int)( (mDocIdOfSearchedDocument & 0x0000FFFF)) );
							mBuildPDBForReader.AddWord((int)(mDocIdOfSearchedDocument & 0xFFFF0000) >> 16);
							mBuildPDBForReader.EndGroup();
							mBuildPDBForReader.WriteLiteralWords((" --" + "\0").toCharArray());
							mBuildPDBForReader.WriteLiteralWords(ResultsHyperLink.GetWCHARPtr());
							mBuildPDBForReader.WriteLiteralWords(("--  " + "\0").toCharArray());
							mBuildPDBForReader.AddWord(521);
							mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
							bWriteData = true;
							
							TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
							if (engine.GetPrimaryDisplayFontGroup() != 1)
							{
								StartFontTag(engine.GetPrimaryDisplayFontGroup());
							}
						}
						bWriteData = true;
					}
					
					boolean bMatch = false;
					
					// Unlike the versified path, a word id of 0 is not excluded here.
					if (mSearchParam.GetCaseSensitive() && (wordId == mWordIdSearchWords[0])) // not case insensitive 
						bMatch = true;
					else
					{
						for (int i=0; i<mSearchLength; i++) 
						{
							if (wordId == mWordIdSearchWords[i])
								bMatch = true;
						}
					}
					
					if (bMatch)
						StartSearchResultMatchTag();
					
					if (mDoRecordOffsetCollection != true)
						mBuildPDBForReader.AddWord(wordId);
					
					if (bMatch)
						EndSearchResultMatchTag();
					
					bWriteData = true;
				}
				else
				{
					// Leaving the window ends this result: styles are closed and the index moves
					// to the next distinct result.
					if (bWriteData == true)
					{
						CloseOutAllStyles();
						IncrementResultsIndex();
					}
					bWriteData = false;
				}
			}
		}
		else
			done = true;
		// True only when there is neither collection mode nor a builder.
		return done;
	}
	
// MARK: Parser Listener 
	
	public void WriteLiteral(char literal)
	{
		// Brackets the literal with 60611 on both sides. Unlike Literal, this ignores bWriteData.
		if (mDoRecordOffsetCollection != true)
		{
			mBuildPDBForReader.WriteTag(60611);
			mBuildPDBForReader.WriteLiteral(literal);
			mBuildPDBForReader.WriteTag(60611);
		}
	}
	public boolean GlyphWordTag(int []glyphs, int[]offsets, int arrayLen)
	{
		return ProcessWordOrGlyphOffset(0, glyphs, offsets, arrayLen);
	}
	
	/**
	 * Records the lemma count of this tag as lexemes in progress, and pushes 23 so
	 * CloseOutAllStyles can close it.
	 */
	public boolean StartMorphologicalTag(int[] morphWordId, 
			int numMorphWordIds, int morphLemmaType, 
			int[] lemmaWordId, int numLemmaWordIds, int[] lemmaGlyphs, int[] lemmaOffsets, int lemmaBitFlag)
	{
		if (mOkToCountWordsForInvertedSearchIndex)
			mLexemeCountForInvertedIndexSearchInProgress = numLemmaWordIds;
		
		mTagStack.PushTag(23, 0, 0);
		return false;
	}
	public boolean EndMorphologicalTag()
	{
		// Adds the in-progress lemma count to the verse's lexeme total, but only while counting is
		// allowed.
		if (mOkToCountWordsForInvertedSearchIndex)
			mLexemeCountForInvertedIndexSearch += mLexemeCountForInvertedIndexSearchInProgress;
		mWroteMorphTag = false;
		mTagStack.PopTag(523);
		return false;
	}
	/**
	 * Writes a result header, then the text split at start_word_offset and end_word_offset, with
	 * the middle piece highlighted. When start_word_offset is 0 the leading piece is skipped.
	 * Writing is forced on for the call and left off afterwards.
	 */
	public boolean RenderAnswerText(int record, int offset, otString text, int start_word_offset, int end_word_offset)
	{
		int temp_word_offset=0;
		
		bWriteData = true;
		
		
		// Book, chapter and verse are zero, so the header is a record-and-offset link labelled by
		// WriteHyperlinkTextForRecordAndOffset.
		StartSearchResultMatchAtVerse(false, record, offset, 0, 0, 0, 0, 0, 0); 
		BrTag();
		
		if (mDoRecordOffsetCollection != true)
		{
			if (start_word_offset != 0)
			{
				otString sub = text.CreateSubString(temp_word_offset, start_word_offset);
				mBuildPDBForReader.WriteLiteralWords(sub.GetWCHARPtr());
				
				// highlight
				StartSearchResultMatchTag();
				sub = text.CreateSubString(start_word_offset, end_word_offset);
				mBuildPDBForReader.WriteLiteralWords(sub.GetWCHARPtr());
				EndSearchResultMatchTag();
				
				// last part
				sub = text.CreateSubString(end_word_offset, text.Length());
				mBuildPDBForReader.WriteLiteralWords(sub.GetWCHARPtr());
			}
			else
			{
				StartSearchResultMatchTag();
				
				otString sub = text.CreateSubString(start_word_offset, end_word_offset);
				mBuildPDBForReader.WriteLiteralWords(sub.GetWCHARPtr());
				
				EndSearchResultMatchTag();
				
				// last part
				sub = text.CreateSubString(end_word_offset, text.Length());
				mBuildPDBForReader.WriteLiteralWords(sub.GetWCHARPtr());
			}
		}
		
		BrTag();
		
		bWriteData = false;
		return false; // done = false
	}
	
	/**
	 * Only words inside verse-number tags with show context 2 are written here; all other words
	 * come through RenderCompressedWord or GlyphWordTag.
	 */
	public boolean RenderWord(char[] word, boolean fromLIteral)
	{
		// only words inside verse number tags are written here
		
		if ((mDoRecordOffsetCollection != true) && (mSearchParam.GetShowContext() == 2) && (mInsideVerseNumberTags == true))
		{
			mBuildPDBForReader.WriteLiteralWords(word);
		}
		return false;
	}
	
	public void WriteHyperlinkTextForRecordAndOffset(int record, int offset)
	{
		
		// The record and offset are not used; the label is fixed English text and is not passed
		// through localization.
		if (mDoRecordOffsetCollection != true)
			mBuildPDBForReader.WriteLiteralWords(("Go To Result Location" + "\0").toCharArray()); 
	}
	
	/**
	 * Writes "Book chapter:verse". Show context 1 uses the short book name and other contexts the
	 * full name. Numbers of 200 or more go through the special-text mapping. A chapter of 0 writes
	 * only the book, and a verse of 0 leaves out ":verse". The colon goes through WriteLiteral, so
	 * 60611 surrounds it.
	 */
	public void WriteVerseText(int book, int chapter, int verse)
	{
		if (mDoRecordOffsetCollection != true)
		{
			otBookLocation loc = otBookLocation.CreateFromPool();
			
			char[] strBookname = ("" + "\0").toCharArray();
			
			if (mSearchParam.GetShowContext() == 1)
				strBookname = loc.GetShortBookName(book);
			else
				strBookname = loc.GetFullBookName(book);
			
			mBuildPDBForReader.WriteLiteralWords(strBookname);
			
			mBuildPDBForReader.WriteLiteralWords((" " + "\0").toCharArray()); 
			
			if (chapter > 0)
			{
				if (chapter < 200)
					mBuildPDBForReader.WriteNumber(chapter);
				else
				{
					char[] text = loc.VerseNumberToSpecialTextMapping_Short(chapter);
					mBuildPDBForReader.WriteLiteralWords(text);
				}
				
				if (verse > 0)
				{
					WriteLiteral(':');
					if (verse < 200)
					{
						mBuildPDBForReader.WriteNumber(verse);
					}
					else
					{
						char[] text = loc.VerseNumberToSpecialTextMapping_Short(verse);
						mBuildPDBForReader.WriteLiteralWords(text);
					}
					
				}
			}
		}
	}
	
	
	/**
	 * Writes a bold header link. With linkToVerse, it writes a tag 101 group holding the document
	 * id and the start book, chapter and verse as single bytes, so only their low 8 bits survive,
	 * closed by 601. Otherwise it writes a tag 21 group with record, offset, type 2 and the
	 * document id, closed by 521. Show context 1 follows with two spaces and other contexts with
	 * tag 5.
	 */
	public void WriteSearchResultVerseHyperlink(boolean linkToVerse, int record, int offset, int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse)
	{
		
		if (mDoRecordOffsetCollection != true)
		{
			if (mSearchParam.GetShowContext() == 2)
			{  
				mBuildPDBForReader.WriteTag(5);
				
				if (mSearchingBible)
				{
					mBuildPDBForReader.WriteTag(5);
				}  
			} 
			
			StartBoldTagForSearchResults();
			if (linkToVerse)
			{
				mBuildPDBForReader.StartGroup();
				mBuildPDBForReader.WriteTag(101);
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true; 
				
				mBuildPDBForReader.AddWord((int)( (mDocIdOfSearchedDocument & 0x0000FFFF)) );
				mBuildPDBForReader.AddWord((int)(mDocIdOfSearchedDocument & 0xFFFF0000) >> 16);
				
				mBuildPDBForReader.AddBytes((byte)startBook, (byte)startChapter);
				mBuildPDBForReader.AddBytes((byte)startVerse, (byte)0);
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false; 
				mBuildPDBForReader.EndGroup();
			}
			else
			{
				if (mSearchParam.GetShowContext() == 2)
				{  
					mBuildPDBForReader.WriteTag(5);
				} 
				
				int searchDocIdWord1 = (int)((mDocIdOfSearchedDocument & 0x0000FFFF));
				int searchDocIdWord2 = (int)(mDocIdOfSearchedDocument & 0xFFFF0000) >> 16;
				int type = 2;
				mBuildPDBForReader.StartGroup();
				mBuildPDBForReader.WriteTag(21);  
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true; 
				mBuildPDBForReader.AddWord(record);
				mBuildPDBForReader.AddWord(offset);
				mBuildPDBForReader.AddWord(type);
				mBuildPDBForReader.AddWord(searchDocIdWord1);
				mBuildPDBForReader.AddWord(searchDocIdWord2);
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false; 
				mBuildPDBForReader.EndGroup();
			}
			
			if (startBook > 0)
			{ 
				WriteVerseText(startBook, startChapter, startVerse); 
			} 
			else
			{			
				WriteHyperlinkTextForRecordAndOffset(record, offset);
			}
			
			// An end location is shown as " - end" only when it differs from the start.
			if (endBook > 0)
				if (startBook != endBook || startChapter != endChapter || startVerse != endVerse)
				{
					mBuildPDBForReader.WriteLiteralWords((" - " + "\0").toCharArray()); 
					WriteVerseText( endBook, endChapter, endVerse); 
				}
			
			if (linkToVerse)
				mBuildPDBForReader.WriteTag(601);
			else  
				mBuildPDBForReader.WriteTag(521);  
			
			EndBoldTagForSearchResults(); 
			
			if (mSearchParam.GetShowContext() == 1)
			{  
				mBuildPDBForReader.WriteLiteralWords(("  " + "\0").toCharArray()); 
			}  
			else
			{  
				mBuildPDBForReader.WriteTag(5);
			} 
		} 
		
	}
	
	/**
	 * Starts writing a search result at the given location, beginning with its hyperlink.
	 */
	public void StartSearchResultMatchAtVerse(boolean linkToVerse, int record, int offset, int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse)
	{ 
		
		// The header's verse becomes the current verse, so word matching works before the first
		// verse marker is seen.
		mCurrentBook = startBook;
		mCurrentChapter = startChapter;
		mCurrentVerse = startVerse;
		
		CloseOutAllStyles();
		// Record and offset come from the parser's position at call time, not from the arguments.
		mCurrentRecord = mParser.GetRecord();
		mCurrentOffset = mParser.GetOffset();
		
		bWriteData = true;
		
		if (mDoRecordOffsetCollection != true)
		{			
			// With an original show context of 2, the context is chosen per result. For a document
			// with user-category bit 1 set and any of book, chapter or verse at 220 or more, it
			// writes tag 5 and switches to 1; all others use 2. For example, chapter 230 switches
			// to 1.
			if (mShowVerseContextType == 2)
			{
				boolean isBible;
				TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
				otDocument doc = engine.GetDocument();
				
				if ((doc.GetUserCategories() & 1L) != 0L)
					isBible=true;
				else
					isBible = false;
				
				if (isBible == true && (startBook >= 220 || startChapter >= 220 || startVerse >= 220))
				{
					mBuildPDBForReader.WriteTag(5);      
					mSearchParam.SetShowContext(1);
				}
				else
				{
					mSearchParam.SetShowContext(2);
				}
			}
			
			
			// In context 2, each result after the first is separated by an extra tag 5.
			if (mResultsIndex > 0 && mSearchParam.GetShowContext() == 2)
				mBuildPDBForReader.WriteTag(5);
			
			WriteSearchResultVerseHyperlink(linkToVerse, record, offset, startBook, startChapter, startVerse, endBook, endChapter, endVerse);
			
		}
		
		bInResultantVerse = true;
		
		// Context 1 starts with writing off, so only the window around the hit is written; other
		// contexts write from the start and open the primary font.
		if (mSearchParam.GetShowContext() == 1)
		{  
			bWriteData = false; 
		}
		else
		{
			bWriteData = true;
			if (mDoRecordOffsetCollection != true)
			{
				TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
				if (engine.GetPrimaryDisplayFontGroup() != 1)
				{
					StartFontTag(engine.GetPrimaryDisplayFontGroup());
				}
			} 
		}
	}
	
	/**
	 * Returning true ends the parse. Leaving a verse that was being written closes styles and
	 * advances to the next distinct result. The parse stops when a stop was requested or every
	 * result has been written.
	 */
	public boolean VerseLocationMarker(int book, int chapter, int verse)
	{
		if ((mDoOneResult && mStopAtNextVerse == true) || (mStopAtNextVerse == false && (bWriteData == true || bInResultantVerse == true)))
		{
			bWriteData = true;
			CloseOutAllStyles();
			IncrementResultsIndex();
			// look for last word found 
			if (mStopAtNextVerse == true || mResultsIndex == mSearchResults.Length())
			{
				return true; 
			}
		}
		
		mCurrentBook = book;
		mCurrentChapter = chapter;
		mCurrentVerse = verse;
		
		// Reaching the end verse of a ranged hit lets the next verse marker finish the result.
		if (mEndVerseLocation != null)
		{
			if (mEndVerseLocation.GetBook() == mCurrentBook && mEndVerseLocation.GetChapter() == mCurrentChapter && mEndVerseLocation.GetVerse() == mCurrentVerse)
			{
				mStopAtNextVerse = true;
			}
		}
		
		// In all-results mode, each new result verse gets its own header linked to the verse. In
		// one-result mode, only the primary font is reopened, unless a font tag (22) is already on
		// the stack.
		if (AtResultLocation() == true)
		{
			if (mDoOneResult == false)
			{
				StartSearchResultMatchAtVerse(true, 0, 0, book, chapter, verse, 0, 0, 0); 
			}
			else
			{
				if (mDoRecordOffsetCollection != true)
				{
					TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
					if (engine.GetPrimaryDisplayFontGroup() != 1)
					{
						boolean fontAlreadySet=false;
						for (int i=0; i<mTagStack.GetLength(); i++)
						{
							if (mTagStack.GetStyleAt(i) == 22)
								fontAlreadySet = true;
						}
						if (fontAlreadySet == false)
							StartFontTag(engine.GetPrimaryDisplayFontGroup());
					}
				}
			}
			
			// Context 3 writes only the header of each result: writing is turned off and the index
			// advances at once.
			if (mSearchParam.GetShowContext() == 3)
			{  
				bWriteData = false;
				bInResultantVerse = false;
				IncrementResultsIndex(); 
			}
			
		}
		else
		{   
			bWriteData = false; 
			bInResultantVerse = false;
		}
		
		// All word and lexeme counters restart here, so hit positions are relative to the verse.
		mWordIndexInVerse = 0;
		mWordCountForInvertedIndexSearch = 0;
		mLexemeCountForInvertedIndexSearch = 0;
		mLexemeCountForInvertedIndexSearchInProgress = 0;
		mOkToCountWordsForInvertedSearchIndex = true;
		
		return false; // done = false  
	}
	
	public boolean Literal(char lit)
	{
		if (bWriteData == true)
		{
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(lit); 
		}
		return false;
	}
	public boolean NoSpaceAfterWord()
	{
		if (bWriteData == true && (mDoRecordOffsetCollection != true))
			mBuildPDBForReader.WriteTag(60611);
		return false;
	}
	/**
	 * Reports whether the parse is at the current result, and sets the window bounds as a side
	 * effect. In one-result mode it always returns true; with context 1 and the first hit in the
	 * current verse, it only sets the window. A hit at word 2 with a context of 4 gives 0 through
	 * 6.
	 */
	public boolean AtResultLocation()
	{
		boolean atLocation = true;
		boolean result_loc = false;
		
		if (mDoOneResult) // check one result  
		{
			if (mSearchParam.GetShowContext() == 1)
			{ 
				int i=0; 
				if (i < mSearchResults.Length()) 
				{ 
					otBookLocation loc = mSearchResults.GetAt(i); 
					int temp_book, temp_chapter, temp_verse; 
					
					temp_book = loc.GetBook(); 
					temp_chapter = loc.GetChapter(); 
					temp_verse = loc.GetVerse(); 
					
					if (temp_book == mCurrentBook && temp_chapter == mCurrentChapter && temp_verse == mCurrentVerse)
					{
						int SearchedWordIndexInVerse;
						
						SearchedWordIndexInVerse = loc.GetWordIndexInVerse();
						
						if (SearchedWordIndexInVerse > SearchContentWords)
							mStartSearchedWordIndexInVerse = SearchedWordIndexInVerse - SearchContentWords; 
						else
							mStartSearchedWordIndexInVerse = 0; 
						
						mEndSearchedWordIndexInVerse = (SearchedWordIndexInVerse + SearchContentWords);
						
					}
				} 
			}
		}
		else
		{
			if (mResultsIndex < mSearchResults.Length())
			{
				otBookLocation loc = mSearchResults.GetAt(mResultsIndex);
				
				if (bVersifiedMaterial == true)
				{  	
					int temp_book, temp_chapter, temp_verse; 
					
					temp_book = loc.GetBook(); 
					temp_chapter = loc.GetChapter(); 
					temp_verse = loc.GetVerse(); 
					
					if (temp_book == mCurrentBook && temp_chapter == mCurrentChapter && temp_verse == mCurrentVerse)
					{
						result_loc = true;
						int SearchedWordIndexInVerse;
						SearchedWordIndexInVerse = loc.GetWordIndexInVerse();
						if (SearchedWordIndexInVerse > SearchContentWords)
							mStartSearchedWordIndexInVerse = SearchedWordIndexInVerse - SearchContentWords; 
						else
							mStartSearchedWordIndexInVerse = 0;  
						
						mEndSearchedWordIndexInVerse = (SearchedWordIndexInVerse + SearchContentWords);
						
					}  
				} 
				else
				{	
					// Non-versified matching needs the record to equal the result's record and the
					// offset to lie strictly inside the offset plus or minus twice the context.
					// For example, offset 20 and context 4 accept current offsets 13 through 27.
					mCurrentRecord = mParser.GetRecord();
					mCurrentOffset = mParser.GetOffset();
					
					mResultLocation_Record = loc.GetAbsoluteRecord();
					mResultLocation_Offset = loc.GetRelativeOffset();
					
					if(mCurrentRecord == mResultLocation_Record)
					{
						if (mResultLocation_Offset > SearchContentWords)
							mStartSearchedWordIndexInVerse = (mResultLocation_Offset) - (SearchContentWords * 2); 
						else
							mStartSearchedWordIndexInVerse = 0; /* will be first in paragraph */   
						
						mEndSearchedWordIndexInVerse = (mResultLocation_Offset) + (SearchContentWords * 2); 
						
						if (mCurrentOffset > mStartSearchedWordIndexInVerse && mCurrentOffset < mEndSearchedWordIndexInVerse)
						{
							result_loc = true;
						}  
					}  
				}	
			} 
			atLocation = result_loc;
		}
		
		return atLocation;
	}
	/**
	 * Skips entries equal to the one just finished, so a location listed twice is written once.
	 * Does nothing in one-result mode, and expects mResultsIndex to still be inside the list.
	 */
	public void IncrementResultsIndex()
	{
		if (!mDoOneResult)
		{
			otBookLocation loc = mSearchResults.GetAt(mResultsIndex);
			
			mResultsIndex ++;  
			
			boolean foundNext=false;
			while (foundNext == false && mResultsIndex < mSearchResults.Length())
			{
				otBookLocation next = mSearchResults.GetAt(mResultsIndex);
				if (loc.Equals(next))
				{
					mResultsIndex ++;
				}
				else
				{ 
					foundNext = true;
				}
			}
		}
		
	}
	
	/**
	 * A null parameter object gives a show-context type of 1.
	 */
	public void SetSearchParameters(otSearchParam searchParams)
	{
		mSearchParam = searchParams;
		if (mSearchParam != null)
			mShowVerseContextType = mSearchParam.GetShowContext();
		else
			mShowVerseContextType = 1;
	}
	
	/**
	 * With copyFromArray, the new array gets only src's first entry here, so src must not be
	 * empty. The length test below checks src, so the dedupe loop appends the other distinct
	 * entries to the copy.
	 */
	public void SetSearchResults(otMutableArray<otBookLocation> src, boolean copyFromArray)
	{
		if (src != null) 
		{
			// The list is replaced unless src is already installed and no copy was asked for.
			if (mSearchResults != src || copyFromArray==true)
			{
				mSearchResults = null;
				if (copyFromArray==true)
				{
					mSearchResults = new otMutableArray<otBookLocation>();
					mSearchResults.Append(src.GetAt(0));
				}
				else
					mSearchResults = src;	
			}
			
			int currentCompareIndex=0;
			
			// Versified lists with more than one entry are sorted in place and adjacent duplicates
			// are collapsed by Compare. For example, [A, A, B] becomes [A, B]. Without copying,
			// the compaction is done in src itself and truncated afterwards.
			if(bVersifiedMaterial && src.Length() > 1)
			{
				src.Sort();
				if (copyFromArray==true)
					mSearchResults.ReplaceAt(src.GetAt(0), 0);
				for (int nextCompareIndex=1; nextCompareIndex < src.Length(); nextCompareIndex++)
				{ 
					if ((mSearchResults.GetAt(currentCompareIndex).Compare(src.GetAt(nextCompareIndex))) != 0)
					{
						currentCompareIndex++;
						if (copyFromArray==true)
							mSearchResults.Append(src.GetAt(nextCompareIndex));
						else
							mSearchResults.ReplaceAt(src.GetAt(nextCompareIndex), currentCompareIndex);
					}  
				}
				
				if (copyFromArray==false)
					mSearchResults.TruncateAtIndex(currentCompareIndex + 1);
			}
			else if (copyFromArray==true)
			{
				for (int nextCompareIndex=1; nextCompareIndex < src.Length(); nextCompareIndex++)
					mSearchResults.Append(src.GetAt(nextCompareIndex));
			}
		} 
		else
		{
			// A null source installs an empty list, so later lookups read zero results instead of
			// null.
			mSearchResults = null;
			mSearchResults = new otMutableArray<otBookLocation>();
		} 
	}
	
	/**
	 * Uses text engine 1 and its parser, in output mode without the punctuation fixup. Does
	 * nothing when there is no engine or no document.
	 */
	public void InitializeSearchResults(int numSearchResults, otString searchText)
	{
		TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
		
		if (engine != null)
		{
			otDocument doc = engine.GetDocument();
			
			if (doc != null)
				InitializeSearchResults(numSearchResults, searchText, doc, engine.GetParser(), false, false);
		}
	}
	
	public void InitializeSearchResults(int numSearchResults, otString searchText, otDocument doc, TextEngineDataParser parser, boolean doRecordOffSetCollection, boolean doSpecialPunctuationFixup)
	{
		// Resets the style flags and the tag stack, and installs this object as the parser's
		// listener. Every call must be followed by FinalizeSearchResults, which restores the saved
		// listener.
		mDoSpecialPunctuationFixup = doSpecialPunctuationFixup;
		
		mpDB = null;
		mDoRecordOffsetCollection = doRecordOffSetCollection;
		
		mPushedAnchorToPubNoteTag = false;
		mPushedPubNoteXROTag = false;
		mInsideBoldTags = false;
		mWroteMorphTag = false;
		mInsidePublisherNote = false;
		mInsideVerseNumberTags = false;
		mStrongsTagCount = 0;
		
		mTagStack.Clear();
		
		mParser = parser;		
		mSaveListener = mParser.GetParserListener();
		mParser.SetParserListener(this); 
		
		// The builder is created once and then kept across later searches.
		if (mDoRecordOffsetCollection == false && mBuildPDBForReader == null)
			mBuildPDBForReader = new BuildPDBForReader();
		
		mDocIdOfSearchedDocument = doc.GetDocId();
		
		if (mDoRecordOffsetCollection != true)
			WriteSearchResultSummaryLine(doc.GetAbbreviatedTitle(), numSearchResults, searchText); 
		
	}
	
	/**
	 * In output mode, closes other engines showing the results document, closes open styles, and
	 * builds the final document titled "Search: " plus the search text, applying that title to the
	 * library entry. In every mode it restores the parser's listener, drops the parser and resets
	 * the answer count, so mParser must have been set by Initialize.
	 */
	public void FinalizeSearchResults() {
		if (mDoRecordOffsetCollection != true) {
			TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
			
			if(engine == null)
				return;
			Database11 db = engine.GetDatabase();
			
			otString filename = new otString();
			int docId = QuabeVio.GetInstance().GetSearchResultsFileNameForTextEngine(filename, engine); 
			
			TextEngineManager manager = TextEngineManager.Instance();
			// Engine 1 itself is skipped; only the other engines already showing the results
			// document id are closed before it is rebuilt.
			for (int i=0; i<manager.GetNumberOfTextEngines(); i++)
			{
				TextEngine e = manager.GetTextEngineAt(i);
				if (e != engine && e.GetDocId() == docId)
					e.Close();
			}
			
			CloseOutAllStyles();
			
			if (mBuildPDBForReader != null)
			{
				otURL url = new otURL();
				
				otString title = new otString(otLocalization.GetInstance().localizeWCHAR(("Search:" + "\0").toCharArray()));
				title.Append((" " + "\0").toCharArray());
				title.Append(mSearchParam.GetSearchText());
				
				mBuildPDBForReader.BuildFinalPDB(db, filename.GetWCHARPtr(), engine.GetDocId(), title, 262144, docId, url);
				otDocument doc = LibraryData.Instance().GetDocumentFromDocId(docId);
				if (doc != null)
				{
					doc.SetTitle(title);
					doc.SetAbbreviatedTitle(title);
				}
			}
		}
		
		mParser.SetParserListener(mSaveListener);
		mParser = null;
		
		mAnswersFoundCount = 0;
	}
	
	/**
	 * Uses the database of text engine 1, and does nothing when that engine is missing.
	 */
	public void WriteOneSearchResult_RelativeRecord( boolean linkToVerse, otBookLocation startLocation, otBookLocation endLocation)
	{
		TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
		if (engine != null)
		{
			Database11  db = engine.GetDatabase(); 
			WriteOneSearchResult_RelativeRecord(linkToVerse, startLocation, endLocation, db);
		}
	}
	
	public void WriteOneSearchResult_RelativeRecord(boolean linkToVerse, 
			otBookLocation startLocation,
			otBookLocation endLocation,
			Database11 db)
	{
		
		// Resets the per-result state, writes the header, parses from the start location for
		// contexts 1 and 2, then clears the end verse and ordered index. InitializeSearchResults
		// must have run first so that mParser is set.
		bWriteData = false;
		bInResultantVerse = false;
		
		mpDB = db; 
		mResultsIndex=0; 
		
		mDoOneResult = true;
		
		mStopAtNextVerse = false;
		
		mWordIndexInVerse = 0;
		mWordCountForInvertedIndexSearch = 0; 
		mLexemeCountForInvertedIndexSearch = 0;
		mLexemeCountForInvertedIndexSearchInProgress = 0;
		mOkToCountWordsForInvertedSearchIndex = true;
		mSearchResultsNextIndex = 0;
		int startRecord = startLocation.GetAbsoluteRecord(); 
		int startOffset = startLocation.GetRelativeOffset(); 
		
		mEndVerseLocation = endLocation;
		if (endLocation == null) 
			endLocation = startLocation;
		
		StartSearchResultMatchAtVerse(linkToVerse,
				startRecord, 
				startOffset,
				startLocation.GetBook(),
				startLocation.GetChapter(),
				startLocation.GetVerse(),
				endLocation.GetBook(),
				endLocation.GetChapter(),
				endLocation.GetVerse());
		
		// Called for its side effect of setting the window bounds from the hit before the parse
		// begins.
		AtResultLocation();
		
		if (mEndVerseLocation != null)
		{
			if (mEndVerseLocation.GetBook() == mCurrentBook && mEndVerseLocation.GetChapter() == mCurrentChapter && mEndVerseLocation.GetVerse() == mCurrentVerse)
			{
				mStopAtNextVerse = true;
			}
		}
		
		otIDataSource ds = db.GetDataSource();
		if (ds != null)
			mSearchingBible = ((ds.GetUserCategory01() & 1)!=0);
		
		mStopAtNextLJTag = false;
		mSeenFirstLJTag = false;
		// Non-Bible text in context 2 stops at the second paragraph-like boundary. Non-Bible text
		// never stops at a verse marker.
		if (mSearchParam.GetShowContext() == 2  && !mSearchingBible)
		{
			mStopAtNextLJTag = true;
			mSeenFirstLJTag = false;
		}
		
		if (!mSearchingBible)
			mStopAtNextVerse = false;
		
		// Any other show context parses nothing, so only the header is written.
		if (mSearchParam.GetShowContext() == 2 || mSearchParam.GetShowContext() == 1)
			mParser.Parse(startRecord, startOffset);
		
		if (mDoRecordOffsetCollection != true && mSearchParam.GetShowContext() == 1)
			mBuildPDBForReader.WriteTag(5);   
		
		mEndVerseLocation = null;
		
		mSearchResultsNextIndex = -1;
		
		// StartSearchResultMatchAtVerse may have switched the context to 1 for this result, so it
		// is set back to 2 for the next one.
		if (mShowVerseContextType == 2)
			mSearchParam.SetShowContext(2);
	}
	
	/**
	 * Makes one parse from the first text record over the whole book. Only the entry at
	 * mResultsIndex is compared, and that index only moves forward, so results must be in text
	 * order. Nothing is written for a null or empty list.
	 */
	public void WriteAllSearchResults(otMutableArray<otBookLocation> results, otString searchText)
	{
		TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
		
		if (engine != null)
		{
			Database11 db = engine.GetDatabase(); 
			
			mEndVerseLocation = null;
			mDoOneResult = false;
			mStopAtNextVerse = false; 
			mStopAtNextLJTag = false;
			mSeenFirstLJTag = false;
			
			mSearchingBible = ((db.GetDataSource().GetUserCategory01() & 1)!=0);
			
			if (mSearchResults != results)
			{
				mSearchResults = null;
				mSearchResults = results;
			}
			
			if (mSearchResults != null && mSearchResults.Length() != 0)
			{ 
				// The summary count includes any answers set through SetAnswersFoundCount.
				InitializeSearchResults(mSearchResults.Length()+mAnswersFoundCount, searchText);
				mResultsIndex = 0;
				mParser.Parse(db.GetStartTextRecord(), 0);
				FinalizeSearchResults();
			}
		} 
	}
	
	/**
	 * Writes "Found N occurrences of <bold search text> in Title." followed by two tag 5 words.
	 * The singular is used only when N is 1. The search words are left out when the primary font
	 * group is not 1.
	 */
	public void WriteSearchResultSummaryLine(otString abbrTitle, int numSearchResults, otString searchText)
	{
		if (mDoRecordOffsetCollection != true)
		{ 
			boolean displaySearchWords=true;
			TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
			if (engine.GetPrimaryDisplayFontGroup() != 1)
			{
				displaySearchWords = false;
			}
			
			mBuildPDBForReader.WriteLiteralWords(otLocalization.GetInstance().localizeWCHAR(("Found" + "\0").toCharArray())); 
			mBuildPDBForReader.WriteLiteralWords((" " + "\0").toCharArray()); 
			mBuildPDBForReader.WriteNumber(numSearchResults);
			mBuildPDBForReader.WriteLiteralWords((" " + "\0").toCharArray());
			
			if (numSearchResults != 1)
				mBuildPDBForReader.WriteLiteralWords(otLocalization.GetInstance().localizeWCHAR(("occurrences" + "\0").toCharArray()));
			else
				mBuildPDBForReader.WriteLiteralWords(otLocalization.GetInstance().localizeWCHAR(("occurrence" + "\0").toCharArray()));
			
			
			
			mBuildPDBForReader.WriteLiteralWords((" " + "\0").toCharArray());
			
			if (displaySearchWords)
			{
				mBuildPDBForReader.WriteLiteralWords(otLocalization.GetInstance().localizeWCHAR(("of" + "\0").toCharArray())); 
				
				mBuildPDBForReader.WriteTag(2); 
				mBuildPDBForReader.WriteLiteralWords(searchText.GetWCHARPtr());
				mBuildPDBForReader.WriteTag(502);
				
				mBuildPDBForReader.WriteLiteralWords((" " + "\0").toCharArray()); 
			}
			
			mBuildPDBForReader.WriteLiteralWords(("in " + "\0").toCharArray()); 
			
			if (abbrTitle != null)
				mBuildPDBForReader.WriteLiteralWords(abbrTitle.GetWCHARPtr());
			
			mBuildPDBForReader.WriteLiteralWords((".\0").toCharArray());
			
			mBuildPDBForReader.WriteTag(5); 
			mBuildPDBForReader.WriteTag(5); 
		} 
	}
	
	/**
	 * While writing, the second boundary after a result starts stops the parse when
	 * mStopAtNextLJTag is set; otherwise a space stands in for the heading break. The paragraph,
	 * break and list-start handlers follow the same rule.
	 */
	public boolean StartHeadingTag(int level, int temp)   
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
			if (mDoRecordOffsetCollection != true)
			{ 
				mBuildPDBForReader.WriteLiteral(' ');  
			}
		}
		return false;
	}
	public boolean EndHeadingTag  (int level)
	{
		if (bWriteData == true)
		{ 
			if (mDoRecordOffsetCollection != true)
			{
				mBuildPDBForReader.WriteLiteral(' ');  
			} 
		}
		return false;
	}
	
	/**
	 * Writes a grouped start with 37, the type and a four-byte word id. The type and id are pushed
	 * in the record and offset slots so CloseOutAllStyles can close the tag with the same values.
	 */
	public boolean StartStrongsTag(int strongsType, int strongsWordId)
	{
		if (bWriteData == true)
		{
			if (mDoRecordOffsetCollection != true)
			{ 
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
				mBuildPDBForReader.StartGroup();
				mBuildPDBForReader.AddWord(37);
				mBuildPDBForReader.AddWord(strongsType);
				mBuildPDBForReader.AddWordIdAsFourBytes(strongsWordId);  
				mBuildPDBForReader.EndGroup();
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
			}
			mTagStack.PushTag_ReturnError(37, strongsType, strongsWordId);
			mStrongsTagCount++;
		} 
		
		return false;
	}
	
	public boolean EndStrongsTag(int strongsType, int strongsWordId)
	{
		if (bWriteData == true && (mStrongsTagCount > 0))
		{
			if (mDoRecordOffsetCollection != true)
			{
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
				mBuildPDBForReader.StartGroup();
				mBuildPDBForReader.AddWord(537);
				mBuildPDBForReader.AddWord(strongsType);
				mBuildPDBForReader.AddWordIdAsFourBytes(strongsWordId);  
				mBuildPDBForReader.EndGroup();
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
			}
			mTagStack.PopTag_ReturnError(537);
			mStrongsTagCount--;
		}
		
		return false;
	}
	
	public boolean StartWordWrapPointTag()
	{
		return false;
	}
	/**
	 * Pushes bold only while writing and only when not already inside bold, so nested bold starts
	 * do not stack.
	 */
	public boolean StartBoldTag()
	{
		if (bWriteData)
		{
			if (!mInsideBoldTags)
			{
				if (mDoRecordOffsetCollection != true)
					mBuildPDBForReader.WriteTag(2); 
				mTagStack.PushTag(2, 0, 0);
			}
			mInsideBoldTags = true;
		}
		
		return false;
	}
	public boolean EndBoldTag()
	{
		if (bWriteData == true)
		{
			// Closes when either the flag or the top of the stack says bold is open.
			if ((mInsideBoldTags == true) || (mTagStack.TopStyle() == 2))
			{ 
				if (mDoRecordOffsetCollection != true)
					mBuildPDBForReader.WriteTag(502);  
				mTagStack.PopTag_ReturnError(502);
			}
			
			mInsideBoldTags = false;
		} 
		return false;
	}
	
	/**
	 * Pushes 36 even when nothing is written, so that EndSearchResultMatchTag always has a
	 * matching entry to pop.
	 */
	public void StartSearchResultMatchTag()
	{
		if (mDoRecordOffsetCollection && mRecordAndOffsetHitLocations != null)
		{
			long docId = mDocIdOfSearchedDocument;
			otBookLocation loc = otBookLocation.CreateAbsoluteRecordRelativeOffsetLocation(mParser.GetRecord(), mParser.GetOffset(), docId);
			mRecordAndOffsetHitLocations.Append(loc);
		}
		
		if (mDoRecordOffsetCollection != true && bWriteData)
		{
			mBuildPDBForReader.WriteTag(36);
		}
		
		mTagStack.PushTag(36, 0, 0);
	}
	public void EndSearchResultMatchTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData == true)
		{
			mBuildPDBForReader.WriteTag(536);
		}
		mTagStack.PopTag_ReturnError(536);
	}
	
	/**
	 * Pushes bold whether or not writing is on; EndBoldTagForSearchResults pops it in the same
	 * way, keeping the stack balanced around the header.
	 */
	public boolean StartBoldTagForSearchResults()
	{
		if (bWriteData)
		{
			if (mDoRecordOffsetCollection != true)
			{
				if (!mInsideBoldTags)
					mBuildPDBForReader.WriteTag(2);
			}
			mInsideBoldTags = true;
		}
		mTagStack.PushTag(2, 0, 0);
		return false;
	}
	
	public boolean EndBoldTagForSearchResults()
	{
		if (bWriteData == true)
		{
			if (mDoRecordOffsetCollection != true)
				if (mInsideBoldTags == true)
					mBuildPDBForReader.WriteTag(502);  
			mInsideBoldTags = false;
		}
		mTagStack.PopTag_ReturnError(502);
		return false;
	}
	
	public boolean StartItalicTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
		{	
			mBuildPDBForReader.WriteTag(3); 	    	
		} 
		mTagStack.PushTag(3, 0, 0);
		return false;
	}
	public boolean EndItalicTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
		{		
			mBuildPDBForReader.WriteTag(503); 	    	
		} 
		mTagStack.PopTag_ReturnError(503);
		return false;
	}
	/**
	 * Writes a grouped font start (22 plus the font id) only while writing, but pushes in every
	 * case.
	 */
	public boolean StartFontTag(int fontId)
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
		{	
			mBuildPDBForReader.StartGroup();
			mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
			mBuildPDBForReader.AddWord(22);
			mBuildPDBForReader.AddWord(fontId);
			mBuildPDBForReader.EndGroup();
			mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
		}     
		mTagStack.PushTag(22, 0, 0);
		return false;
	}
	public boolean EndFontTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
		{		
			mBuildPDBForReader.WriteTag(522); 	    	
		} 
		mTagStack.PopTag_ReturnError(522);
		return false;
	}
	
	public boolean LiteralVerseNumber(int verseNumber)
	{
		
		// The verse number is encoded into the word itself as 60612 plus the number, the same
		// range that the counting path excludes.
		if (mDoRecordOffsetCollection != true && (bWriteData || bInResultantVerse))
		{ 
			mBuildPDBForReader.WriteTag(60612+verseNumber);  	
		} 
		return false;
	}
	
	public boolean StartVerseNumberTag()
	{
		// Counting stops for the verse-number words until EndVerseNumberTag turns it back on.
		mOkToCountWordsForInvertedSearchIndex = false;
		if (bWriteData || bInResultantVerse)
		{	
			if (mDoRecordOffsetCollection != true)  
				mBuildPDBForReader.WriteTag(12);
			mInsideVerseNumberTags = true;
		}
		
		mTagStack.PushTag(12, 0, 0);
		return false;
	}
	public boolean EndVerseNumberTag()
	{
		mOkToCountWordsForInvertedSearchIndex = true;
		if (bWriteData ||  bInResultantVerse)
		{
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteTag(512);
			mInsideVerseNumberTags = false;
		} 
		mTagStack.PopTag_ReturnError(512);
		return false;
	}
	
	/**
	 * These style callbacks write nothing and push nothing, so spans, subscripts, superscripts,
	 * small caps, chapter and poetry tags are dropped from results.
	 */
	public boolean StartSpanTag(otColor fontColor, int classID)
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
		{	
		}  
		return false;
	}  
	public boolean EndSpanTag  ()
	{ 
		if (bWriteData)
		{ 
		}
		
		return false;
	} 
	
	public boolean StartSubTag()
	{
		if (bWriteData)
		{  
		} 
		return false;
	} 
	
	public boolean EndSubTag()
	{
		if (bWriteData)   
		{
			
		} 
		return false; 
	}
	public boolean StartSupTag()
	{
		if (bWriteData)
		{  
		} 
		return false;
	} 
	
	public boolean EndSupTag()
	{  
		if (bWriteData)  
		{
		} 
		return false;
	}
	
	public boolean StartSmallCapsTag()
	{
		if (bWriteData)
		{ 
		} 
		return false; 
	}
	
	public boolean EndSmallCapsTag()
	{
		if (bWriteData)
		{
		} 
		return false; 
	}
	
	public boolean StartChapterTag(otString chapterNumber)
	{
		if (bWriteData)
		{
		} 
		
		return false; 
	}
	
	public boolean StartPoetryTag  (int level)
	{
		if (bWriteData)
		{ 
		} 
		return false;
	}
	
	public boolean EndPoetryTag    ()
	{
		if (bWriteData)
		{ 
		} 
		return false;
	}
	/**
	 * Same boundary and stop rule as StartHeadingTag.
	 */
	public boolean ParagraphTag()
	{
		boolean stop = true;    
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true  && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
			
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');  
		}
		
		return false;
	}
	public boolean ParagraphTag(int classID)
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true  && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
			
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');  
		}
		
		return false;
	}
	public boolean EndParagraphTag()
	{
		if (bWriteData)
		{ 
		}
		return false;
	}
	/**
	 * Same boundary and stop rule as StartHeadingTag; RenderAnswerText also calls it around its
	 * text.
	 */
	public boolean BrTag        ()
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true  && (mDoRecordOffsetCollection != true))
			{
				return stop; 
			}
			mSeenFirstLJTag = true;
			
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');  
		}
		
		return false;
	}
	public boolean HrTag   (int height, int width)
	{
		return false;
	}
	public boolean ImageTag    (int thumbnailRecordId, int thumbnailNumRecords, 
			int fullImageRecordId, int fullImageNumRecords, int imageType)
	{
		return false;
	}
	public boolean VideoTag    (int wordId, int thumbnailRecordId, int thumbnailNumRecords)
	{
		return false;
	}
	/**
	 * Writes 14 while writing and always pushes 14; EndJesusWordsTag writes 514 and pops it.
	 */
	public boolean StartJesusWordsTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
			mBuildPDBForReader.WriteTag(14);
		mTagStack.PushTag(14, 0, 0);
		return false;
	} 
	public boolean EndJesusWordsTag()
	{
		if (mDoRecordOffsetCollection != true && bWriteData)
			mBuildPDBForReader.WriteTag(514);
		mTagStack.PopTag_ReturnError(514);
		return false;
	}  
	public void FoundRecordAndOffset()
	{
	}
	public boolean StartHyperlinkBibleTag(long docId, int book, int chapter, int verse)
	{
		if (bWriteData)
		{	
		}  
		return false;
	}
	public boolean EndHyperlinkBibleTag()
	{
		if (bWriteData)
		{  
		} 
		return false; 
	}
	
	/**
	 * Applies the boundary and stop rule but writes no space.
	 */
	public boolean StartCenterTag()
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
		}
		
		return false;
	}
	public boolean EndCenterTag()
	{
		if (bWriteData)
		{ 
		}
		return false;
	}
	public boolean EndOfDocument()
	{
		return false;
	}
	public boolean StartListOrdered(int level)
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
			if (mDoRecordOffsetCollection != true)
			{
				mBuildPDBForReader.WriteLiteral(' ');
			}
		}
		
		return false;
	}
	public boolean EndListOrdered(int level)
	{
		if (bWriteData)
		{
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');
		}
		return false;
	}
	public boolean StartListFormatted(int level)
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true && (mDoRecordOffsetCollection != true))
				return stop;
			
			mSeenFirstLJTag = true;
			
			if (mDoRecordOffsetCollection != true)
			{
				mBuildPDBForReader.WriteLiteral(' ');
			}
		}
		
		return false;
	}
	public boolean EndListFormatted(int level)
	{
		if (bWriteData)
		{
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');
		}
		return false;
	}
	
	public boolean ListElementTag(int ListOrderedType, int CurrentLevel, int ListElementCount, int ListType)
	{
		if (bWriteData && (mDoRecordOffsetCollection != true))
		{
			mBuildPDBForReader.WriteLiteral(' ');
		}
		return false;
	}
	
	public boolean StartListUnformatted(int level)
	{
		boolean stop = true;
		
		if (bWriteData == true)
		{
			if (mSeenFirstLJTag == true && mStopAtNextLJTag == true && (mDoRecordOffsetCollection != true))
			{
				return stop;
			}
			mSeenFirstLJTag = true;
			if (mDoRecordOffsetCollection != true)
			{
				mBuildPDBForReader.WriteLiteral(' ');
			}
		}
		
		return false;
	}
	public boolean EndListUnformatted(int level)
	{
		if (bWriteData)
		{
			if (mDoRecordOffsetCollection != true)
				mBuildPDBForReader.WriteLiteral(' ');
		}
		return false;
	}
	/**
	 * In output mode the written type is always 3. The tag is pushed with the word id so replay
	 * can rewrite it, and counting is off until EndHyperlinkRecOffsetTag.
	 */
	public boolean StartHyperlinkAnchorToPubNote(int wordId, int type)
	{
		if (bWriteData)
		{
			if (mDoRecordOffsetCollection != true)
			{
				type = 3; 
				mBuildPDBForReader.StartGroup();
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
				mBuildPDBForReader.AddWord(39);
				mBuildPDBForReader.AddWord(wordId);
				mBuildPDBForReader.AddWord(type);
				mBuildPDBForReader.EndGroup();
				mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
			}
			mInsidePublisherNote = true;
		}
	    mTagStack.PushTag(39, wordId, type);
	    mPushedAnchorToPubNoteTag = true;  
	    mOkToCountWordsForInvertedSearchIndex = false;
		return false;
	}
	public boolean StartHyperlinkAnchorWithDocId(int wordId, long docId, int type) 
	{ 
		return false;
	}  
	
	public boolean StartHyperlinkAnchorWithDocId(otString word, long docId, int type) 
	{ 
		return false;
	}
	
	/**
	 * Only type 1 is handled. It writes a group of tagID, record, offset and 3, and for tagID 21
	 * the document id as a double word. Tag 20 is pushed with the record and offset for replay.
	 */
	public boolean StartHyperlinkRecOffsetTag(int rec, int off, int type, long docid, int tagID) 
	{ 
		if (type == 1)
		{
			if (bWriteData)
			{
				if (mDoRecordOffsetCollection != true)
				{
					mBuildPDBForReader.StartGroup();
					mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = true;
					mBuildPDBForReader.AddWord(tagID);
					mBuildPDBForReader.AddWord(rec);
					mBuildPDBForReader.AddWord(off);
					mBuildPDBForReader.AddWord(3);
					
					if (tagID == 21)
						mBuildPDBForReader.AddDWord((int)docid);
					
					mBuildPDBForReader.EndGroup();
					mBuildPDBForReader.GetPdbDocumentBuilder().bDoNotCheckTags = false;
				}
				mInsidePublisherNote = true;
			}
		    mTagStack.PushTag(20, rec, off);
		    mPushedPubNoteXROTag = true; 
		} 
		
        if (type == 1)
           mOkToCountWordsForInvertedSearchIndex = false;
		return false;
	}
	
	public boolean EndHyperlinkRecOffsetTag(int tagID)  
	{ 
		// When writing inside a note, tagID is written as the closing word. Whichever note tag was
		// pushed is then popped, and word counting resumes.
		if (mInsidePublisherNote)
		{ 
			if (mDoRecordOffsetCollection != true)
			{
				if (bWriteData)
				{
					mBuildPDBForReader.AddWord(tagID); 
					
				}  
			}    
			mInsidePublisherNote = false;
		} 
		
		if (mPushedPubNoteXROTag)
		{
			mTagStack.PopTag_ReturnError(520);
			mPushedPubNoteXROTag = false;
		}
		
		if (mPushedAnchorToPubNoteTag)
		{
			mTagStack.PopTag_ReturnError(539);
			mPushedAnchorToPubNoteTag = false;
		}
		
		mOkToCountWordsForInvertedSearchIndex = true;
		return false;
	}
	/**
	 * The Reviel callbacks ignore their codes and never stop the parse.
	 */
	public boolean RevielWordDBCode(char[] code)
	{
		return false;
	}
	public boolean RevielStartTagDBCode(char[] codes)
	{
		return false;
	}
	public boolean RevielEndTagDBCode(char[] codes)
	{
		return false;
	}
	public boolean RevielNoSpaceAfterWordDBCode(char[] codes)
	{
		return false;
	}
	public boolean RevielLiteralDBCode(char[] codes)
	{
		return false;
	}
	public boolean RevielLocationDBCodes(char[] codes)
	{
		return false;
	}
	
	public void CloseOutAllStyles()
	{
		
		// Writing is forced on so that every closing tag reaches the output even outside a window,
		// then the saved state is restored. The loop depends on each end handler removing the top
		// entry; unknown tags are popped directly.
		boolean savebWrite = bWriteData;
		bWriteData = true;
		
		while (mTagStack.GetLength() > 0)
		{
			int tag = mTagStack.TopStyle();
			switch(tag)
			{
			case 2:
				EndBoldTag();
				break;
			case 3:
				EndItalicTag();
				break;
			case 20:
				EndHyperlinkRecOffsetTag(520); 
				break;
			case 39:
				EndHyperlinkRecOffsetTag(539); 
				break;
			case 14:
				EndJesusWordsTag();
				break;
			case 12:
				EndVerseNumberTag();
				break; 
			case 36:
				EndSearchResultMatchTag();
				break;
			case 22:
				EndFontTag();
				// When the primary font group is 4, closing the font tag also writes tag 5.
				if (mDoRecordOffsetCollection != true)
				{
					TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(1L);
					if (engine.GetPrimaryDisplayFontGroup() == 4)
						mBuildPDBForReader.WriteTag(5);
				}
				break;
			case 37:
				// Reads the Strongs type and word id back from the slots where StartStrongsTag
				// saved them.
				int strongsType = mTagStack.TopRecord();
				int strongsWordId = mTagStack.TopOffset(); 
				EndStrongsTag(strongsType, strongsWordId);  
				break;
			case 23:
				EndMorphologicalTag();
				break;
			default:
				mTagStack.PopTag_ReturnError(tag);
				break;
			}
		}
		bWriteData = savebWrite;
	}
	
	public void SetSearchDatabaseType(int searchDatabaseType)
	{
		this.searchDatabaseType = searchDatabaseType;
	}
	
	public int GetSearchDatabaseType()
	{
		return this.searchDatabaseType;
	}
	
	/**
	 * Collection mode has no builder and always reports free records.
	 */
	public boolean HasRecordsFree()
	{
		if (mDoRecordOffsetCollection)
			return true;
		else
		return mBuildPDBForReader.GetPdbDocumentBuilder().HasRecordsFree();
	}
	
	/**
	 * The count is added to the result total in WriteAllSearchResults' summary line, and
	 * FinalizeSearchResults resets it to zero.
	 */
	public void SetAnswersFoundCount(int count)
	{
		mAnswersFoundCount  = count;
	}
	
	/**
	 * Record changes reported by the parser are ignored.
	 */
	public void NewRecord(int record)
	{
		
	}
}
