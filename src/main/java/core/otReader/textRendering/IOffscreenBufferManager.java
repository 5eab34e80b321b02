/*
 * Declares, with no bodies, the contract for an offscreen text buffer: drawing the current, next
 * or previous page, or a region, through otDrawPrimitives; rendering lines described by
 * LineBufferInfo; paging and line lookup through LineInfo records; and mapping indexes or points
 * to HyperlinkContext and WordContext objects. The interface fixes no call order or shared state;
 * those come from implementers.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.util.otMutableArray;

public interface IOffscreenBufferManager
{
  // used when linked to a screen
  public abstract void DrawCurrentPage(otDrawPrimitives dp, int x, int y, int w,int h);
  /**
   * Takes the same parameters as DrawCurrentPage, as does DrawPrevPage: a draw target plus an x,
   * y, width and height rectangle.
   */
  public abstract void DrawNextPage(otDrawPrimitives dp, int x, int y, int w, int h);
  public abstract void DrawPrevPage(otDrawPrimitives dp, int x, int y, int w, int h);
  public abstract void PrepareToDraw();

  public abstract int GetRenderedHeight();

  // gestures, links, etc
  //
  public abstract LineInfo GetLineAtY(int offsetFromTopOfBuffer);
  public abstract int GetYOffsetForPageAlignment(int yTopPosition, int numAvailableToFill, int alignment);
  /**
   * Hyperlinks and word contexts can each be reached by index, with a matching count getter, and
   * by an x, y point.
   */
  public abstract HyperlinkContext GetHyperlinkAtIndex(int ndx);
  public abstract int GetNumberOfHyperlinks();
  public abstract HyperlinkContext GetHyperlinkAtPoint(int x, int y);
  public abstract WordContext GetWordContextAtIndex(int ndx);
  public abstract int GetNumberOfWordContext();
  /**
   * Unlike GetHyperlinkAtPoint, the word lookup by point takes a flag asking for a precise match.
   */
  public abstract WordContext GetWordContextAtPoint(int x, int y, boolean requestPreciseMatch);

  // page paging
  //
  public abstract boolean IsLineVisible(LineInfo lineInfo);
  public abstract LineInfo GetFirstLineOfCurrentPage();
  public abstract int GetIndexOfLine(LineInfo li);
  public abstract LineInfo GetStartOfLineAfterLastLine();
  public abstract LineInfo GetLastLineOfCurrentPage();
  public abstract void MoveToNextPage();
  public abstract void MoveToPrevPage();

  public abstract boolean CheckBufferSize(TextEngine textEngine);

  public abstract boolean ManagerHandlesPageSwipes();

  public abstract int GetDesiredWidth();  
  
  public abstract int GetWidth();
  
  /**
   * Takes the whole start-of-line state in one call. This runs from record, offset and book
   * location through tag stack, hyperlink, indents and alignment flags to the RO and BCV highlight
   * lists, which are the same list type that LineInfo copies entry by entry.
   */
  public abstract void SetStartOfLineAfterLastLine(int startOfLineRecord, int startOfLineOffset, otBookLocation bookLoc, TagStack startOfLineTagStack, HyperlinkContext startOfLineHyper, int pixelIndentExtra, boolean blnAlignCenter, boolean blnRightToLeft, int wordWrapPixelIndent, otMutableArray<SingleLineHighlight> currentROHighlights_PassedIn, otMutableArray<SingleLineHighlight> currentBCVHighlights_PassedIn);

  /**
   * Narrower than SetStartOfLineAfterLastLine: it takes only the two indent values and a next line
   * number.
   */
  public abstract void UpdatePixelIndentForStartOfLineAfterLastLine(int newPixelIndent, int wordWrapPixelIndent_PassedIn, int nextLineNumber);
  
  public abstract void SetBackColor(otColor bgCol);

  // rendering
  public abstract boolean RenderLine(LineBufferInfo renderOut, int lineHeight);
  public abstract int RenderBack(otDrawPrimitives dp, int lineHeight);
  public abstract int RenderAhead(otDrawPrimitives dp, int lineHeight,  boolean startLineFlush);
  public abstract int SwapBuffers();
  public abstract void Erase();
  public abstract int GetHeightForPageBreakCutIfNeeded(int renderHeightForCurrentLocation, int desiredAmountOfPageCut);
  public abstract int GetOffsetForPageBreakCutIfNeeded(int yOffset, int desiredHeightOfLineBeforePageBreak, int desiredHeightToCutAtPageBreak);
  
  public abstract boolean StartNewPage();

  // buffers
  public abstract int GetRenderedHeightOfMainBuffer();
  public abstract int GetRenderedHeightOfTopBuffer();
  public abstract void EraseAllBuffers();
  public abstract void ClearLineTrackingBuffer();

  public abstract int GetRecordAtEnd();  
  public abstract int GetOffsetAtEnd();
  
  public abstract WordContext GetFirstWordOnLine(LineInfo li);
  public abstract WordContext GetLastWordOnLine(LineInfo li);
  
  // line tracking
  public abstract boolean IsBuildingLineInfoForRecord();
  public abstract int GetLineNumberAtOffset(int offset);
  public abstract LineInfo GetLineAt(int ndx);
  public abstract int GetNumberOfLines();
  //
  // used with cloned screen renderers
  public abstract boolean DrawRegion(otDrawPrimitives dp, int x, int y, int w, int h, boolean blnClearBackground);
  public abstract int GetYPosition();

  //
  // overlay info back to screen
  public abstract int GetIndexOfWordContext(WordContext wc);
  public abstract int GetWordContextXPositionRelativeToScroller(WordContext wc);
  public abstract int GetWordContextXPositionRelativeToDisplayScreen(WordContext wc);
  public abstract int GetWordContextYPositionRelativeToScroller(WordContext wc);
  public abstract int GetWordContextYPositionRelativeToDisplayScreen(WordContext wc);  
}
