package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.library.otDocument;
import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchHit;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.workspaces.IContentTabRootObject;
import core.otReader.workspaces.otWorkspaceContextManager;

/**
 * Text engine that steps through search hits for its document, repaints or moves the view to show
 * them, and writes its state into a data string for a content tab.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{

	/**
	 * Moves to the next search hit after the current one, or after the top of the page. Returns
	 * true when a hit was repainted on the page or the location was changed to it. Returns false
	 * when there is no result set or no later hit.
	 */
	public boolean GoToNextSearchResult()
	{
		boolean foundHit = false;
		if(mCurrentSearchResultSet != null)
		{
			otBookLocation loc = new otBookLocation();
			
			//get the last location on the page
			otBookLocation lastLoc = new otBookLocation();
			GetLastLocationOnPage(lastLoc);
			
			//Get the location for this engine
			GetLocation(loc);
			int currRecord = loc.GetRelativeRecord();
			int currOffset = loc.GetRelativeOffset();
			
			//If we had a hit currently, verify that it is still on the page
			if(this.mCurrentSearchHit != null)
			{
				boolean onPage = false;
				//loop through each of the word hits, and determing if any of them are on the page.  If one of them
				//is then we want to continue to the next word hit
				otArray<otBookLocation> locs = this.mCurrentSearchHit.GetRecordAndOffsetsForHit();
				for(int i = 0; locs != null && !onPage && i < locs.Length(); i++)
				{
					otBookLocation hitLocation = locs.GetAt(i);
					// This test allows 6 offsets of slack past the last location on the page. The
					// same test later in this method, and both tests in GoToPreviousSearchResult,
					// allow none.
					if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
		                	(hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset() + 6)))
					{
						//this is a hit on this page
						onPage = true;
					}
				}
				
				//if the current search result is no longer on the page then clear out
				if(!onPage)
				{
					this.mCurrentSearchHit = null;
				}
			}
			int i;
			//get the number of search hits that we need to look through
			int num = mCurrentSearchResultSet.GetNumHits();
			//a hit count above 30000 is treated as no hits
			if(num > 30000)
			{
				num = 0;//zero means we will skip the following search
			}
			
			//## If we had a previous hit, then find it in the list and move to the hit after it.
			//## The hit is cleared if it cannot be found
			if(this.mCurrentSearchHit != null)
			{
				boolean found = false;
				for(i = 0; i < num && !found; i++)
				{
					otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
					if(hit == this.mCurrentSearchHit)
					{
						found = true;
						// When the current hit is the last one in the set it stays as it is, so
						// there is no wrap to the first hit. The display step below then only
						// repaints it if it is still on the page.
						if(i < num-1)
						{
							this.mCurrentSearchHit = null;
							this.mCurrentSearchHit = mCurrentSearchResultSet.GetHitAtIndex(i+1);
						}
					}
				}
				//we couldnt find this current search hit
				if(!found)
				{
					this.mCurrentSearchHit = null;
				}
			}
			
			//## if the current hit is null try to get the next result after the current location
			if(this.mCurrentSearchHit == null)
			{
				//Look through each of the search hits, and attempt to move past this hit
				for(i = 0; i < num && this.mCurrentSearchHit == null; i++)
				{
					//get the hit for this index
					otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
					if(hit != null)
					{
						//get the locations in document for the hit
						otArray<otBookLocation> hitWords = hit.GetWordHitsInHit();
						//verify that we have hit words in this particular hit, wierdness just to make sure
						if(hitWords != null && hitWords.Length() > 0)
						{
							//get the first offset in the hit words, this will be the location on screen
							otBookLocation location = hitWords.GetAt(0);
							
							//if we are beyond this record or if the record equals this current record and
							//the offset is beyond this current offset then we have found a record beyond
							//where we are so the next search so use this one
						    if((location.GetRelativeRecord() > currRecord) ||
						            (location.GetRelativeRecord() == currRecord && 
						            location.GetRelativeOffset() > currOffset))
						    {
						            // Only a first word strictly past currOffset qualifies here. A
						            // hit starting exactly at the top of the page falls to the
						            // word-by-word check below.
						            this.mCurrentSearchHit = hit;
						    }
						    //else if the first word is in the current record but not past the current offset
						    //we check each of the locations of the hit
						    else if(location.GetRelativeRecord() == currRecord)
						    {
						    	//check for each of the word hits
						    	otArray<otBookLocation> wordHits = hit.GetRecordAndOffsetsForHit();
						    	// Word locations are fetched on demand, and only when a search
						    	// parameter is known. Otherwise the hit is skipped.
						    	if(wordHits == null)
						    	{
						    		if(this.mCurrentSearchParam != null)
						    		{
						    			hit.FetchRecordAndOffsetsForHit(this.mCurrentSearchParam, 
									    		null, this);
						    		
							    		//now that we have the word hits again, try to get it
							    		wordHits = hit.GetRecordAndOffsetsForHit();
						    		}
						    	}
						        //go through each of the search word hits
						    	for(int j = 0; wordHits !=null && j < wordHits.Length(); j++)
						    	{
						    			//get the hit location at this index
						    			otBookLocation hitLocation = wordHits.GetAt(j);
						    			if(hitLocation.GetBook() == 40 && hitLocation.GetChapter() == 1)
						    			{
						    			}
						    			
						            //if we are beyond this record or if the record matches and
						            //the offset is beyond this current offset then we have found a record beyond
						            //where we are so the next search so use this one
						    		if((hitLocation.GetRelativeRecord() > currRecord) ||                (hitLocation.GetRelativeRecord() == currRecord &&                hitLocation.GetRelativeOffset() > currOffset))
						    		{
						    			//we found a word hit beyond our current location
						    			this.mCurrentSearchHit = hit;
						    			// This break leaves only the word loop. The outer hit loop
						    			// stops because mCurrentSearchHit is now non-null.
						    			break;
						    		}
						    	}
						    }
						}
					}
				}
			}
			
			// the next thing to do is to verify the current search result is on this page
			// if it isnt we need to change locations to that text and display it
			if(this.mCurrentSearchHit != null)
			{
				otArray<otBookLocation> wordHits = this.mCurrentSearchHit.GetWordHitsInHit();
				if(wordHits != null && wordHits.Length() > 0)
				{
					//loop through each of the locations looking for one that is on this document
					boolean onPage = false;
					for(i = 0; !onPage && i < wordHits.Length(); i++)
					{
						//get a hit location
						otBookLocation hitLocation = wordHits.GetAt(i);
						//check whether the word hit lies between the first and last location on the page
						if((hitLocation.GetRelativeRecord() >  loc.GetRelativeRecord() || 
				                (hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
				                hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
				                (hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
				                (hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
				                hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
				        {
				               // onPage only becomes true when there is a parent and a top line.
				               // Without them a hit inside the page bounds still counts as off the
				               // page, and the view jumps to it.
				               if(this.mpParent != null)
				               {
						               LineInfo topLine = GetTopLine(false, false);
						               if(topLine != null)
						               {
						            	   int height = this.mpParent.GetHeight();
						            	   
						                   // Scanning starts at the line after the top line. Lines
						                   // that end before the hit's absolute record and offset
						                   // are skipped. The first line that does not is the one
						                   // holding the hit.
						                   int index = mOffscreenBufferMgr.GetIndexOfLine(topLine) + 1;
						                   int numLines = mOffscreenBufferMgr.GetNumberOfLines();
						                   while(index < numLines)
						                   {
						                       LineInfo line = mOffscreenBufferMgr.GetLineAt(index);
						                       if(line.record <= hitLocation.GetAbsoluteRecord() &&
						                          (line.record != hitLocation.GetAbsoluteRecord() ||
						                           line.offset < hitLocation.GetAbsoluteOffset()))
						                       {
						                           index++;
						                       }
						                       else
						                       {
						                           //this is the line that is within this location; it only counts
						                           //as on the page if it ends within 90% of the view height
						                           if((line.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) < height * 0.90)
						                           {
						                               onPage = true;
						                           }
						                           break;
						                       }
						                   }
						               }
				               }

				            }
				      }/// for each location that is a word hit
							    
					//if a word hit is on the page we only need to repaint
					if(onPage)
					{
						// The hit is already visible, so only a redraw is requested. The location
						// is not changed.
						SetDirtyFlag(true);
						otNotificationCenter.Instance().PostNotification(this,otNotificationCenter.RepaintEvent_TextEngine);
						foundHit = true;
					}
					else
					{
						//otherwise move to the first word of the hit
						otBookLocation firstLocation = wordHits.GetAt(0);
						if(firstLocation != null)
						{
							int absRecord = firstLocation.GetAbsoluteRecord();
							int absOffset = firstLocation.GetAbsoluteOffset();
							
							// Scrolls so the first word of the hit is the new location, which is
							// what brings the hit onto the screen.
							ChangeLocationAbsolute(absRecord, absOffset);
							foundHit = true;
						}
					}
				}
			}
			
		}
		return foundHit;
	}

	/**
	 * Moves to the previous search hit, or to the last hit before the top of the page. Returns
	 * true only when the location was changed.
	 */
	public boolean GoToPreviousSearchResult()
	{
		boolean foundHit = false;
		if(mCurrentSearchResultSet == null)
		{
			//no search result currently exist
		}
		else
		{
			otSearchHit prevHitLoc = null;
			otBookLocation loc = new otBookLocation();
			GetLocation(loc);
			otBookLocation lastLoc = new otBookLocation();
			GetLastLocationOnPage(lastLoc);
			
			int currRecord = loc.GetRelativeRecord();
			int currOffset = loc.GetRelativeOffset();
			
			//Check to see if there is a current hit, and if so if it is still on the page
			if(mCurrentSearchHit != null)
			{
				boolean onPage = false;
				otArray<otBookLocation> locs = mCurrentSearchHit.GetRecordAndOffsetsForHit();
				for(int i = 0; locs != null && !onPage && i < locs.Length(); i++)
				{
					otBookLocation hitLocation = locs.GetAt(i);
					if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
		                	(hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
					{
						onPage = true;
					}
				}
				
				if(!onPage)
				{
					//clear out the current search hit
					mCurrentSearchHit = null;
				}
			}
			
			// Unlike GoToNextSearchResult, no 30000-hit cap is applied here.
			int i;
			//get the number of hits in this search result set
			int num = mCurrentSearchResultSet.GetNumHits();
			//if we currently hold a hit search object, find the previous one
			if(mCurrentSearchHit != null)
			{
			        boolean found = false;
			        for(i = 0; !found && i < num; i++)
			        {
			            otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
			            if(hit == mCurrentSearchHit)
			            {
			            	found = true;
			            	// At index 0 the current hit is kept, so stepping back from the first
			            	// hit does not wrap to the last one.
			            	if(i > 0)
			            	{
			            		mCurrentSearchHit = null;
			            		mCurrentSearchHit = mCurrentSearchResultSet.GetHitAtIndex(i-1);
			            	}
			            }
			        }
			        if(!found)
			        {
			        	//clear out the current search hit
						mCurrentSearchHit = null;
			        }
			}
			/*
			 * we currently have one that is not on screen, so we want to find one that is before our current spot
			 * otherwise we need to change focus
			 */
			if(mCurrentSearchHit == null)
			{
			        //go through and find the last search result that is before our current location
			        for(i = 0; i < num; i++)
			        {
			            otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
			            otArray<otBookLocation> wordHits = hit.GetWordHitsInHit();
			            if(wordHits != null && wordHits.Length() > 0)
			            {
			                otBookLocation firstLocation = wordHits.GetAt(0);
			                
			            	// Hits are taken to be in document order. The loop stops at the first
			            	// hit whose first word is at or past currOffset - 6, so prevHitLoc
			            	// ends as the last hit before that point. With currOffset 100, a hit
			            	// at 95 stops the search (95 >= 94), and a hit at 93 can become the
			            	// previous one.
			            	if((firstLocation.GetRelativeRecord() > currRecord) ||
			                        (firstLocation.GetRelativeRecord() == currRecord && 
			                        firstLocation.GetRelativeOffset() >= currOffset - 6))
			            	{
			            		break;
			            	}
			            	else
			            	{
			            		prevHitLoc = hit;
			            	}
			            }
			        }
			        if(prevHitLoc != null) 
			            mCurrentSearchHit = prevHitLoc;
			}
			//if we currently have a hit, and we need to change the focus to the word, then change focus
			if(mCurrentSearchHit != null)
			{
			        otArray<otBookLocation> wordHits = mCurrentSearchHit.GetWordHitsInHit();
			        if(wordHits != null && wordHits.Length() > 0)
			        {
			            //loop through each of the locations looking for one that is on this document
			            boolean onPage = false;
			            
			            for(i = 0; !onPage && i < wordHits.Length(); i++)
			            {
			               otBookLocation hitLocation = wordHits.GetAt(i);
			               if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
			                (hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
			                hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
			                (hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
			                (hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
			                hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
			               {
			                   onPage = true;
			               }
			            }
			            
			            //if we have the search hit on the page
			            if(onPage)
			            {
			                this.SetDirtyFlag(true);
			                otNotificationCenter.Instance().PostNotification(this,otNotificationCenter.RepaintEvent_TextEngine);
			                //we found the hit that encompasses that without having to page forward or back, we are good
			            }
			            else
			            {
			                //find the first word on the page and put at the top
			                //we are now going to goto that page and highlight the word
			                //to do this we have to determine which location in the document is the hit at
			                otBookLocation firstLocation = wordHits.GetAt(0);
			                if(firstLocation != null)
			                {
			                    int absRecord = firstLocation.GetAbsoluteRecord();
			                    int absOffset = firstLocation.GetAbsoluteOffset();
			                    this.ChangeLocationAbsolute(absRecord,absOffset);
			                    foundHit = true;
			                }
			            }
			        }
			 }
		}
		return foundHit;
	}

	/**
	 * Ids of sync groups this engine leads, written out as SyncLeaders.
	 */
	protected otMutableArray<otObject> mLeadSyncGroupIds = new otMutableArray<otObject>();
	
	/**
	 * Ids of sync groups this engine is a member of, written out as SyncMemberIds.
	 */
	protected otMutableArray<otObject> mMemberOfSyncGroupIds = new otMutableArray<otObject>();
	
	protected otSearchHit mCurrentSearchHit = null;
	protected otSearchParam mCurrentSearchParam = null;
	protected SearchEngine mCurrentSearchEngine = null;
	
	protected otFont mSettingsOverrideFont = null;
	protected otFont mSettingsOverrideGreekFont = null;
	protected otFont mSettingsOverrideHebrewGlyphFont = null;
	protected otFont mSettingsOverrideHebrewUnicodeFont = null;
	
	/*
	 * the record and offset locations of the search hits to highlight
	 */
	protected otArray<otBookLocation> mRecordAndOffsetLocationsToHighlight;
	
	/*
	 * this is the current set of search results that exist for this text engine
	 */
	protected otSearchResultSet mCurrentSearchResultSet;
	
	protected otDocument mpDoc;
	
	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected otColor mColorForHighlight;
	
	public otSearchResultSet GetCurrentSearchResultSet()
	{
		return mCurrentSearchResultSet;
	}
	
	public void SetCurrentSearchHit(otSearchHit hit)
	{
		if(hit != this.mCurrentSearchHit)
		{
			this.mCurrentSearchHit = null;
			this.mCurrentSearchHit = hit;
		}
	}

	/**
	 * Clears the current hit every time, so the next navigation starts from the page location. The
	 * old result set's hit-added state is reset only when results are being cleared to null.
	 * Highlight locations are dropped only for null results; otherwise they stay until NewRecord
	 * replaces them.
	 */
	public void SetSearchResults(otSearchResultSet searchResults, otSearchParam forParameter,
			SearchEngine forSearchEngine)
	{
		//If we were passed other search results, then set them
		if(this.mCurrentSearchResultSet != searchResults)
		{
			if(searchResults == null && this.mCurrentSearchResultSet != null)
			{
				this.mCurrentSearchResultSet.ResetHitAddedState();
			}
			this.mCurrentSearchResultSet = null;
			this.mCurrentSearchResultSet = searchResults;
				
		}
		
		if(forParameter != this.mCurrentSearchParam)
		{
			this.mCurrentSearchParam = null;
			this.mCurrentSearchParam = forParameter;
		}
		if(forSearchEngine != this.mCurrentSearchEngine)
		{
			this.mCurrentSearchEngine = null;
			this.mCurrentSearchEngine = forSearchEngine;
		}
		
		this.mCurrentSearchHit = null;
		
		//if we passed null, then there were no search results
		if(searchResults == null)
		{
			//we set the last search results as null
			SetSearchResultsToHighlight(null);
		}
		
		//mark this text engine for a redraw since the results changed
		SetDirtyFlag(true);
	}
	
	public void SetSearchResultsToHighlight(otArray<otBookLocation> locations)
	{
		if(this.mRecordAndOffsetLocationsToHighlight != locations)
		{
			this.mRecordAndOffsetLocationsToHighlight = null;
			this.mRecordAndOffsetLocationsToHighlight = locations;
		}
	}
	
	/*
	 * if we changed the record becoming current we will need to re-calculate what parts of the line
	 * need to be highlighted because of the location
	 */
	@Override
	public void NewRecord(int record)
	{
		
		/*
		 * If we have search results right now, and the search results arent null then we are currently
		 * showing search results, this is where the search results for this record get set
		 */
		if(mCurrentSearchResultSet != null)
		{
			/*
			 * This will give us results set to this record_and_offset_hit locations and we will specifically match
			 * to the document and match to the record that was passed in
			 */
			mCurrentSearchResultSet.GetRecordAndOffestHitLocationsForRecord(record,mCurrentSearchParam, this);
			
			/*
			 * from the updated record this will set the results for this document to the search results
			 * we need for this record
			 */
			SetSearchResultsToHighlight(mCurrentSearchResultSet.GetRecordAndOffsetLocations());
			
		}
	}
	
	
	/**
	 * The color is written into the existing mColorForHighlight through Copy instead of replacing
	 * the reference, so that field must already be non-null.
	 */
	public void SetColorToHighlightWith(otColor colorForHighlight)
	{
		this.mColorForHighlight.Copy(colorForHighlight);
	}
	
	/**
	 * The content tab data is refreshed after the engine finishes drawing or scrolling.
	 */
	@Override
	public otArray<otString> GetNotificationsWhichUpdateData()
	{
		otMutableArray<otString> rtn = new otMutableArray<otString>();
		
		rtn.Append(otString.StringWithWChars(otNotificationCenter.TextEngineFinishedDraw));
		rtn.Append(otString.StringWithWChars(otNotificationCenter.TextEngineFinishedScrolling));
		return rtn;
	}
	
	@Override
	public otString GetNameForContentTab()
	{
		// Returns null when the engine has no document.
		return this.mpDoc != null? this.mpDoc.GetTitle(): null;
	}
	
	/**
	 * Returns the content flags for the document of this engine.
	 */
	@Override
	public int GetContentFlags()
	{
		return otWorkspaceContextManager.Instance().GetContentFlagsForDocument(this.mpDoc);
	}
	
	@Override
	public otString GetDataStringForContentTab()
	{
		return GetDataStringForContentTab(false, true);
	}
	
	/**
	 * Builds a pipe-separated record from %name% placeholders. With doc id 12, engine id 7, record
	 * 3 and offset 40 it starts
	 * "Class:TextEngine|EngineId:7|WindowType:...|DocId:12|Record:3|Offset:40". Record and offset
	 * are absolute values.
	 */
	public otString GetDataStringForContentTab(boolean forceGenericTextEngineId, boolean includeSyncInformation)
	{
		otBookLocation loc = otBookLocation.CreateFromPool();
		
		GetLocation(loc);
		
		otString str= new otString("Class:TextEngine|EngineId:%engine_id%|WindowType:%window_type%|DocId:%doc_id%|Record:%record%|Offset:%offset%\0".toCharArray());
		if(includeSyncInformation)
		{
			str.Append("|SyncLeaders:%leaders%|SyncMemberIds:%syncIds%\0".toCharArray());
		}
		
		// Each font override adds its name and size keys only when set. The replacements below
		// must use the same null checks so every placeholder added here gets filled.
		if(mSettingsOverrideFont != null)
		{
			str.Append("|SettingsOverrideFontName:%SettingsOverrideFontName%\0".toCharArray());
			str.Append("|SettingsOverrideFontSize:%SettingsOverrideFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideGreekFont != null)
		{
			str.Append("|SettingsOverrideGreekFontName:%SettingsOverrideGreekFontName%\0".toCharArray());
			str.Append("|SettingsOverrideGreekFontSize:%SettingsOverrideGreekFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideHebrewGlyphFont != null)
		{
			str.Append("|SettingsOverrideHebrewGlyphFontName:%SettingsOverrideHebrewGlyphFontName%\0".toCharArray());
			str.Append("|SettingsOverrideHebrewGlyphFontSize:%SettingsOverrideHebrewGlyphFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideHebrewUnicodeFont != null)
		{
			str.Append("|SettingsOverrideHebrewUnicodeFontName:%SettingsOverrideHebrewUnicodeFontName%\0".toCharArray());
			str.Append("|SettingsOverrideHebrewUnicodeFontSize:%SettingsOverrideHebrewUnicodeFontSize%\0".toCharArray());
		}
		otFormattedStringBuilder builder = new otFormattedStringBuilder(str.GetWCHARPtr());
		
		builder.ReplaceStringWithInt64("doc_id\0".toCharArray(), this.GetDocId());
		
		builder.ReplaceStringWithInt64("record\0".toCharArray(), loc.GetAbsoluteRecord());
		builder.ReplaceStringWithInt64("offset\0".toCharArray(), loc.GetAbsoluteOffset());
		
		// With a generic id the engine id is always 100, and the window_type placeholder is not
		// replaced.
		if(forceGenericTextEngineId)
			builder.ReplaceStringWithInt64("engine_id\0".toCharArray(), 100);
		else
		{
			builder.ReplaceStringWithString("window_type\0".toCharArray(), this.GetWindowType());
			builder.ReplaceStringWithInt64("engine_id\0".toCharArray(), this.GetEngineId());
		}
		
		if(mSettingsOverrideFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideFontName\0".toCharArray(), mSettingsOverrideFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideFontSize\0".toCharArray(), mSettingsOverrideFont.GetSize());
		}
		if(mSettingsOverrideGreekFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideGreekFontName\0".toCharArray(), mSettingsOverrideGreekFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideGreekFontSize\0".toCharArray(), mSettingsOverrideGreekFont.GetSize());
		}
		if(mSettingsOverrideHebrewGlyphFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideHebrewGlyphFontName\0".toCharArray(), mSettingsOverrideHebrewGlyphFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideHebrewGlyphFontSize\0".toCharArray(), mSettingsOverrideHebrewGlyphFont.GetSize());
		}
		if(mSettingsOverrideHebrewUnicodeFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideHebrewUnicodeFontName\0".toCharArray(), mSettingsOverrideHebrewUnicodeFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray(), mSettingsOverrideHebrewUnicodeFont.GetSize());
		}
		
		if(includeSyncInformation)
		{
			otString syncLeaders = new otString();
			int leaderCount = mLeadSyncGroupIds.Length();
			for(int i = 0; i < leaderCount; i++)
			{
				// Both sync group arrays must hold otString entries, or this cast fails.
				otString sid = (otString) mLeadSyncGroupIds.GetAt(i);
				syncLeaders.Append(sid);
				
				if(i < mLeadSyncGroupIds.Length() - 1)
					syncLeaders.Append(",\0".toCharArray());
			}
			// Ids are joined with commas, for example "a,b". An empty list is written as NONE so
			// the field is never blank.
			if(syncLeaders.Length() <= 0)
				syncLeaders.Append("NONE\0".toCharArray());
			builder.ReplaceStringWithString("leaders\0".toCharArray(), syncLeaders);
			
			otString syncMembers = new otString();
			int memberCount = mMemberOfSyncGroupIds.Length();
			for(int i = 0; i < memberCount; i++)
			{
				otString sid = (otString) mMemberOfSyncGroupIds.GetAt(i);
				syncMembers.Append(sid);
				
				if(i < mMemberOfSyncGroupIds.Length() - 1)
					syncMembers.Append(",\0".toCharArray());
			}		
			if(syncMembers.Length() <= 0)
				syncMembers.Append("NONE\0".toCharArray());
			builder.ReplaceStringWithString("syncIds\0".toCharArray(), syncMembers);
		}
		
		otString rtn = builder.GetFinalString();

		return rtn;
	}
}
