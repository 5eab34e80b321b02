/*
 * Holds per-line state as public fields: record and offset, three parallel tag, record and offset
 * stacks, y extents both as given and relative to the render buffer, ascent and descent, indents,
 * first- and last-line-of-page flags, book, chapter and verse values, and the RO and BCV
 * highlights active on the line. Copy overwrites most fields from another instance, duplicating
 * array contents and rebuilding both highlight lists through CopyROHighlights and
 * CopyBCVHighlights.
 */
package core.otReader.textRendering;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class LineInfo extends otObject
{
  public static char[] ClassName() {return "LineInfo\0".toCharArray();}
  public char[] GetClassName(){return "LineInfo\0".toCharArray();}

  public int yOffsetToTopOfLine = -1;
  public int yOffsetToBottomOfLine = -1;

  public int record;
  public int offset;

  /**
   * The three stacks are parallel 8-slot arrays. Copy moves exactly 8 entries of each, so a
   * replacement array shorter than 8 in either object makes Copy throw IndexOutOfBoundsException.
   */
  public int[] tagStack = new int[8];
  public int[] recordStack = new int[8];
  public int[] offsetStack = new int[8];

  public boolean startOfLineOkPlaceToStartRenderingForBackwardsScrolling = true;

  public int mPixelIndentAmount     = 0;
  
  public boolean mIsLastLineOfPage = false;  // if this is the last line of the page
  
  public boolean isFirstLineOfPage = false; // if this is the first line of the page

  public boolean mWordWrapPixelIndentSet = false;
  public int mWordWrapPixelIndent   = 0;

  // location information
  public int startOfLineBook;
  public int startOfLineChapter;
  public int startOfLineVerse;

  public int pageAlignment = 1;

  public otMutableArray<SingleLineHighlight> mActiveROHighlights = new otMutableArray<SingleLineHighlight>();
  public otMutableArray<SingleLineHighlight> mActiveBCVHighlights = new otMutableArray<SingleLineHighlight>();

  public int yOffsetToTopOfLine_RelativeToRenderBuffer = -1;
  public int yOffsetToBottomOfLine_RelativeToRenderBuffer = -1;
  public int ascent = -1;
  public int descent = -1;
  public int book = -1;
  public int chapter = -1;
  public int verse = -1;  // (verse we would be in if we just jumped to line start)
  public int yOffsetForScreenRendering = -1;
  public boolean renderedVerseNumberForCurrentVerse = false;

  public void Copy(LineInfo li)
  {
    yOffsetToTopOfLine = li.yOffsetToTopOfLine;
    yOffsetToBottomOfLine = li.yOffsetToBottomOfLine;
    record = li.record;
    offset = li.offset;
    book = li.book;
    chapter = li.chapter;
    verse = li.verse;
    ascent = li.ascent;
    descent = li.descent;
    yOffsetToTopOfLine_RelativeToRenderBuffer = li.yOffsetToTopOfLine_RelativeToRenderBuffer;
    yOffsetToBottomOfLine_RelativeToRenderBuffer = li.yOffsetToBottomOfLine_RelativeToRenderBuffer;
    mPixelIndentAmount = li.mPixelIndentAmount;
    mIsLastLineOfPage = li.mIsLastLineOfPage;
    pageAlignment = li.pageAlignment;
    isFirstLineOfPage = li.isFirstLineOfPage;
    startOfLineBook = li.startOfLineBook;
    startOfLineChapter = li.startOfLineChapter;
    startOfLineVerse = li.startOfLineVerse;
    mWordWrapPixelIndentSet = li.mWordWrapPixelIndentSet;
    mWordWrapPixelIndent = li.mWordWrapPixelIndent;
    renderedVerseNumberForCurrentVerse = li.renderedVerseNumberForCurrentVerse;
    startOfLineOkPlaceToStartRenderingForBackwardsScrolling = li.startOfLineOkPlaceToStartRenderingForBackwardsScrolling;

    // Copies array contents rather than references, so the two LineInfo objects keep separate
    // stacks afterwards.
    System.arraycopy(li.tagStack,0,tagStack,0,8);
    System.arraycopy(li.recordStack,0,recordStack,0,8);
    System.arraycopy(li.offsetStack,0,offsetStack,0,8);

    // The highlight lists are rebuilt rather than shared, but each new entry still points at the
    // same annotation object as its source.
    CopyROHighlights(li.mActiveROHighlights);
    CopyBCVHighlights(li.mActiveBCVHighlights);
  }

  public void CopyBCVHighlights(otMutableArray<SingleLineHighlight> activeBCVHighlights)
  {
    // Because the list is cleared before the argument is read, passing this object's own
    // mActiveBCVHighlights leaves it empty, since Length then returns 0. A null argument throws
    // NullPointerException after this list has already been emptied.
    mActiveBCVHighlights.Clear();

    int len = activeBCVHighlights.Length();
    for (int i = 0; i < len; ++i)
    {
      SingleLineHighlight slHighlight = activeBCVHighlights.GetAt(i);

      // Each entry is a new SingleLineHighlight carrying the source's annotation and x, so
      // changing mX on the copy leaves the source alone.
      SingleLineHighlight temp = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
      mActiveBCVHighlights.Append(temp);
    }
  }

  public void CopyROHighlights(otMutableArray<SingleLineHighlight> activeROHighlights)
  {
    // Follows the same clear-then-copy rule as CopyBCVHighlights: passing this object's own list
    // in leaves it empty.
    mActiveROHighlights.Clear();

    int len = activeROHighlights.Length();
    for (int i = 0; i < len; ++i)
    {
      SingleLineHighlight slHighlight = activeROHighlights.GetAt(i);

      SingleLineHighlight temp = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
      mActiveROHighlights.Append(temp);
    }
  }
}
