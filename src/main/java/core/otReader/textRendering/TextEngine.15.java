package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{
	protected int mHighlightStartingXPos;
    protected boolean mUseCurrentHitHighlightForSearchResult;
    protected int mX;

	protected boolean mInBoldTag = false;
	protected boolean mInItalicTag = false;
	protected boolean mInSuperscriptTag = false;
	protected boolean mInSmallcapsTag = false;
    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

    protected TableImage mTable = null;
	protected boolean mRenderingTable = false;
    protected otString mChapterNum;
    protected Database11 mpDB;

	protected boolean mSpaceOk;

    protected boolean mIsLightweight;
	protected boolean mTurnOnMarkForLineBreakAfterNextWord;
	protected boolean mDoingTagStackInitialization;
    protected TextEngineDataParser mpParser;
    protected IOffscreenBufferManager mOffscreenBufferMgr;

    protected boolean mUnderlineHyperlink;
    protected boolean mDontReverseRTLwords;
    protected otBookLocation mCurrentRenderingLocation;
    protected boolean mWordRenderedAfterLocationMarker;
    protected boolean mHasRenderedWordOnLine;
    protected int mBaselineRenderingOffset;
    protected otStyle mCurrentStyle;
    protected TagStack mTagStack;
    protected boolean mHighlightSearchResult;
    protected HyperlinkContext mCurrentHyperlink;
    protected boolean mRenderRightToLeft;
    protected otStyleManager mStyleManager;
    protected otString mWindowType;
    protected otReaderSettings mReaderSettings;
	
	public otColor GetVerseNumberColor() 
    {
        long winId = GetEngineId();
        
        // Order matters: 20 and 12 must be tested before ">= 14", or id 20 would take that branch.
        // A "window2" window type picks the second colour whatever the id. Ids 3 to 11 and 13 fall
        // back to the id-1 colour.
        if(winId == 1)                     return mReaderSettings.GetColorForId(403);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(414);
        else if(winId == 20) return mReaderSettings.GetColorForId(418);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(444);

		else return mReaderSettings.GetColorForId(403);
	}
	
	public otColor GetFootnoteColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(404);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(415);
        else if(winId == 20) return mReaderSettings.GetColorForId(419);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(445);

		else return mReaderSettings.GetColorForId(404);
	}
	
	public otColor GetWordsOfJesusColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(409);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(412);
        else if(winId == 20) return mReaderSettings.GetColorForId(416);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(447);

		else return mReaderSettings.GetColorForId(409);
	}
	
	public otColor GetHyperlinkUnderlineColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(421);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(422);
        else if(winId == 20) return mReaderSettings.GetColorForId(423);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(448);

		else return mReaderSettings.GetColorForId(421);
	}
    
    /**
     * Closing id 537 follows the rule used by every tag here: the closing id is the opening id
     * plus 500 (2/502, 6/506, 43/543, 56/556).
     */
    @Override
    public boolean EndStrongsTag(int type, int strongsWordID)
    {
        boolean ret = false;
        
        if(mRenderingTable) return false;
        
        // If they don't want to see strongs, just close tags
        if(!mReaderSettings.GetBoolForId(130))
        {
            PopCurrentStyle();
            mTagStack.PopTag(537);
            if(mCurrentHyperlink != null) EndHyperlink();
            return false;
        }
        
		char []strongsNumber = mpDB.GetWord(strongsWordID, false);
        
		if(strongsNumber != null)
        {
			// This push is balanced by the pop after the hyperlink, so the number's script and
			// colour do not leak into later words.
			PushCurrentStyle();

			mCurrentStyle.GetCharStyle().SetScript(1);
			mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
			mCurrentStyle.okToBlendColors = false;
			SetStyle(mCurrentStyle, false);
            
            // The strongs number may have extra data to parse off, so cut off at '@'
            for(int i=0; strongsNumber[i] != '\0'; i++)
            {
                if(strongsNumber[i] == '@') 
                {
                    strongsNumber[i] = '\0';
                    break;
                }
            }
			StartHyperlink();
            
			if (mCurrentHyperlink != null)
			{
               mCurrentHyperlink.SetStrongsWordIdsHyperlink(type);
               mCurrentHyperlink.AppendStrongWordIdsHyperlink(strongsWordID);
			}
			ret = RenderWord(strongsNumber, false);
			EndHyperlink();
   			PopCurrentStyle();
        }
        
        return ret;
    }
	
	@Override
	public boolean StartHeadingTag(int headingLevel, int alignType)
    {
		if (mRenderingTable) return false;

		boolean ret = false;
		MarkPositionOkForLineBreak(false);

        PushCurrentStyle();

		otStyle heading = mStyleManager.GetStyle(2);
		// Headings need style 2 to exist. If it is missing the method returns true after the push,
		// without the line setup below.
		if(heading == null) return true;

		int tagId = 0;
        // Levels outside 1 to 6 keep style 2 and tag id 0.
        switch (headingLevel)
        {
        case 1:
			heading = mStyleManager.GetStyle(2);
			tagId = 6;
            break;
        case 2:
			heading = mStyleManager.GetStyle(3);
			tagId = 7;
            break;
        case 3:
			heading = mStyleManager.GetStyle(4);
			tagId = 8;

            break;
        case 4:
			heading = mStyleManager.GetStyle(5);
			tagId = 9;

            break;
        case 5:
			heading = mStyleManager.GetStyle(6);
			tagId = 10;
			break;
		case 6:
			heading = mStyleManager.GetStyle(7);
			tagId = 11;
            break;
        }

        // Align values 1, 2 and 3 map to paragraph align 0, 1 and 2. Other values leave the
        // style's own alignment.
        switch(alignType)
        {
        case 1:
            heading.GetParagraphStyle().SetAlign(0);
            break;
        case 2:
			if (!mWindowType.Equals("related_content_cell_view\0".toCharArray()))
				heading.GetParagraphStyle().SetAlign(1);
			else
				heading.GetParagraphStyle().SetAlign(0); // left align headings in related content cell windows
            break;
        case 3:
            heading.GetParagraphStyle().SetAlign(2);
            break;
        }
      
        // apply heading style
		if(heading != null) mCurrentStyle.AddThis(heading);
		SetStyle(mCurrentStyle, false);

        // In lightweight mode, if no word has been drawn since the location marker, mX returns to
        // the line's starting edge: the last pixel column for right-to-left, the indent for
        // left-to-right.
        if (mIsLightweight) 
        {
            if(!mWordRenderedAfterLocationMarker)
            {
                if (mRenderRightToLeft) 
                    mX = mOffscreenBufferMgr.GetWidth() - 1;
                else
    				mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
            }
        }

        if (!IsAtStartingEdge() && mHasRenderedWordOnLine)
        {
            // Any result other than 4 makes the handler return true, which also skips the indent
            // setup and tag push below.
            int result = NewLine(true, false);
            if (result != 4)
                ret = true;
        }
        
        if (!ret)
        {
            // initialize and prepare for prettyness!
            mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
            AddPadding();
            AddMargins();
            mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
            Indent();

			// The heading tag is pushed only when no user note is shown at this offset.
			if((!mDoingTagStackInitialization) && (CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))) // only do user notes if not doing tag stack check
			{
				ret = true;
			}
            else
            {
                // register the heading tag on the stack
                mTagStack.PushTag(tagId, mpParser.GetRecord(), mpParser.GetOffset());
            }
        }
        
        return ret;
    }

    @Override
    public boolean EndHeadingTag(int level)
    {
        boolean ret = false;

 		if (mRenderingTable) return false;

        int tagId = 0;
        switch (level)
        {
        case 1:
			tagId = 506;
            break;
        case 2:
			tagId = 507;
            break;
        case 3:
			tagId = 508;
			break;
		case 4:
			tagId = 509;
            break;
		case 5:
			tagId = 510;
            break;
		case 6:
			tagId = 511;
            break;
        }

        mTagStack.PopTag(tagId);

        // Alignment must be read before the pop restores the enclosing style.
        boolean heading_is_centered = (mCurrentStyle.GetParagraphStyle().Align() == 1);

		PopCurrentStyle();

        boolean centerSave = mLineBufferInfo.mCenter;
        // The heading's centering applies only to the line break that ends it. The old value is
        // restored on both paths.
        mLineBufferInfo.mCenter = heading_is_centered ? true : false;

		MarkPositionOkForLineBreak(false);
        if (NewLine(false, false) != 4)
        {
            mLineBufferInfo.mCenter = centerSave;
            ret = true;
        }
        else
        {
            mLineBufferInfo.mCenter = centerSave;

			// User notes are not shown while tags are replayed for stack initialization.
			if((!mDoingTagStackInitialization)&&(CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))) // only do user notes if not doing tag stack check
				ret = true;
        }
        return ret;
    }

	@Override
	public boolean StartJesusWordsTag()
    {
		if (mRenderingTable) return false;
		else
		{
			mTagStack.PushTag(14, mpParser.GetRecord(), mpParser.GetOffset());
			PushCurrentStyle();
			mCurrentStyle.GetCharStyle().Foreground().Copy(GetWordsOfJesusColor());
			SetStyle(mCurrentStyle, false);
		}

        return false;
    }
    
	@Override
	public boolean EndJesusWordsTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(514);
		PopCurrentStyle();
        return false;
    }
	
	@Override
	public boolean StartBoldTag()
    {
 		if (mRenderingTable) return false;
		mInBoldTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<b>\0".toCharArray());
		mTagStack.PushTag(2, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
		return false;
    }
	
	@Override
	public boolean EndBoldTag()
    {
		if (mRenderingTable) return false;
		mInBoldTag = false;
		if(mRenderingTable) mTable.AppendCellWord("</b>\0".toCharArray());
		mTagStack.PopTag(502);
		PopCurrentStyle();
        return false;
    }

	@Override
	public boolean StartCurrentHitSearchResultsMatch()
    {
 		if (mRenderingTable) return false;

		mTagStack.PushTag(56, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mHighlightSearchResult = true;
        // Both match kinds set the highlight; this flag tells the current hit apart from other
        // matches.
        mUseCurrentHitHighlightForSearchResult = true;
        return false;
    }
	
	@Override
	public boolean EndCurrentHitSearchResultsMatch()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(556);
		PopCurrentStyle();
		mHighlightSearchResult = false;
        mUseCurrentHitHighlightForSearchResult = false;
        return false;
    }

	@Override
	public boolean StartSearchResultsMatch()
    {
 		if (mRenderingTable) return false;

		mTagStack.PushTag(36, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mHighlightSearchResult = true;
        // Clearing the current-hit flag here keeps a previous current-hit match from changing this
        // one.
        mUseCurrentHitHighlightForSearchResult = false;
        return false;
    }
	
	@Override
	public boolean EndSearchResultsMatch()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(536);
		PopCurrentStyle();
		mHighlightSearchResult = false;
        return false;
    }

	@Override
	public boolean StartItalicTag()
    {
 		if (mRenderingTable) return false;

		mInItalicTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<i>\0".toCharArray());
		mTagStack.PushTag(3, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetItalic(true);
		SetStyle(mCurrentStyle, false);
		return false;
    }
	
	@Override
	public boolean EndItalicTag()
    {
 		if (mRenderingTable) return false;

		mInItalicTag = false;
		if(mRenderingTable) mTable.AppendCellWord("</i>\0".toCharArray());
		mTagStack.PopTag(503);
		PopCurrentStyle();
		return false;
    }
    
    @Override
    public boolean StartSpanTag(otColor fontColor, int styleId)
    {
		if (mRenderingTable) return false;

		mTagStack.PushTag(50, mpParser.GetRecord(), mpParser.GetOffset());
        PushCurrentStyle();
        
        // Indent and padding are redone only when a colour or style actually changed.
        boolean stylepushed = false;
        if(fontColor != null)
        {
            stylepushed = true;
            mCurrentStyle.GetCharStyle().Foreground().Copy(fontColor);
        }
        
        // Style 19 applies to every span. A class style added afterwards is layered on top of it.
        otStyle style = mStyleManager.GetStyle(19);
         if(style != null) 
         {
             stylepushed = true;
             mCurrentStyle.AddThis(style);
         }
        
        if(styleId > -1)
        {
            // The class name is the word with a leading dot, so "note" is looked up as ".note". A
            // styleId of -1 or less means no class.
            otString class_type = new otString(mpDB.GetWord(styleId, false));
            class_type.InsertAt(0, ".\0".toCharArray());
            style = mStyleManager.GetStyle(class_type);
            if(style != null) 
            {
                stylepushed = true;
                mCurrentStyle.AddThis(style);
            }
        }
        
        if(stylepushed)
        {
            SetStyle(mCurrentStyle, false);
		    Indent();
			AddPadding();
        }
         
        return false;
    }
	
	@Override
	public boolean EndSpanTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(550);
		PopCurrentStyle();
        return false;
    }
	
	@Override
	public boolean StartSubTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PushTag(15, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetScript(2);
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
        return false;
    }
    
	@Override
	public boolean EndSubTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(515);
		PopCurrentStyle();
		// Flags a break mark after the next word so that no break falls between the subscript and
		// the word after it.
		mTurnOnMarkForLineBreakAfterNextWord = true; // kludge: added to keep this and following word together
        return false;
    }
	
	@Override
	public boolean StartSupTag()
    {
 		if (mRenderingTable) return false;

		mInSuperscriptTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<sup>\0".toCharArray());
		mTagStack.PushTag(16, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetScript(1);
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
        return false;
    }
	
	@Override
	public boolean EndSupTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("</sup>\0".toCharArray());

		mInSuperscriptTag = false;

		mTagStack.PopTag(516);
		PopCurrentStyle();
		mTurnOnMarkForLineBreakAfterNextWord = true; // kludge: added to keep this and following word together
        return false;
    }

	@Override
	public boolean StartSmallCapsTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("<sc>\0".toCharArray());

		mInSmallcapsTag = true;
		mTagStack.PushTag(17, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetSmallcaps(true);
		SetStyle(mCurrentStyle,false);
        return false;
    }
	
	@Override
	public boolean EndSmallCapsTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("</sc>\0".toCharArray());

		mInSmallcapsTag = false;
		mTagStack.PopTag(517);
		PopCurrentStyle();

		// Same keep-together flag as for sub and sup.
		mTurnOnMarkForLineBreakAfterNextWord = true;
        return false;
    }

    @Override
    public boolean StartChapterTag(otString chapterParam)
    {
        // Always returns true; the chapter number is drawn separately by DoChapterDropCap.
        return true;
    }

    public void DoChapterDropCap()
    {
        otStyle chapterNumStyle = mStyleManager.GetStyle(28);
		if((chapterNumStyle != null)&&(chapterNumStyle.GetParagraphStyle().Visible() != 0))
		{
            if (mRenderRightToLeft)
            {
                // Right-to-left drop caps start at the full buffer width. Left-to-right ones are
                // placed after the top margin, margins and indent.
                mX = mOffscreenBufferMgr.GetWidth();
            }
			else
			{
			    mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
			    AddTopMargin();
			    AddMargins();
			    mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
			    Indent();

			    // Margins can push the start left of the buffer, so mX is clamped to 0.
			    if (mX < 0)
				    mX = 0;
			}
		    
			PushCurrentStyle();
			mCurrentStyle.AddThis(chapterNumStyle);
			SetStyle(mCurrentStyle, false);

			// The drop cap is drawn with no baseline shift.
			mBaselineRenderingOffset = 0;

            boolean oldValue = mDontReverseRTLwords;
            // Chapter digits must not be reversed in right-to-left text; the old setting is
            // restored after rendering.
            mDontReverseRTLwords = true;
			char []word = mChapterNum.GetWCHARPtr();
			RenderWord(word, false);
			PopCurrentStyle();
            mDontReverseRTLwords = oldValue;
		}
    }
    
    @Override
    public boolean StartPoetryTag(int level)
    {
        boolean ret = false;
 		if (mRenderingTable) return false;

		MarkPositionOkForLineBreak(false);

        mSpaceOk = true;

		if (!IsAtStartingEdge())
        {
			int result = NewLine(true, false, true);
			if (result != 4)
				ret = true;
		}
		
		if(!ret)
        {
			boolean isSearchResults = false;

			otIDataSource ds = mpDB.GetDataSource();
			if (ds != null)
				isSearchResults = (ds.GetUserCategory01() == 262144);

			mTagStack.PushTag(43, mpParser.GetRecord(), mpParser.GetOffset());
			
			long winId = GetEngineId();
			// Style 13 is the default. Ids 11 and 16 share the window2 and POPUP styles, and ids
			// 12 and 14 share the related-content style.
			otStyle poetry = mStyleManager.GetStyle(13);
            
            if(winId == 1) poetry = mStyleManager.GetStyle("WINDOW1\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 2) poetry = mStyleManager.GetStyle("window2\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 20) poetry = mStyleManager.GetStyle("POPUP\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 11)  poetry = mStyleManager.GetStyle("window2\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 16)  poetry = mStyleManager.GetStyle("POPUP\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 14)  poetry = mStyleManager.GetStyle("RELATED_CONTENT_CELL_VIEW\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 12)  poetry = mStyleManager.GetStyle("RELATED_CONTENT_CELL_VIEW\0".toCharArray(), "POETRY\0".toCharArray());

			PushCurrentStyle();
			mCurrentStyle.AddThis(poetry);
			SetStyle(mCurrentStyle, false);
      
            int interJustifyWordWrapThreshold;
            // use paddingLeft value for the word wrapping center, then apply indent
            if(mCurrentStyle.GetParagraphStyle().FlagIsSet(17))
                interJustifyWordWrapThreshold = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
            else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(16))
                interJustifyWordWrapThreshold = (int)((float)mCurrentStyle.GetParagraphStyle().LeftPadding()/100.0f * (float)mOffscreenBufferMgr.GetWidth());
            else
                interJustifyWordWrapThreshold = mCurrentStyle.GetParagraphStyle().LeftPadding();

            int indentIncrement;
            // Same units rule for the indent, using flags 2 (em) and 1 (percent).
            if(mCurrentStyle.GetParagraphStyle().FlagIsSet(2)) 
                indentIncrement = GetEM(mCurrentStyle.GetParagraphStyle().Indent());
            else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(1)) 
				indentIncrement = (int)((float)mCurrentStyle.GetParagraphStyle().Indent()/100.0f * (float)mOffscreenBufferMgr.GetWidth());
            else 
                indentIncrement = mCurrentStyle.GetParagraphStyle().Indent();

            // Each level steps by indent plus padding. With indent 20 and threshold 32, level 2
            // gives mX 104 and a wrap indent of 136.
            indentIncrement += interJustifyWordWrapThreshold;
			// During tag-stack initialization the layout fields are left alone, so replaying tags
			// does not move the current line.
			if (mDoingTagStackInitialization == false)
			{
				mX = level * indentIncrement; // set indent
				mLineBufferInfo.mLineInfo.mPixelIndentAmount = mX; // set indent more permanently
				mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = true; // set word wrap space var
				mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = mX + interJustifyWordWrapThreshold; // set word wrap space value
			}
            
            if(!isSearchResults)
		    {
			    if (mCurrentRenderingLocation.GetBook() > 0)
				    AddHighlightsForBCV(mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());

                mHighlightStartingXPos = mX;
		    }
            UpdateHighlightXPosition(mHighlightStartingXPos);
        }
        
        return ret;
    }

    @Override
    public boolean EndPoetryTag()
    {
 		if (mRenderingTable) return false;
		PopCurrentStyle();
		mTagStack.PopTag(543);
		mTurnOnMarkForLineBreakAfterNextWord = true;
		// Clears the poetry wrap indent so later lines wrap at the normal edge. The pixel indent
		// itself is not reset here.
		if(mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet) // turn off padding
		{
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false; // turn off padding
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
		}

        return false;
    }
}
