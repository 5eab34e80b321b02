package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedHighlighter;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements
		IContentTabRootObject, ScrollingResetListener {

//strings and tag information buffered for parsing and rendering info about tags that are starting
   protected otString mIntOriginalWord;

	
   protected int mX;
   protected int mY;
	protected int mStylePushPopCount=0;
	
	protected LineBufferInfo mLineBufferInfo=new LineBufferInfo();

	protected TableImage mTable=null;
	protected boolean mRenderingTable=false;
	protected boolean mSpaceOk;
	protected int mLineBufferWidth;
	protected int mMaxAscender;
	protected int mMaxDescender;
	protected boolean mDoingTagStackInitialization;
	protected TextEngineDataParser mpParser;
	protected boolean mInHyperlink;
	protected boolean mDontReverseRTLwords;
	protected boolean mHasRenderedWordOnLine;

	//text rendering states that need to be maintained
	protected otStyle mCurrentStyle;
	protected otStack mStyleStack;
	protected boolean mRenderRightToLeft;
	protected boolean mEraseFullLineBufferHeight;
	public boolean mIsChinese;
	
	
	//highlights active on the current line
	protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mActiveROHighlights;
	protected boolean mInInterlinearTag;
	
	protected otReaderSettings mReaderSettings;



   	public void PushCurrentStyle()
	{
		// The pushed entry is a copy, so later edits to mCurrentStyle do not alter the saved
		// style.
		otStyle rs=otStyle.CreateFromPool();
		rs.CopyFrom(mCurrentStyle);
		
		mStyleStack.Push(rs);
		mStylePushPopCount++;
	}
	
	public void PopCurrentStyle()
		{
			
			otAutoReleasePool pool = new otAutoReleasePool();
			
			otStyle rs;
			rs=(otStyle)mStyleStack.Pop();
			// If the stack yields null, the style is left unchanged, but the push/pop count still
			// drops.
			if(rs!=null){
				mCurrentStyle.CopyFrom(rs);
				SetStyle(mCurrentStyle,false,true);
			}

			mStylePushPopCount--;
	}
	
	
public void StrokeHighlighter(otManagedHighlighter highlighter,int startX,int numBrushHighlights)
{
if (highlighter==null)
	return;
if (mLineBufferInfo.mDoFalseRender)
	return;
		
//only stroke a screen line of styled text if we rendered a word
if (!mHasRenderedWordOnLine)
	return;
	if (highlighter==null)
		return;
	if (NoOverdrawHighlights(highlighter))
		return;
	

otDrawPrimitives draw;
int lineAscent;
int	lineDescent;

draw=GetLineBufferDrawPrimitives();
lineAscent=mMaxAscender;
lineDescent=mMaxDescender;
// Before any word has set the line metrics, the current font's ascender and descender size the
// highlight.
if(lineAscent<=0)
{
	lineAscent = draw.GetCurrentFontAscender();
	lineDescent = draw.GetCurrentFontDescender();
	
}


boolean darkBackground;
darkBackground=false;

otColor bg;
bg=draw.GetBackColor();
if(bg!=null && bg.GetAlpha()>0)
{
	int lum;
	// Plain average of the channels; (30+60+90)/3 = 60 is below 64 and counts as dark.
	lum=(bg.GetR()+bg.GetG()+bg.GetB()) / 3;
	if(lum<64)
		darkBackground=true;
	else
		darkBackground=false;
}

// Multiplying onto a dark background would leave the highlight close to black, so it is composed
// without multiply there.
boolean alphaComposeWithMultiply=true;
if(darkBackground)
	alphaComposeWithMultiply=false;

// Right to left, the highlight runs from mX to the buffer's right edge; left to right, it runs
// from startX to mX.
if(mRenderRightToLeft)
	draw.DrawHighlightLine(mX,mY-lineAscent,mLineBufferWidth-mX,lineAscent+lineDescent,mY,highlighter,mLineBufferInfo.endOfLineOffset,alphaComposeWithMultiply);
else
	draw.DrawHighlightLine(startX,mY-lineAscent,mX-startX,lineAscent+lineDescent,mY,highlighter,mLineBufferInfo.endOfLineOffset,alphaComposeWithMultiply);

}




//*******************************************************************************

public boolean NoOverdrawHighlights(otManagedHighlighter highlighter)
{
	// True only when the primitives have no general overdraw and also lack overdraw for this kind
	// of highlighter. FillActiveHighlights paints such highlights as a background fill, so they
	// are not stroked here.
	return (!GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() &&
				          (
				            (highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights())  ||
				            (highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights())  ||
				            (highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
				          )		
		      );
}



//*******************************************************************************
public void StrokeActiveHighlights()
{

	otAutoReleasePool pool = new otAutoReleasePool();


	int numBrushHighlights;
	numBrushHighlights=0;

	int len;
	SingleLineHighlight slHighlight;
	otManagedAnnotation annotation;
	otManagedHighlighter highlighter;
	
	len=mActiveBCVHighlights.Length();
	// numBrushHighlights is a running count carried across both lists, so RO brush highlights
	// continue the BCV numbering.
	for(int i=0; i<len; i++){
		slHighlight=mActiveBCVHighlights.GetAt(i);
		       annotation = slHighlight.GetAnnotation();
		        if(annotation!=null){
		        highlighter=annotation.GetCachedHighlighter();
		        if(highlighter!=null){
		            
		            if(highlighter.IsBrushHighlighter()){
		                numBrushHighlights++;
		            }           
		            
		            StrokeHighlighter(highlighter,slHighlight.mX,numBrushHighlights);
		            
		        }
		        }
	}
	
	len=mActiveROHighlights.Length();
	for(int i=0; i<len; i++){
		slHighlight=mActiveROHighlights.GetAt(i);
		       annotation = slHighlight.GetAnnotation();
		        highlighter=annotation.GetCachedHighlighter();
		        if(highlighter!=null){
		            
		            if(highlighter.IsBrushHighlighter()){
		                numBrushHighlights++;
		            }           
		            
		            StrokeHighlighter(highlighter,slHighlight.mX,numBrushHighlights);
		            
		        }
	}

}


public void FillActiveHighlights(otDrawPrimitives draw,int x,int y,int width,int height)
{

	// With general overdraw, highlights are stroked over the text by StrokeActiveHighlights
	// instead of filled here.
	if (GetLineBufferDrawPrimitives().SupportsOverdrawHighlights())
		return;

	if(mActiveROHighlights.Length()==0 && mActiveBCVHighlights.Length()==0)
		return;

	//save the original background color, blend the highlight colors over it,
	//fill the cell line with the blended color and restore the original
	SingleLineHighlight ahl;
	otColor saveBackColor=null;
	otColor safeCopyColor=null;
	otColor highlightColor=null;
	otManagedAnnotation annotation;
	otManagedHighlighter highlighter;

	int len;
	len=mActiveBCVHighlights.Length();
	for(int i=0; i<len; i++){
		ahl=mActiveBCVHighlights.GetAt(i);
		annotation = ahl.GetAnnotation();
		if(annotation!=null){
			highlighter=annotation.GetCachedHighlighter();
			if(highlighter!=null){
            if(
             (highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights())  ||
             (highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights())  ||
             (highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
            )
            {
				// The background is saved only once. highlightColor starts as that background, and
				// each qualifying highlight is blended over the result, BCV highlights first and
				// then RO.
				if(saveBackColor==null){
					saveBackColor=new otColor();
					saveBackColor.Copy(draw.GetBackColor());
				}
				if(safeCopyColor==null)
					safeCopyColor=new otColor();
				if(highlightColor==null)
				{
					highlightColor=new otColor();
					highlightColor.Copy(draw.GetBackColor());
				}


				otColor curHighlightColor;
				curHighlightColor=highlighter.GetColor();
				safeCopyColor.Copy(curHighlightColor);
				// Alpha runs from 40 to 255 as intensity goes from 0 to 100, so even intensity 0
				// leaves a faint tint. Intensity 50 gives 40+215*50/100 = 147, with integer
				// division truncating. The long casts keep 215*intensity from overflowing int.
				safeCopyColor.SetAlpha((int) ((long)40+(long)215* highlighter.GetIntensity(true) / (long)100)  );
				highlightColor.BlendWithColor(safeCopyColor,true);
            }
			}
		}
	}


	len=mActiveROHighlights.Length();
	for(int i=0; i<len; i++) {
		ahl = mActiveROHighlights.GetAt(i);
		annotation = ahl.GetAnnotation();
		highlighter = annotation.GetCachedHighlighter();

		if (highlighter != null) {

			if (
					(highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights()) ||
							(highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights()) ||
							(highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
					) {
				if (saveBackColor == null) {
					saveBackColor = new otColor();
					saveBackColor.Copy(draw.GetBackColor());
				}
				if (safeCopyColor == null)
					safeCopyColor = new otColor();
				if (highlightColor == null) {
					highlightColor = new otColor();
					highlightColor.Copy(draw.GetBackColor());
				}

				otColor curHighlightColor;
				curHighlightColor = highlighter.GetColor();
				safeCopyColor.Copy(curHighlightColor);
				safeCopyColor.SetAlpha((int) ((long) 40 + (long) 215 * highlighter.GetIntensity(true) / (long) 100));
				highlightColor.BlendWithColor(safeCopyColor, true);
			}

		}
	}

	if(highlightColor!=null) {
		draw.SetBackColor(highlightColor);
	}

	draw.FillRect(x,y,width+1,height);
	if(saveBackColor!=null)
		draw.SetBackColor(saveBackColor);
		
		// This is set whenever either list is non-empty, even if no highlighter qualified for the
		// fill.
		mEraseFullLineBufferHeight=true;
	


	return;
}

@Override
public boolean NoSpaceAfterWord()
{
	// Clears the pending space. It always returns false, so OR-ing it into done never changes the
	// result.
	mSpaceOk = false;
	return false;
}

@Override
public boolean RenderCompressedWord(int wordId)
{

	return false;
}

@Override
public boolean DecompressWord()
{
	return true;
}

/*
 * Handles rendering of tags in reveal format
 */

@Override
public boolean RevielWordDBCode(char[] code)
{
	// The code is rendered as a bracketed marker in bold script-1 text. The three pieces are glued
	// together by NoSpaceAfterWord, and the style is popped even when the line fills up.
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().brown);
	SetStyle(mCurrentStyle,false);

	boolean done;
	// Literals end in \0 to match the terminated arrays measured with wstrlen.
	done = RenderWord("[W-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(code,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielStartTagDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy(  mReaderSettings.GetColors().red);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("<\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(">\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielEndTagDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().red);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("</\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(">\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}


@Override
public boolean RevielNoSpaceAfterWordDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().darkGreen);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[NSAW-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielLiteralDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().orange);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[Lit-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielLocationDBCodes(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().purple);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[Loc-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}


public int GetAdjustedGlyphOffset(int offset)
{

	//scale the glyph offset by the current font size
	double y = offset*(mCurrentStyle.GetCharStyle().Size()/80d);
	// The offset is scaled by size*1.6/80, which equals size/50: offset 100 at size 10 gives 20.
	y = offset*(mCurrentStyle.GetCharStyle().Size()*1.6/80d);
	double newGlyphOffsetUnrounded = y;
	//Round away from zero
	int newGlyphOffset = (int)((newGlyphOffsetUnrounded >= 0) ? (newGlyphOffsetUnrounded+.55): (newGlyphOffsetUnrounded-.55));
	return newGlyphOffset;


}

@Override
public boolean GlyphWordTag(int[] glyphs,int[] offsets,int arrayLen)
{
	boolean consumed = true;
	boolean done = false;
	// A pending space goes first; if that reports done, the glyph word is not rendered.
	if(mSpaceOk)
		done = Space(1,false);
	if(done)
	{
		return consumed;
	} else {
		// When a user note is shown at this record offset, the word is consumed without being
		// drawn.
		if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
		{
			return consumed;
		}
		
			otDrawPrimitives draw;
			draw=GetLineBufferDrawPrimitives();
			// The total width is read from the entry after the last glyph, so offsets must hold
			// arrayLen+1 values. This entry is scaled here but never sign-extended by the loop
			// below.
			int strWidth = GetAdjustedGlyphOffset(offsets[arrayLen]);
			int i;
			for(i=0;i<arrayLen;i++){
				//sign-extend 16-bit offsets
				if(offsets[i]>=32768)
					offsets[i] |= 0xFFFF0000;
				offsets[i] = GetAdjustedGlyphOffset(offsets[i]);
			}
			draw.SetStringForRendering_RelativeOffsets(glyphs,offsets,strWidth,arrayLen);
			otString tempStr = otString.CollapseGlyphsToWord(glyphs, arrayLen, false);
			otString fullStr = otString.EzraGlyphsToUnicode(glyphs,arrayLen);
			done=ProcessWordToRender(draw,tempStr.GetWCHARPtr(), (fullStr.GetWCHARPtr()));
	}
	consumed = done;

	return consumed;
}

@Override
public boolean RenderWord(char[] word, boolean fromLiteral)
{
   boolean done;
   // Inside a table, words are appended to the cell text instead of drawn. This path always
   // returns false and sets mSpaceOk so the next word gets a separating space.
   if (mRenderingTable)
   {
	   if (mSpaceOk)
		{
		   mTable.AppendCellWord(" \0".toCharArray());
		}
	   mTable.AppendCellWord(word);
		mSpaceOk = true;

		   if(mInHyperlink)
		   {
			   int len = otString.wstrlen(word);
			   int width = GetLineBufferDrawPrimitives().GetStringWidth(word,len);
			   int height = GetLineBufferDrawPrimitives().GetStringHeight(word,len);
			   TrackWordInfo(word,width,height,word);
		   }
		   done = false;
	   
	   
   } else {

	   if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
	      {
		  done = true;
	      }
       else if (mInInterlinearTag)
       {
          // Inside an interlinear tag, the word is stored rather than drawn.
          mIntOriginalWord.Strcpy(word);
          done = false;
       } else {
    	   
    	   
    	 //at the wrapped-line indent, force a space at the start of the line
     		if(mSpaceOk && mX == mLineBufferInfo.mLineInfo.mWordWrapPixelIndent && mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet)
     			Space(1,true);
     		
		   done = false;
		   if(mSpaceOk && !mIsChinese)//chinese is manually spaced
			   done = Space(1,false);
		   else if (mSpaceOk && mIsChinese)
		   {
		     // Chinese gets no drawn space, but a line break is still allowed before the word.
		     MarkPositionOkForLineBreak(true);
		     }

		   if(!done)
		   {
			      otDrawPrimitives draw;
				  draw=GetLineBufferDrawPrimitives();
				  
				  int len = otString.wstrlen(word);
				  // An empty word draws nothing and reports not done.
				  if(len <=0) {
					  done = false;
				  } else {
					  if(mRenderRightToLeft)
					  {
						  if (mDontReverseRTLwords) {
							  //Reverse word in place
							  for (int i = 0; i<len/2;i++) {
								char temp = word[i];
								word[i] = word[len-i-1];
								word[len-i-1] = temp;
							  }
						  }
						  


						  draw.SetStringForRendering_RTL(word,len);
					  }

					  else {

						  // Small caps are applied only on the left-to-right path.
						  if(mCurrentStyle.GetCharStyle().Smallcaps())
							  return RenderSmallCapsWord(draw, word, len);


						  draw.SetStringForRendering(word, len);
					  }

					  done=ProcessWordToRender(draw,word,word);
				  }
		   } 

       }
	   
   }
   return done;
}


public void RenderText(otString text)
{
	int start=0;
	int end=0;
	// Removes carriage returns from the caller's string in place. Splits on space and newline;
	// each newline also emits BrTag after the preceding word.
	text.RemoveAllOccurancesOfCharactersInList("\r\0".toCharArray());
	while(end>-1)
	{
		end = text.IndexOfCharInList(start, "\n \0".toCharArray());

		if(end>-1)
		{
			
			otString sub;
			sub = text.CreateSubString(start, end);
			RenderWord(sub.GetWCHARPtr(),false);
			
				if(text.CharAt(end)=='\n'){
					BrTag();
				}
			start = end + 1;
		} else {
			otString sub;
			sub = text.CreateSubString(start, text.Length());
			RenderWord(sub.GetWCHARPtr(),false);
		}
	}
}

public boolean RenderSmallCapsWord(otDrawPrimitives draw, char[] word, int len) {
	// Unlike RenderWord, this table path leaves mSpaceOk unchanged.
	if (mRenderingTable)
	   {

		   if (mSpaceOk)
			{
			   mTable.AppendCellWord(" \0".toCharArray());
			}
		   mTable.AppendCellWord(word);
		   return false;
	   }

	   boolean done;
	   if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
	      {
	      done = true;
	      } else {

			   
			   // Only ASCII A to Z count as capitals. word[1] is read even for a one-letter word,
			   // which relies on the array's terminator.
			   char[] pCapLetters =  "AZ \0".toCharArray();  		  
		  		otString wordAllCaps;
		  		wordAllCaps=new otString();
		  		wordAllCaps.Strcpy(word);
		  		wordAllCaps.ToUpperCase();
		  		otFont smallCapFont;
		  		smallCapFont=new otFont();
		  		smallCapFont.Copy(mCurrentStyle.GetCharStyle().GetFont());
		  		
		  		// This is 85% of the font currently set on draw, truncated: size 13 gives 11.
		  		smallCapFont.SetSize((int)((double)draw.GetFont().GetSize() * 0.85));
				// Two leading capitals render the whole word uppercased at full size.
				if(word[0] >= pCapLetters[0] && word[0] <= pCapLetters[1] &&
						word[1] >= pCapLetters[0] && word[1] <= pCapLetters[1])
				{
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len);
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
				} 
				else if(word[0] >= pCapLetters[0] && word[0] <= pCapLetters[1])//first letter capital: render it at full size and the rest in small caps
				{
					wordAllCaps.RemoveCharAt(0);
					// This truncates the caller's array to its first letter.
					word[1]=0;
					draw.SetStringForRendering(word,1);
					int firstCharWidth = draw.GetRenderingStringWidth();
					draw.SetFont(smallCapFont);
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len-1);
					int stringWidth = draw.GetRenderingStringWidth();

					//check so we handle normal line wrapping
					
					int lineBufferWidth = mLineBufferWidth;
					// The combined width is tested so the capital and the small-caps tail wrap
					// together. Any NewLine result other than 4 ends the word with done.
					if(!mRenderRightToLeft && mX+(firstCharWidth+stringWidth) >= lineBufferWidth ) {
						if(NewLine(true,false) != 4){
							done=true;
							return done;
						}
					}



					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
					draw.SetStringForRendering(word,1);
					ProcessWordToRender(draw,word,word);
					
					draw.SetFont(smallCapFont);
					
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len-1);
					// This prevents a space between the capital and the small-caps tail.
					mSpaceOk = false;
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
					
					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
					
				}
				else
				{
					// With no leading capital, the whole word is uppercased and drawn at the
					// reduced size.
					draw.SetFont(smallCapFont);
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len);
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
				}

	      }
	   
	   return done;
}

}
