package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.screens.otScreenMgr;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine
implements IContentTabRootObject, ScrollingResetListener
{
	@Override
	public boolean 		EndTableDataTag()
	{
		boolean rv = false;
		if(mTable != null){
			mTable.EndCell();
		} 
		// The tag is popped only during tag stack setup or when no user notes were shown here.
		// Otherwise it stays on the stack and true is returned.
		if(mDoingTagStackInitialization||(!CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))){
			mTagStack.PopTag(546);
		} else{
			rv = true;
		}
		return rv;
	}

	@Override
	public boolean 		VerseLocationMarker(int book, int chapter, int verse)
	{
		boolean showButton = false;
		boolean newLine = true;
		mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = false;
			// In mode 19 only the first verse marker renders; the next one ends the line and
			// stops.
			if(mRenderOneTagSection == 19){
				if(mRenderOneTagSectionCount >= 1){
					NewLine(false,false);
					return newLine;
				} else{
					mRenderOneTagSectionCount++;
				} 
			} 
			// With setting 172 and user category bit 1, every verse begins a new line. A NewLine
			// result of 4 lets rendering go on.
			if(mReaderSettings.GetBoolForId(172 )&&((mpDoc.GetUserCategories() & 1L) != 0L)){
				boolean wasStartingEdge = IsAtStartingEdge();
				Space(1,false);
				if((!wasStartingEdge)&&(NewLine(true,false) != 4)){
					return newLine;
				} 
			} 
			if(mCurrentRenderingLocation.GetBook() > 0){
				PruneBCVHighlights();
			} 
			// A highlight ends at a verse boundary. Without overdraw support, the rest of the line
			// buffer from mX is erased to the back color.
			if(mHighlightOn){
				PopCurrentStyle();
				mHighlightOn = false;
				if(mLineBuffer != null && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights()){
					GetLineBufferDrawPrimitives().SetBackColor(GetBackColor());
					GetLineBufferDrawPrimitives().Erase(mX,0,mLineBufferWidth,mLineBufferHeight);
				} 
				mEraseFullLineBufferHeight = true;
				ClearHighlightFromStyles();
			} 
			if(mSpaceOk){
				Space(1,false);
			} 
			GetButtonToRender(book,chapter,verse);
			if(ShouldRenderButton(book,chapter,verse)){
				showButton = true;
				RenderButton(book,chapter,verse);
			} 
			mCurrentRenderingLocation.SetVerse(book,chapter,verse);
			// No break is allowed between the verse marker and its first word; marking resumes
			// after that word.
			mTurnOffMarkForLineBreak = true;
			mTurnOnMarkForLineBreakAfterNextWord = true;
			mWordRenderedAfterLocationMarker = true;
			mLastLocationRecord = mpParser.GetRecord();
			mLastLocationOffset = mpParser.GetOffset();
			if(showButton){
				int newLineResult = NewLine(true,false);
				if((mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager)||(newLineResult == 1)){
					mJustRenderedTEButtonAtLocation = null;
				} 
				if(newLineResult != 4){
					return newLine;
				} 
			} 
		// False means the caller keeps rendering; true means a line break ended this marker.
		newLine = false;
		return newLine;
	}

	@Override
	public boolean 		EndOfDocument()
	{
		mEndOfDocument = true;
		MarkPositionOkForLineBreak(false);
		if(mReadingButtonAtLastVerseEver){
			// last verse of the last book
			GetButtonToRender(66,22,21);
			if(mRenderOnNextVerseLocation != null){
				RenderButton(66,22,21);
			} 
			mJustRenderedTEButtonAtLocation = null;
		} 
		// The pending line is flushed. At the starting edge a line is only added if the parser has
		// moved past the end of the offscreen buffer.
		if(!IsAtStartingEdge()){
			NewLine(false,false);
		} else{
			int recordAtEndOfOffscreen = mOffscreenBufferMgr.GetRecordAtEnd();
			int offsetAtEndOfOffscreen = mOffscreenBufferMgr.GetOffsetAtEnd();
			if((mpParser.GetRecord() != recordAtEndOfOffscreen)||(mpParser.GetOffset() != offsetAtEndOfOffscreen)){
				NewLine(false,false);
			} 
		} 
		mEndOfDocument = false;
		return false;
	}

	public void 		MarkPositionOkForLineBreak(boolean fromText)
	{
		// While marks are off, finished words wait in mTempLineWordContext until the next allowed
		// break.
		if(!mTurnOffMarkForLineBreak){
			// Everything saved here is where the line is torn back to when a later word doesn't
			// fit.
			mMarkSetForLineBreak = true;
			mLastBreakingPoint = mX;
			// Heights from the non-breaking section count toward the line only once a break is
			// allowed, and then reset to 0.
			if(mMaxHeightLineInNonBreakingSection > mMaxHeightLine){
				mMaxHeightLine = mMaxHeightLineInNonBreakingSection;
			} 
			if(mMaxAscenderInNonBreakingSection > mMaxAscender){
				mMaxAscender = mMaxAscenderInNonBreakingSection;
			} 
			if(mMaxDescenderInNonBreakingSection > mMaxDescender){
				mMaxDescender = mMaxDescenderInNonBreakingSection;
			} 
			mMaxHeightLineInNonBreakingSection = mMaxDescenderInNonBreakingSection = mMaxAscenderInNonBreakingSection = 0;
			if(mHyperlinkContextAtOkPortionOfLine != mCurrentHyperlink){
				mHyperlinkContextAtOkPortionOfLine = null;
				mHyperlinkContextAtOkPortionOfLine = mCurrentHyperlink;
			} 
			mInHyperlinkAtOkPortionOfLine = mInHyperlink;
			mTagStackAtOkPortionOfLine.CopyFrom(mTagStack);
			mRecordAtOkPortionOfLine = mpParser.GetRecord();
			mOffsetAtOkPortionOfLine = mpParser.GetOffset();
			if(fromText||mWordRenderedAfterLocationMarker){
				mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
			} 
			// Only a word with a non-negative x and a positive width is recorded.
			if((mCurrentWordContext != null)&&(mCurrentWordContext.mX >= 0)&&(mCurrentWordContext.mWidth > 0)&&((mTrackWordContext)||((mTrackHyperlinks)&&(mInHyperlink))||((mCurrentWordContext != null)&&(mCurrentWordContext.mWidth > 0)))){
				// Held words go in before the current word so the line keeps its reading order.
				for(int i = 0; i < mTempLineWordContext.Length(); i++){
					mLineBufferInfo.mLineWordContext.Append(mTempLineWordContext.GetAt(i));
				}

				mTempLineWordContext.Clear();
				AppendCurrentWordToLineWordContext();
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			} 
		} else{
			if((mCurrentWordContext != null)&&(mCurrentWordContext.mX >= 0)&&(mCurrentWordContext.mWidth > 0)&&((mTrackWordContext)||((mTrackHyperlinks)&&(mInHyperlink))||((mCurrentWordContext != null)&&(mCurrentWordContext.mWidth > 0)))){
				AppendCurrentWordToWordContext(mTempLineWordContext);
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			} 
		}
	}

	public int 			GetEM(int amount)
	{
		// This fallback width is used when there is no line buffer or no draw primitives.
		int charW = 20;
			if(mLineBuffer != null){
				otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
				if(pDrawPrimitives != null){
					// The font is saved and restored so measuring with font 110 leaves the line
					// buffer's font unchanged.
					otFont oldFont = new otFont();
					oldFont.Copy(pDrawPrimitives.GetFont());
					pDrawPrimitives.SetFont(mReaderSettings.GetFontForId(110));
					charW = pDrawPrimitives.GetStringWidth("W\0".toCharArray(),1);
					pDrawPrimitives.SetFont(oldFont);
				} 
				int w = mOffscreenBufferMgr.GetWidth();
				int h = otScreenMgr.Instance().GetScreenHeight();
				// on smaller screens the em is scaled relative to a 768 pixel reference width
				if((w < 1024)&&(h < 1024)){
					// Integer math runs first: amount 2 and a "W" 12 wide give 24 / 768 = 0.03125;
					// on a 600 wide buffer that is an em of 18.
					float precent = amount * charW / 768.0F;
					charW = (int)(mOffscreenBufferMgr.GetWidth() * precent);
				} else{
					charW =amount *charW;
				}
			} 
		return charW;
	}

	/**
	 * Like GetEM but without screen scaling: amount 3 with a "W" 12 wide gives 36.
	 */
	public int 			GetRealEM(int amount)
	{
		int charW = 20;
			otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
			if(pDrawPrimitives != null){
				otFont oldFont = new otFont();
				oldFont.Copy(pDrawPrimitives.GetFont());
				pDrawPrimitives.SetFont(mReaderSettings.GetFontForId(110));
				charW = pDrawPrimitives.GetStringWidth("W\0".toCharArray(),1);
				pDrawPrimitives.SetFont(oldFont);
			} 
			charW = (amount * charW);
		return charW;
	}
	public void 		Indent()
	{
		int indentAmount = 0;
			// Every indent is halved. Flag 2 counts in ems, flag 1 in percent of buffer width (10
			// percent of 600 gives 30), otherwise in pixels.
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(2)){
				indentAmount = GetEM(mCurrentStyle.GetParagraphStyle().Indent()) / 2;
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(1)){
					indentAmount = (int)(mCurrentStyle.GetParagraphStyle().Indent() / 100.0F * mOffscreenBufferMgr.GetWidth()) / 2;
				} else{
					if(mCurrentStyle.GetParagraphStyle().IsSetIndent()){
						indentAmount = mCurrentStyle.GetParagraphStyle().Indent() / 2;
					} 
				}
			} 
			// In right-to-left rendering the pen moves left, so the indent is subtracted.
			if(mRenderRightToLeft){
				mX -= indentAmount;
			} else{
				mX += indentAmount;
			} 
	}

	/**
	 * This assigns the indent and AddMargins adds to it, so padding must be applied before margins
	 * or the margin is lost.
	 */
	public void 		AddPadding()
	{
		if((mCurrentStyle != null)&&(mCurrentStyle.GetParagraphStyle().IsSetLeftPadding())){
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(17)){
				mLineBufferInfo.mLineInfo.mPixelIndentAmount = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(16)){
					mLineBufferInfo.mLineInfo.mPixelIndentAmount = (int)(mCurrentStyle.GetParagraphStyle().LeftPadding() / 100.0F * mOffscreenBufferMgr.GetWidth());
				} else{
					mLineBufferInfo.mLineInfo.mPixelIndentAmount = mCurrentStyle.GetParagraphStyle().LeftPadding();
				}
			} 
		} 
	}

	public void 		AddMargins()
	{
		if((mCurrentStyle != null)&&(mCurrentStyle.GetParagraphStyle().IsSetLeftMargin())){
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(5)){
				mLineBufferInfo.mLineInfo.mPixelIndentAmount += GetEM(mCurrentStyle.GetParagraphStyle().LeftMargin());
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(4)){
					mLineBufferInfo.mLineInfo.mPixelIndentAmount += (int)(mCurrentStyle.GetParagraphStyle().LeftMargin() / 100.0F * mOffscreenBufferMgr.GetWidth());
				} else{
					if(mCurrentStyle.GetParagraphStyle().IsSetLeftMargin()){
						mLineBufferInfo.mLineInfo.mPixelIndentAmount += mCurrentStyle.GetParagraphStyle().LeftMargin();
					} 
				}
			} 
		} 
	}

	public void 		AddTopMargin()
	{
			int numLines = 0;
			if(mCurrentStyle.GetParagraphStyle().IsSetTopMargin()){
				// Flag 9 turns pixels into whole line breaks: 30 / 14 + 1 gives 3. It always gives
				// at least one line, even for a margin of 0.
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(9)){
					numLines = mCurrentStyle.GetParagraphStyle().TopMargin();
					otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
					otString str = new otString();
					str.Append("W\0".toCharArray());
					int lineHeight =  pDrawPrimitives.GetStringHeight(str);
					numLines = numLines / lineHeight + 1;
				} else{
					// Flag 10 takes a percent of miHeight and converts it to lines the same way.
					if(mCurrentStyle.GetParagraphStyle().FlagIsSet(10)){
						numLines = (int)(mCurrentStyle.GetParagraphStyle().TopMargin() / 100.0F * miHeight);
						otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
						otString str = new otString();
						str.Append("W\0".toCharArray());
						int lineHeight =  pDrawPrimitives.GetStringHeight(str);
						numLines = numLines / lineHeight + 1;
					} else{
						// Flag 11 takes the value as a line count. With no flag, numLines stays 0
						// and nothing is added.
						if(mCurrentStyle.GetParagraphStyle().FlagIsSet(11)){
							numLines = mCurrentStyle.GetParagraphStyle().TopMargin();
						} 
					}
				}
				for(int i = 0;i < numLines;i++){
					BrTag();
				}

			} 
	}

	public void 		AddBottomMargin()
	{
			if(mCurrentStyle.GetParagraphStyle().IsSetBottomMargin()){
				int numLines = 0;
				// Flags 12 to 14 follow the same pixel, percent and line rules as the top margin.
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(12)){
					numLines = mCurrentStyle.GetParagraphStyle().BottomMargin();
					otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
					otString str = new otString();
					str.Append("W\0".toCharArray());
					int lineHeight =  pDrawPrimitives.GetStringHeight(str);
					numLines = numLines / lineHeight + 1;
				} else{
					if(mCurrentStyle.GetParagraphStyle().FlagIsSet(13)){
						numLines = (int)(mCurrentStyle.GetParagraphStyle().BottomMargin() / 100.0F * miHeight);
						otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
						otString str = new otString();
						str.Append("W\0".toCharArray());
						int lineHeight =  pDrawPrimitives.GetStringHeight(str);
						numLines = numLines / lineHeight + 1;
					} else{
						if(mCurrentStyle.GetParagraphStyle().FlagIsSet(14)){
							numLines = mCurrentStyle.GetParagraphStyle().BottomMargin();
						} 
					}
				}
				for(int i = 0;i < numLines;i++){
					BrTag();
				}

			} 
	}

	public int 			NewLine(boolean SoftLineBreak, boolean atEndOfPageTag)
	{
		// The third argument defaults to false.
		return NewLine(SoftLineBreak, atEndOfPageTag, false);
	}

	protected boolean 	mInHyperlinkAtOkPortionOfLine;
	protected int 		mLastBreakingPoint;
	protected int 		mOffsetAtOkPortionOfLine;
	protected int 		mRecordAtOkPortionOfLine;
	protected LineBufferInfo 	mLineBufferInfo = new LineBufferInfo();
	protected TableImage 		mTable = null;
	protected int 		mRenderOneTagSection;
	protected int 		mRenderOneTagSectionCount;
	protected boolean 	mSpaceOk; // render a space at the next chance
	protected int 		mX;
	public otImage	mLineBuffer;
	protected int 		mLineBufferWidth;
	protected int 		mLineBufferHeight;
	protected int 		mMaxHeightLine;
	protected int 		mMaxAscender;
	protected int 		mMaxDescender;
	protected int 		mMaxHeightLineInNonBreakingSection;
	protected int 		mMaxDescenderInNonBreakingSection;
	protected int 		mMaxAscenderInNonBreakingSection;
	protected boolean 	mTurnOffMarkForLineBreak;
	protected boolean 	mTurnOnMarkForLineBreakAfterNextWord;
	protected boolean 	mMarkSetForLineBreak; // means that we will be tearing up to the last mark set if a word does not fit in the currently line buffer

	protected boolean 	mDoingTagStackInitialization;
	protected TextEngineDataParser			mpParser;
	protected otDocument 			mpDoc;
	protected MultiColumnOffscreenBufferManager 	mMultiColumnOffscreenBufferManager;
	protected IOffscreenBufferManager 				mOffscreenBufferMgr;
	protected otMutableArray<otObject> 				mTempLineWordContext; // used to store wordContext(s) in current uncommitted line
	protected WordContext 				mCurrentWordContext; // used to store wordContext in current uncommitted word
	protected boolean 					mInHyperlink; // true when rendering words that are part of a hyperlink.
	protected otBookLocation 			mCurrentRenderingLocation;
	protected boolean 					mTrackWordContext;
	protected boolean 					mTrackHyperlinks;
	protected boolean 					mWordRenderedAfterLocationMarker;
	protected otStyle					mCurrentStyle;
	protected TagStack 					mTagStack;
	protected TagStack 					mTagStackAtOkPortionOfLine;
	protected HyperlinkContext 			mHyperlinkContextAtOkPortionOfLine; // n.b. mInHyperlinkAtOkPortionOfLine should already be being tracked too
	protected HyperlinkContext 			mCurrentHyperlink;
	protected int 						mLastLocationRecord;
	protected int 						mLastLocationOffset;
	protected boolean 					mRenderRightToLeft;
	protected boolean 					mEraseFullLineBufferHeight;
	protected boolean 					mHighlightOn; // true while a highlight style is pushed
	protected boolean 					mEndOfDocument; // true while EndOfDocument() is being handled
	protected boolean 					mReadingButtonAtLastVerseEver;	
	protected TEButton  		mRenderOnNextVerseLocation;
	protected otReaderSettings          mReaderSettings;
	protected otBookLocation 			mJustRenderedTEButtonAtLocation;

}
