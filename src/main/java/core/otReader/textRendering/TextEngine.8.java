package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.DbNavDataParser;
import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.history.otHistoryContextManager;
import core.otBook.history.otManagedHistoryEvent;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Text engine that keeps a record/offset location in a Database11, renders through an offscreen
 * buffer manager and tracks back/forward history per engine id.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {
	
	protected int mRenderOneTagSection;
	
	protected boolean mIgnoreJumpToBeginningOnNextChangeLocation;
	
	protected otString mCachedTitle = null;
	
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	
	protected boolean mChangeLocationOnNextDraw;
	protected boolean mResetScrollingPositionOnNextDraw;

	protected boolean mInitFromTagStack;
	
	protected TextEngineDataParser	mpParser;

	protected int mRecord;
	protected int mOffset;
	protected Database11 mpDB;
	protected boolean mIsLightweight;
	protected boolean mDoParseAndRenderer;
	protected boolean mHighlightersAlreadySetForNextInitialization;
	protected otDocument mpDoc;
	protected MultiColumnOffscreenBufferManager mMultiColumnOffscreenBufferManager;
	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected HyperlinkContext mSelectedHyperlink;
	protected otBookLocation mCurrentRenderingLocation;
	protected otStyle mCurrentStyle;
	protected TagStack mTagStack;
	protected otBookLocation mLastNotifiedLocation;
	protected boolean mPageScrollingMode;
	protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mActiveROHighlights;
	protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;


	// *****************************************************************
	// Utility methods
	// *****************************************************************	
	
	public void						ChangeLocationVerse(int book, int chapter, int verse, boolean displayErrorMsg, boolean onlyFindExactMatch) {
		if (IsOpen() && (mpDB != null)) {
			// Find the verse or the closest earlier location by traversing the navigation tree.
			boolean found = false;
			boolean foundVerseInSameChapter = false;
			
			int relRecord = -1;
			int relOffset = -1;
			
			SetDirtyFlag(true);

			DbNavDataParser navParser = new DbNavDataParser();
			mpDB.InitializeVerseNavParser(navParser);
			int numBooks = navParser.GetNumberOfChildern(null);
			int i;
			DbNavData bookData = new DbNavData();
			DbNavData chapterData = new DbNavData();
			
			for (i = 0; !found && (i < numBooks); i++) {
				DbNavData data = navParser.GetNavDataItem(null, i, 0);
				if (data.identifier == book) {
					bookData.Copy(data);
					// if we don't find the chapter exactly, at least instantiate the nearest chapter or verse if exists
					relRecord = bookData.record;
					relOffset = bookData.offset;
					
					int j, numChapters = navParser.GetNumberOfChildern(bookData);
					for (j = 0; !found && (j < numChapters); j++) {
						data = navParser.GetNavDataItem(bookData, j, 1);
						if (chapter == data.identifier) {
							chapterData.Copy(data);
							// if we don't find the verse exactly, at least instantiate the nearest verse
							if (chapterData.identifier == chapter) {
								relRecord = chapterData.record;
								relOffset = chapterData.offset;
							}
							
							int k, numVerses = navParser.GetNumberOfChildern(chapterData);
							DbNavData verseData;
							for (k = 0; (k < numVerses) && !found; k++) {
								verseData = navParser.GetNavDataItem(chapterData, k, 2);
								// The last verse visited with an identifier below the target wins,
								// so the nearest earlier verse is kept only when verses are
								// visited in ascending order; with verses 1, 2, 3, 7 and target 5
								// it lands on 3.
								if (verseData.identifier < verse) {
									foundVerseInSameChapter = true;
									relRecord = verseData.record;
									relOffset = verseData.offset;
								}
								if (verseData.identifier == verse) {
									relRecord = verseData.record;
									relOffset = verseData.offset;
									found = true;
									foundVerseInSameChapter = true;
								}
							}							
						}
					}
					
					// if we don't find our chapter, fall back to the last verse of an earlier chapter
					if (!found && !foundVerseInSameChapter) {
						for (j = 0; !found && (j < numChapters); j++) {
							 data = navParser.GetNavDataItem(bookData, j, 1);
							 
							 if (data.identifier < chapter) {
								 chapterData.Copy(data);
								 int numVerses = navParser.GetNumberOfChildern(chapterData);
								 if (numVerses > 0) {
									 DbNavData verseData;
									 verseData = navParser.GetNavDataItem(chapterData, (numVerses - 1), 2);
									 relRecord = verseData.record;
									 relOffset = verseData.offset;
								 }
							 }
						}
					}
				}
			}
			
			// The nav parser is finalized before any navigation or error display.
			navParser.FinalizeParser();
			// A missing book leaves the position at -1 and always reports an error; otherwise a
			// partial match is used unless an exact match was required.
			if (!found && (onlyFindExactMatch || (relRecord < 0) || (relOffset < 0))) {
				// this means we could not find in this resource.  display error msg
				if (displayErrorMsg) {
					otBookLocation loc = otBookLocation.CreateFromPool(); 
					loc.SetVerse(book, chapter, verse);
					
					otFormattedStringBuilder errorMessage = new otFormattedStringBuilder(
							otLocalization.GetInstance().localizeWCHAR("Could not find verse &quot;%0%&quot; in resource &quot;%1%&quot;. You can use the verse chooser to access all verses in this Bible or book.\0".toCharArray()));
					errorMessage.ReplaceStringWithString("0\0".toCharArray(), loc.GetFormattedString());
					errorMessage.ReplaceStringWithString("1\0".toCharArray(), GetDocument().GetTitle());
					
					otErrorManager.Instance().ShowErrorMsg(errorMessage.GetFinalString().GetWCHARPtr());
				}
			} else {
				// navigate to the location we found
				ChangeLocationRelative(relRecord, relOffset, 12);
			}
		}
	}	
	@Override
	public void						ChangeLocationRelative(int relRecord, int offset, int sectionUsage) {
		ChangeLocationRelative(relRecord, offset, sectionUsage, true);
	}	
	public void						ChangeLocationRelative(int relRecord, int offset, int sectionUsage, boolean validatedLocation) {
		if (IsOpen() && (mpDB != null)) {
			SetDirtyFlag(true);
			mIgnoreJumpToBeginningOnNextChangeLocation = false;
			
			// set the section usage and get the first text record
			mpDB.SetSectionUsage(sectionUsage);
			// The section is set first because the relative record is counted from that section's
			// first text record.
			int textStart = mpParser.GetStartTextRecord();
			
			// invoke the change location absolute
			ChangeLocationAbsolute(textStart + relRecord, offset, validatedLocation);
		}
	}
	
	/**
	 * Only stores the target; nothing is validated until the next draw.
	 */
	public void						ChangeLocationAbsoluteOnNextDraw(int record, int offset) {
		mChangeLocationOnNextDraw = true;
		mRecord = record;
		mOffset = offset;
	}
	@Override
	public void						ChangeLocationAbsolute(int record, int offset) {
		ChangeLocationAbsolute(record, offset, true);
	}
	public void						ChangeLocationAbsolute(int record, int offset, boolean validatedLocation) {
		if (IsOpen()) {
			
			// Notify everyone else we are about to change location
			// Fill out the previous location
			GetLocation(mLastNotifiedLocation);
			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineWillToJumpToNewLocationEvent, this);
			
			Database11 pDB = GetDatabase();
			if (pDB != null) {
				otIDataSource pDataSource = pDB.GetDataSource();
				if (pDataSource != null) {
					int usage = pDataSource.GetUsageFromRecordNumber(record);
					
					// A usage of 0 stops here, after the "will jump" notification has already gone
					// out: no invalidation and no "changed location" notification.
					if (usage != 0) {
						// Keep the record's section if it is one of these; otherwise use section 12
						switch (usage) {
							case 12:
							case 4:
							case 15:
							case 14:
							case 13:
								pDB.SetSectionUsage(usage);
								break;
							default:
								pDB.SetSectionUsage(12);
						}
						
						// See if we are still in scope with the new record
						int startRecord = mpParser.GetStartTextRecord();
						int endRecord = startRecord + mpParser.GetNumberTextRecords();
						
						// The end record is exclusive; with start 10 and 5 text records, only
						// records 10 to 14 are kept.
						if ((record < startRecord) || (record >= endRecord)) {
							record = startRecord;
							offset = 6;
						}
						
						// Reset offsets past the end of the record
						int recordSize = mpParser.GetTextRecordSize(record);
											
						// An offset equal to the record size is kept; only offsets beyond it fall
						// back to the start.
						if (offset > recordSize) {
							offset = 6;
						}
						
						if (mPageScrollingMode) {
							if (GetEngineId() != 20L) {
								// Adjust to make sure we are at the beginning of an article or dict entry			
								if (record == startRecord) {
									// In page scrolling mode, a target within the first 200
									// offsets of the first record snaps to its start unless the
									// ignore flag is set, the engine is lightweight or its id is
									// 20.
									if ((offset < 200) && (!mIgnoreJumpToBeginningOnNextChangeLocation) && (!mIsLightweight)) {
										offset = 6;
									}
								}
							}
						}
						// The ignore flag applies to one location change only and is cleared
						// whether or not it was used.
						mIgnoreJumpToBeginningOnNextChangeLocation = false;
						
						// General invalidation	
						mContentsDirty = true;  // we have new contents
						if (mpParent != null) {
							mpParent.SetDirtyFlag(true);
						}
						mSelectedHyperlink = null;
						
						mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
						
						mCurrentRenderingLocation.Clear();
						mLineBufferInfo.mStartOfLineLocation.Clear();
						
						// Callers' offsets sit 6 above the parser's offsets, so offset 6 is parser
						// offset 0; anything below 6 leaves startOffset negative and nothing is
						// rendered, erased or notified.
						int startOffset = offset - 6;
						if (startOffset >= 0) {
							// Erase all pages when we do a location change.
							mOffscreenBufferMgr.SetBackColor(GetBackColor());
							mOffscreenBufferMgr.EraseAllBuffers();
							
							// The scan back to a line-justification point runs only when the
							// engine is not lightweight, the location is unvalidated or not such a
							// point, no single tag section is being rendered, and the target is
							// not the very start of the first record.
							if (!mIsLightweight && (!validatedLocation || !mpParser.IsLJPoint(record, startOffset)) && (mRenderOneTagSection == -1) && !((record == startRecord) && (startOffset == 0))) {
								// we are not at a lj point, so figure out our ljpoint
						
								// Scan backwards for the first tag
								otDatabaseLocation ljLocation = new otDatabaseLocation();
								if (mpParser.GetPreviousLJTag(record, startOffset, ljLocation, true)) {
								}
								mRecord = ljLocation.mRecord;
								mOffset = ljLocation.mOffset;
								
								mInitFromTagStack = false;
							
								// now render forward from the lj point to our desired position
								mpParser.SetFindRecord(record);
								mpParser.SetFindOffset(startOffset);	
								mpParser.SetFindEndOfFirstWord(true);
								ParseAndFalseRender(null);
								mpParser.SetFindRecord(0);
								mpParser.SetFindOffset(0);
								mpParser.SetFindEndOfFirstWord(false);
								
								// We need to figure out if the previous line (in scrolling mode) actually had any content.
								// if it has content, then use the linemgr to position on last line and pass in the tag stack so we keep going
								// if it has no content, then just draw like normal.
								int numberOfLines = mOffscreenBufferMgr.GetNumberOfLines();
								// The last line produced by the false render carries the state to
								// resume from: position, tag stack, verse and open highlights, so
								// drawing continues mid-paragraph with correct styling.
								if (numberOfLines > 0) {
									LineInfo prevLine = mOffscreenBufferMgr.GetLineAt(numberOfLines - 1);
									if (prevLine != null) {
										mRecord = prevLine.record;
										mOffset = prevLine.offset;
										mInitFromTagStack = true;
										mTagStack.CopyFrom(prevLine);
										mCurrentRenderingLocation.SetVerse(prevLine.startOfLineBook, prevLine.startOfLineChapter, prevLine.startOfLineVerse);
										// Still need to establish mActiveROHighlights so if it spans whole line
										// it will have a highlight when going incrementally
										mHighlightersAlreadySetForNextInitialization = true;
										mActiveROHighlights.Clear();
										mStartOfLineROHighlights.Clear();
										int pageLen = prevLine.mActiveROHighlights.Length();
										for (int linehighlightIdx = 0; linehighlightIdx < pageLen; ++linehighlightIdx) {
											SingleLineHighlight slHighlight = prevLine.mActiveROHighlights.GetAt(linehighlightIdx);
											// Each copy is appended to both the active and the
											// start-of-line list, so the two lists share the same
											// highlight objects.
											SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
											mActiveROHighlights.Append(newSLHighlight);
											mStartOfLineROHighlights.Append(newSLHighlight);
										}
										mActiveBCVHighlights.Clear();
										mStartOfLineBCVHighlights.Clear();
										pageLen = prevLine.mActiveBCVHighlights.Length();
										for (int linehighlightIdx = 0; linehighlightIdx < pageLen; ++linehighlightIdx) {
											SingleLineHighlight slHighlight = prevLine.mActiveBCVHighlights.GetAt(linehighlightIdx);
											SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
											mActiveBCVHighlights.Append(newSLHighlight);
											mStartOfLineBCVHighlights.Append(newSLHighlight);
										}
									}
								}									
								mDoParseAndRenderer = true;
							} else {
								// simply set our location
								mRecord = record;
								mOffset = startOffset;
								mDoParseAndRenderer = true;
							}
						
							if (mCurrentStyle != null) {
								mCurrentStyle.Clear();
							}		
							
							// erase the buffers and reset the scroll
							mResetScrollingPositionOnNextDraw = true;
							// The false render filled the buffers while finding the previous line,
							// so they are erased again before the real draw.
							mOffscreenBufferMgr.EraseAllBuffers();
							mScrollOffset = 0;
							// A direct location change cancels any change queued for the next
							// draw.
							mChangeLocationOnNextDraw = false;

							// Notify everyone we've changed location
							otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineChangedLocationAbsolute, this);
						}
					}
				}
			}
		}
	}
	public otString					GetAbbreviatedTitle() {
		if (GetDocument() != null) {
			// A null abbreviated title is not cached, so it is asked for again on the next call.
			if (mCachedTitle == null) {
				mCachedTitle = GetDocument().GetAbbreviatedTitle();
			}
		}
		return mCachedTitle;
	}
	
	public void GetStringForTitle(otBookLocation loc, otString title) {
		title.Append(loc.GetFormattedString());
		
		// prepend the document title
		if (GetDocument() != null) {
			if (mCachedTitle == null) {
				// GetAbbreviatedTitle shares this cache, so once the full title is cached here it
				// is also what GetAbbreviatedTitle returns.
				mCachedTitle = GetDocument().GetAbbreviatedTitle();
			}
			if (mCachedTitle == null) {
				mCachedTitle = GetDocument().GetTitle();
			}
			if (mCachedTitle != null) {
				title.Prepend(" \0".toCharArray());
				title.Prepend(mCachedTitle);
			}
		}
	}
	
	public int GetWordContextXPositionRelativeToScroller(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextXPositionRelativeToScroller(wc);
	}
	
	public int GetWordContextYPositionRelativeToScroller(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextYPositionRelativeToScroller(wc);
	}
	
	public int GetWordContextXPositionRelativeToDisplayScreen(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextXPositionRelativeToDisplayScreen(wc);
	}
	
	public int GetWordContextYPositionRelativeToDisplayScreen(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextYPositionRelativeToDisplayScreen(wc);
	}
	
	public WordContext GetWordContextAtPoint(int x, int y) {
		return mOffscreenBufferMgr.GetWordContextAtPoint(x, y, false);
	}
		
	public int GetLeftEdgeOfColumn(int col) {
		int RetVal = 0;
		// Column 1, or any manager other than the multi-column one, starts at the left margin.
		if ((col == 1) || (mOffscreenBufferMgr != mMultiColumnOffscreenBufferManager)) {
			RetVal = GetMarginInPixels(0);
		}
		else {
			RetVal = 0; //Every page starts at 0
			int pis = mMultiColumnOffscreenBufferManager.GetPageInset();
			int colspace = mMultiColumnOffscreenBufferManager.GetColumnSpacing();
			// Example: inset 10, desired width 300, spacing 20 and column 3 give 20 + 300 + 40 =
			// 360.
			RetVal += pis * 2;
			RetVal += mMultiColumnOffscreenBufferManager.GetDesiredWidth();
			RetVal += (col - 1) * colspace;
		}
		return RetVal;
	}
	
	public int GetNumberOfColumns() {
		int RetVal = 1;
		if (mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager) {
			RetVal = mMultiColumnOffscreenBufferManager.getNumberOfColumnsPerPage();
		}
		return RetVal;
	}
	
	
	public void GetWordsFromRenderedText(otBookLocation start, otBookLocation end, otString text, boolean useRootFormsIfAvailable, boolean insertRootsAfterWords, boolean insertStrongsAfterWords) {
		int startingRecord = start.GetAbsoluteRecord();
		int startingOffset = start.GetRelativeOffset();
		int endingOffset = end.GetRelativeOffset();
		boolean startedCopy = false;
		
		int numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		WordContext word;
		
		for(int i = 0; i < numWords; i++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(i);
			
			// Copying starts only at a word whose start matches exactly; if none matches, nothing
			// is appended.
			if ((word.startRecord == startingRecord) && (word.startOffset == startingOffset)) {	
				startedCopy = true;
			}
			
			if (startedCopy) {
				if ((word.startRecord > end.GetAbsoluteRecord()) || ((word.startRecord == end.GetAbsoluteRecord()) && (word.startOffset > endingOffset))) {
					break;
				}
				else if (!word.excludeFromCopy) {
					boolean foundRoot = false;
					if (useRootFormsIfAvailable) {
						HyperlinkContext hyperlink = word.GetHyperlink();
						if ((hyperlink != null) && (hyperlink.GetHyperlinkType() == 5)){
							if (insertRootsAfterWords) {
								text.Append(word.mWord);
								text.Append(" \0".toCharArray());
							}
							
							int[] lemmas = hyperlink.GetLemmas();
							int num = hyperlink.GetNumLemmas();
							int wordId;
							int index;
							
							for (index = 0; index < num; index++) {
								wordId = lemmas[index];
								char[] lemma =  mpDB.GetWord(wordId, false);
								// a first lemma of h or g followed by a digit is a Strong's number, so also add the word itself
								if (index == 0) {
									otString testWord = new otString(lemma);
									if ((testWord.StartsWithIgnoreCase("h\0".toCharArray())) || (testWord.StartsWithIgnoreCase("g\0".toCharArray()))) {
										char nextLetter = testWord.CharAt(1);
										for(int number = 0; number < 10; number++) {
											if (nextLetter == (char)('0' + number)) {
												text.Append(word.mWord);
												text.Append(" \0".toCharArray());
									    		break;
											}
										}
								   	}
								}
								otString l = new otString(lemma);
								// The lemma text is cut at its first '_'.
								int underbar = l.IndexOf(0, '_');
								if (underbar >= 0) {
									l.SetToSubstring(0, underbar);
								}
								text.Append(l);
								text.Append(" \0".toCharArray());
								foundRoot = true;
							}
						} else if (insertStrongsAfterWords && (hyperlink != null) && (hyperlink.GetHyperlinkType() == 7)) {
							foundRoot = true;
							text.Append(word.mWord);
							text.Append(" \0".toCharArray());
							int num = hyperlink.GetNumStrongs();
							for (int j = 0; j < num; j++) {
								int wordId = hyperlink.GetStrongsWordIdAt(j);
								char[] strongs =  mpDB.GetWord(wordId, false);
								
								// cut the entry at the first '@'
								int index = 0;
								// This assumes the returned word is '\0'-terminated; the array is
								// cut at the first '@' before it is appended.
								while (strongs[index] != '\0') {
									if (strongs[index] == '@') {
										strongs[index] = 0;
										break;
									}
									index++;
								}
								
								text.Append(strongs);
								text.Append(" \0".toCharArray());
							}							
						}
					} // if (useRootFormsIfAvailable)
					
					if (!foundRoot) {
						text.Append(word.mWord);
						text.Append(" \0".toCharArray());// append space after word
					}
					// The check above uses > and this one uses >=, so a word starting exactly at
					// the end offset is copied and then ends the loop.
					if ((word.startRecord > end.GetAbsoluteRecord()) || ((word.startRecord == end.GetAbsoluteRecord()) && (word.startOffset >= endingOffset))) {
						break;
					}
				}
			}
		}
			
		// remove trailing space
		if (text.EndsWith(" \0".toCharArray(), true)) {
			text.RemoveCharAt(text.Length()-1);
		}
	}
	
	public void GetWordsFromRenderedText(int record, int offset, int numWordsToCopy, otString text) {
		boolean startedCopy = false;
		int numWordsCopied = 0;
		int numWords;
		WordContext word;
		// Rendered word offsets are 6 below the caller's offset except in plain-text documents;
		// offset 106 matches a word starting at 100.
		int offsetFixup = 6;
		
		if ((mpDoc != null) && mpDoc.IsPlainTextDocument()) {
			offsetFixup = 0;
		}
		
		int wordStartOffset = offset - offsetFixup;
		
		numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		for(int wordIndex = 0; wordIndex < numWords; wordIndex++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(wordIndex);
			
			if ((word.startRecord == record) && (word.startOffset == wordStartOffset)) {	
				startedCopy = true;
			}
			
			if (startedCopy && !word.excludeFromCopy) {
				text.Append(word.mWord);
				text.Append(" \0".toCharArray());// append space after word
				numWordsCopied++;
				// Because the count is checked after appending, a count of zero or less still
				// copies one word.
				if (numWordsCopied >= numWordsToCopy) {
					break;
				}
			}
		}
		
		if (text.EndsWith(" \0".toCharArray(), true)) {
			text.RemoveCharAt(text.Length()-1);
		}
	}
	
	public void GetVerseAsStringFromRenderedText(int book, int chapter, int verse, otString verseText) {
		boolean startedCopy = false;
		
		int numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		WordContext word;
		
		for(int i = 0; i < numWords; i++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(i);
			
			// Only the first contiguous run of words in the verse is collected; excluded words
			// still start the run.
			if ((word.book == book) && (word.chapter == chapter) && (word.verse == verse)) {	
				startedCopy = true;
				
				if (word.excludeFromCopy) continue;
				verseText.Append(word.mWord);
				verseText.Append(" \0".toCharArray());// append space after word
			}
			else {
				if (startedCopy) {
					break;
				}
			}
		}
			
		// remove trailing space
		if (verseText.EndsWith(" \0".toCharArray(), true)) {
			verseText.RemoveCharAt(verseText.Length()-1);
		}
	}
	
	public void ClearBackForwardHistory() {
		otHistoryContextManager context = otHistoryContextManager.Instance();
		if (context != null) {
			context.ClearAll(GetEngineId());
		}
	}
	public boolean CanGoBack() {
		boolean can = false;
		otHistoryContextManager context = otHistoryContextManager.Instance();
		
		otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
		if (curEntry != null) {
			otBookLocation curLoc = new otBookLocation();
			GetLocation(curLoc);
			otBookLocation otherLoc = curEntry.GetLocation();

			// we can go back to the current entry if we have moved away from it within the same document;
			// otherwise check whether the previous entry is reachable.
			if ((curLoc.GetDocId() == otherLoc.GetDocId()) && !curLoc.Equals(otherLoc)) {
				can = true;
			} else {
				can = false;
			}
			
			if (!can) {
				otManagedHistoryEvent prevEntry = curEntry.GetPrev();
				if (prevEntry != null) {
					// An entry counts as reachable only while its document is still in the
					// library.
					can = (otLibrary.Instance().GetDocumentFromDocId(prevEntry.GetDocId()) != null) ? true : false;
				} else {
					can = false;
				}
			}
		}
		
		return can;
	}
	public boolean CanGoForward() {
		boolean can = false;
		otHistoryContextManager context = otHistoryContextManager.Instance();
		
		otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
		
		if (curEntry != null) {
			otManagedHistoryEvent nextEntry = curEntry.GetNext();
			if (nextEntry != null) {
				can = (otLibrary.Instance().GetDocumentFromDocId(nextEntry.GetDocId()) != null) ? true : false;
			} else {
				can = false;
			}			
		}
		
		return can;
	}
	public otBookLocation GoBack() {
		otHistoryContextManager context = otHistoryContextManager.Instance();
		if (context != null) {
			otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
			if (curEntry != null) {
				
				otManagedHistoryEvent prevEntry = curEntry.GetPrev();
				if (prevEntry != null) {
					// make sure we can actually get to that resource
					if (otLibrary.Instance().GetDocumentFromDocId(prevEntry.GetDocId()) != null) {
						// The history moves back only once the target document is known to exist;
						// the returned location may be null, in which case no navigation happens.
						context.GoBack(GetEngineId());
						
						otBookLocation location = prevEntry.GetLocation();
						if (location != null) {
							TextEngineManager.Instance().GoToLocationInEngine(location, this);
						}
						return location;
					}
				}
			}
		}
		return null;
	}
}
