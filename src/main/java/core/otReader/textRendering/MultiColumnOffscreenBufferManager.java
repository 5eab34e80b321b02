/*
 * Splits a paged text view into three pages of side-by-side columns (previous, current and next)
 * and routes the text engine's line output into them, one column buffer at a time. With n columns
 * per page, mColumns slots 0..n-1 hold the previous page, n..2n-1 the current page and 2n..3n-1
 * the next page, and page turns rotate the array so the slots keep that meaning. The engine pushes
 * lines through RenderLine, which fills mRenderingBuffer and moves on to the next column when the
 * buffer returns true, stopping at page or array limits set by the mode flags. A separate line
 * tracking buffer is swapped in as the target by BuildLineInfoForRecord to lay out a whole record,
 * and RenderPreviousPageToColumns uses it to walk backward from the current page and find where
 * the previous page must start. Layout setters raise mCheckBufferSize, and CheckBufferSize must
 * run before drawing so every column matches the current size. The line, word and hyperlink
 * lookups treat all columns as one list in array order.
 */
package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.screens.otScreenMgr;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.logging.otLogger;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class MultiColumnOffscreenBufferManager extends otObject implements IOffscreenBufferManager
{
   /**
    * The name ends in a NUL character, like the terminated char arrays passed to otString.Strcpy
    * further down.
    */
   public static char [] ClassName() { return "MultiColumnOffscreenBufferManager\0".toCharArray(); }
   public char [] GetClassName() { return "MultiColumnOffscreenBufferManager\0".toCharArray(); }
   
   /**
    * No column buffers exist after construction; CheckBufferSize allocates and sizes them later,
    * because mCheckBufferSize starts true.
    */
   public MultiColumnOffscreenBufferManager(TextEngine engine)
   {
      prevScreenImage = null;
      currScreenImage = null;
      nextScreenImage = null;
      lightweightTextEngineSharedBackingBuffer = null;
      
      mNumColumns = 0;
      mColumns = null;
      mCurrentRenderingColumnIndex = 0;
      mOnlyRenderPreviousPage = false;
      mOnlyRenderNextPage = false;
      mLineCheckOnNextPageStart = null;
      
      mPageInset = 0;
      // Gap in pixels left between neighbouring columns of one page; GetColumnWidth subtracts it
      // once per gap.
      mColumnSpacing = 20;
      mBackgroundColor = new otColor();
      mBackgroundColor.SetRGB(255, 255, 255);
      mRenderingBuffer = null;
      mDrawCurrentPageOnly = false;
      mCheckBufferSize = true;
      mEngine = engine;
      // Default padding added around each word when a tap hit test is retried in
      // GetWordContextAtPointInColumn.
      mExtraHyperlinkSpace = 1;
      
      
      // Give hyperlinks extra padding for taps on touch devices.
      if(otDevice.Instance().IsTouchSensitive() == true)
         mExtraHyperlinkSpace = 15;
      
      // Tested after the touch check, so on a device that passes both tests the value is 35, not
      // 15.
      if(otDevice.Instance().IsSymbianS60() == true)
         mExtraHyperlinkSpace = 35;
      
      
      // mNumberOfColumnsPerPage still holds the int default 0 here, so this call really changes it
      // to 1 and flags a buffer check.
      setNumberOfColumnsPerPage(1); // 1 column by default
      
      // This buffer is never stored in mColumns; it becomes mRenderingBuffer only inside
      // BuildLineInfoForRecord, and a record value of -1 means it caches no record.
      mLineTrackingBuffer = new TEOffscreenBuffer();
      mLineTrackingBufferRecord = -1;
      
      // Remains false until DrawCurrentPage has rendered once, and until then DrawNextPage returns
      // without drawing.
      mTextDrawn = false;
   }
   
   /**
    * Square images, each side the larger screen dimension, one per page slot; they are created
    * only inside CheckBufferSize and only when still null.
    */
   protected otImage prevScreenImage;
   protected otImage currScreenImage;
   protected otImage nextScreenImage;
   /**
    * One image shared by the columns of lightweight engines; CheckBufferSize replaces it only when
    * it is smaller than needed in either dimension, so it never shrinks.
    */
   protected otImage lightweightTextEngineSharedBackingBuffer;
   
   /**
    * Once the array exists, mNumColumns equals mNumberOfColumnsPerPage * 3; a different product
    * tells CheckBufferSize to rebuild the array.
    */
   protected int mNumColumns;
   protected TEOffscreenBuffer mColumns[];
   /**
    * Index in mColumns of the column now taking lines; it can pass mNumColumns - 1, and
    * mRenderingBuffer is then null.
    */
   protected int mCurrentRenderingColumnIndex;
   /**
    * Set while RenderPreviousPageToColumns renders a trial previous page, so rendering stops once
    * the columns of slot 0 are full.
    */
   protected boolean mOnlyRenderPreviousPage;
   /**
    * Set when a trial rendering of the previous page reaches mLineCheckOnNextPageStart, which
    * tells RenderPreviousPageToColumns that its start line is right.
    */
   protected boolean mFoundLineCheck;
   protected boolean mOnlyRenderNextPage;
   /**
    * First line of the current page while the previous page is being built; RenderLine does not
    * place any line at or after this position into a column.
    */
   protected LineInfo mLineCheckOnNextPageStart;
   
   protected int mPageInset;
   protected int mColumnSpacing;
   protected otColor mBackgroundColor;
   /**
    * Current target of RenderLine and of the start-of-next-line setters: a column, the line
    * tracking buffer, or null once no column is left.
    */
   protected TEOffscreenBuffer mRenderingBuffer;
   /**
    * When true, CheckBufferSize sizes only the current page's columns, RenderLine stops at the end
    * of the current page, and the prev and next draws do nothing.
    */
   protected boolean mDrawCurrentPageOnly;
   /**
    * Set by any layout change, cleared by CheckBufferSize; DrawNextPage does nothing while it is
    * set.
    */
   protected boolean mCheckBufferSize;
   protected TextEngine mEngine;
   protected int mNumberOfColumnsPerPage;
   protected int mExtraHyperlinkSpace;
   protected TEOffscreenBuffer mLineTrackingBuffer;
   /**
    * Record number whose lines mLineTrackingBuffer holds; -1 forces the next
    * BuildLineInfoForRecord call to render again.
    */
   protected int mLineTrackingBufferRecord;
   protected boolean mTextDrawn;
   
   /**
    * Flags a buffer check only when the value really changes; SetColumnSpacing,
    * SetDrawCurrentPageOnly and setNumberOfColumnsPerPage work the same way.
    */
   public void SetPageInset(int pi)
   {
      if(mPageInset != pi)
      {
         mCheckBufferSize = true;
         mPageInset = pi;
      }
   }
   
   public int GetPageInset()
   {
      return mPageInset;
   }
   
   public void SetColumnSpacing(int cs)
   {
      if(mColumnSpacing != cs)
      {
         mCheckBufferSize = true;
         mColumnSpacing = cs;
      }
   }
   
   public int GetColumnSpacing()
   {
      return mColumnSpacing;
   }
   
   public void SetDrawCurrentPageOnly(boolean drawCurrentPageOnly)
   {
      if(mDrawCurrentPageOnly != drawCurrentPageOnly)
      {
         mCheckBufferSize = true;
         mDrawCurrentPageOnly = drawCurrentPageOnly;
      }
   }
   
   public void setNumberOfColumnsPerPage(int num)
   {
      if(mNumberOfColumnsPerPage != num)
      {
         mCheckBufferSize = true;
         mNumberOfColumnsPerPage = num;
      }
   }
   
   public int getNumberOfColumnsPerPage()
   {
      return mNumberOfColumnsPerPage;
   }
   
   /**
    * Splits the engine width left after the two insets and the gaps evenly among the columns,
    * dropping any remainder; e.g. width 800, inset 10, spacing 20 and 2 columns give (800 - 20 -
    * 20) / 2 = 380. A count of zero or less returns 0 instead of dividing.
    */
   public int GetColumnWidth()
   {
      if(mNumberOfColumnsPerPage <= 0)
         return 0;
      
      int engineWidth = mEngine.GetWidth();
            
      engineWidth -= mPageInset * 2;
      engineWidth -= mColumnSpacing * (mNumberOfColumnsPerPage - 1);
      
      return engineWidth / mNumberOfColumnsPerPage;
   }
   
   /**
    * Rebuilds or resizes the column buffers to the current layout and returns true when at least
    * one column was initialised again at a new size. The flag is cleared first, so even an early
    * return counts as a completed check.
    */
   public boolean CheckBufferSize(TextEngine engine)
   {
      mCheckBufferSize = false;
      
      boolean resizedAndErased = false;
      
      // While a record is laid out in the line tracking buffer, a resize would reassign
      // mRenderingBuffer at the end of this method, so the check is skipped.
      if(mRenderingBuffer == mLineTrackingBuffer)
         return resizedAndErased;
      
      int bufferHeight = 0;
      
      
      // Buffer height comes from the engine's parent; without a parent it stays 0, goes negative
      // after the insets and ends the check.
      if (mEngine.GetParent() != null)
         bufferHeight = mEngine.GetParent().GetHeight();
      
      bufferHeight -= (mPageInset * 2);
      
      if(bufferHeight <= 0)
         return resizedAndErased;
      
      if(mEngine.GetWidth() <= 0)
         return resizedAndErased;
      
      int bufferWidth;
      
      bufferWidth = GetColumnWidth();
      
      // A change in columns per page since the array was built drops every old buffer so that a
      // fresh array of three pages is created below.
      if(mColumns != null && mNumberOfColumnsPerPage * 3 != mNumColumns)
      {
         for(int i=0;i<mNumColumns;i++)
         {
            mColumns[i] = null;
         }
         
         mColumns = null;
         
         mColumns = null;
      }
      
      if(mColumns == null)
      {
         mNumColumns = mNumberOfColumnsPerPage * 3;
         
         mColumns = new TEOffscreenBuffer[mNumColumns];
         
         for(int i=0; i<mNumColumns; i++)
            mColumns[i] = null;
      }
      
      boolean useCALayerForIPhone = true;
      
      for(int i=0; i < mNumColumns; i++)
      {
         // With mDrawCurrentPageOnly only the middle third is built or sized; e.g. with 2 columns
         // per page only slots 2 and 3, and the others are left as they are.
         if(mDrawCurrentPageOnly == false || (i >= mNumberOfColumnsPerPage && i < mNumberOfColumnsPerPage * 2))
         {
            if(mColumns[i] == null)
            {
               mColumns[i] = new TEOffscreenBuffer();
               mColumns[i].SetBackColor(mBackgroundColor);
            }
            
            int bufferMaxHeightAndWidth;
            
            {
               // This size is used only for the per-page screen images, which are square so that
               // either orientation fits.
               int screenHeight = otScreenMgr.Instance().GetScreenHeight();
               int screenWidth = otScreenMgr.Instance().GetSCreenWidth();
               
               bufferMaxHeightAndWidth = screenHeight;
               if(screenWidth > bufferMaxHeightAndWidth)
                  bufferMaxHeightAndWidth = screenWidth;
            }
            
            
            // Page slot of column i: 0 previous, 1 current, 2 next; e.g. with 2 columns per page,
            // i = 5 gives 2.
            int num = i / mNumberOfColumnsPerPage;
            
            long currEngineId = engine.GetEngineId();
            
            // Only a column whose size differs is initialised again; a column that already matches
            // keeps its lines and only has its layer updated below.
            if(mColumns[i].GetHeight() != bufferHeight || mColumns[i].GetWidth() != bufferWidth)
            {
               // Marks the engine dirty because the content of the resized buffers no longer
               // matches the text.
               if(mEngine != null)
                  mEngine.SetDirtyFlag(true);
               
               resizedAndErased = true;
               
               if(useCALayerForIPhone == false)
               {
                  if(num == 0)
                  {
                     if(prevScreenImage == null)
                        prevScreenImage = otImage.CreateMutableImage(bufferMaxHeightAndWidth, bufferMaxHeightAndWidth);
                  }
                  else if(num == 1)
                  {
                     if(currScreenImage == null)
                        currScreenImage = otImage.CreateMutableImage(bufferMaxHeightAndWidth, bufferMaxHeightAndWidth);
                  }
                  else
                  {
                     if(nextScreenImage == null)
                        nextScreenImage = otImage.CreateMutableImage(bufferMaxHeightAndWidth, bufferMaxHeightAndWidth);
                  }
               }
               
               // Engines with id 1 or 2 get a buffer of their own, like the default branch, even
               // when they are lightweight.
               if(engine.GetEngineId() == 1L || engine.GetEngineId() == 2L)
               {
                  mColumns[i].Initialze(null, bufferWidth, bufferHeight);
               }
               else if(engine.IsLightweight())
               {
                  // The shared image is at least 320 by 320 and grows to the largest column
                  // requested, and each lightweight column is set up as a region at its origin.
                  int tempWidth = 320;
                  int tempHeight = 320;
                  
                  if(bufferWidth > tempWidth)
                     tempWidth = bufferWidth;
                  if(bufferHeight > tempHeight)
                     tempHeight = bufferHeight;
                  
                  otImage backingImg = lightweightTextEngineSharedBackingBuffer;
                  
                  if(backingImg == null || backingImg.GetWidth() < tempWidth || backingImg.GetHeight() < tempHeight)
                  {
                     lightweightTextEngineSharedBackingBuffer = null;
                     lightweightTextEngineSharedBackingBuffer = otImage.CreateMutableImage(tempWidth, tempHeight);
                     backingImg = lightweightTextEngineSharedBackingBuffer;
                  }
                  
                  mColumns[i].InitialzeFromImage(backingImg, 0, 0, bufferWidth, bufferHeight);
               }
               else
               {
                  mColumns[i].Initialze(null, bufferWidth, bufferHeight);
               }
            }
            else if(useCALayerForIPhone)
            {
               // Columns whose size did not change are still given their page slot and the engine
               // id on every check.
               mColumns[i].UpdateLayerForIPhoneOS(num, currEngineId);
            }
         }
      }
      
      // After a resize, rendering restarts at the first column of the next page when only the next
      // page is being rendered, or else at the first column of the current page. The cached record
      // in the line tracking buffer is dropped so it is laid out again.
      if(resizedAndErased == true)
      {
         if(mOnlyRenderNextPage == true)
            mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage * 2;
         else
            mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage;
         mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
         mLineTrackingBuffer.Erase();
         mLineTrackingBufferRecord = -1;
      }
      
      return resizedAndErased;
   }
   
   public boolean ManagerHandlesPageSwipes()
   {
      return true;
   }
   
   /**
    * Re-renders the current page through the engine and then draws its columns. The selected
    * hyperlink's start record and offset are saved first, because rendering replaces the word
    * contexts and the link has to be found again afterwards.
    */
   public void DrawCurrentPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
   {
      int hyperlinkRecord = 0;
      int hyperlinkOffset = 0;
      boolean hasHyperlink = false;
      if (mEngine.GetSelectedHyperlink() != null)
      {
         hasHyperlink = true;
         HyperlinkContext hyperlink = mEngine.GetSelectedHyperlink();
         hyperlinkRecord = hyperlink.GetStartWord().startRecord;
         hyperlinkOffset = hyperlink.GetStartWord().startOffset;
      }
      
      // Make sure the column buffers match the current size before drawing.
      CheckBufferSize(mEngine);
      
      // Forcing current-page-only mode makes RenderLine stop at column 2n, so this render does not
      // fill the next page; the caller's setting is restored afterwards. CheckBufferSize runs
      // before the flag is forced, so every page slot gets sized.
      boolean save = mDrawCurrentPageOnly;
      mDrawCurrentPageOnly = true;
      
      // Dirty before DrawSelf so the engine renders in full; clean afterwards so DrawNextPage's
      // dirty check can pass.
      mEngine.SetDirtyFlag(true);
      mEngine.DrawSelf(null);
      mEngine.SetDirtyFlag(false);
      
      mTextDrawn = true;
      
      mDrawCurrentPageOnly = save;
      
      
      // Re-select the hyperlink that was selected before rendering.
      if(hasHyperlink == true)
      {
         int num = GetNumberOfHyperlinks();
         // The match is by start record and offset, not by object, because the old
         // HyperlinkContext is not checked against the newly rendered words.
         for(int i=0;i<num;i++)
         {
            HyperlinkContext h = GetHyperlinkAtIndex(i);
            if(h != null && h.GetStartWord() != null && h.GetStartWord().startRecord == hyperlinkRecord && h.GetStartWord().startOffset == hyperlinkOffset)
            {
               mEngine.SelectSelectedHyperlink(h);
               break;
            }
         }
      }
      
      DrawPageStartingAtIndex(mNumberOfColumnsPerPage, dstDraw, dstX, dstY, width, height);
   }
   
   /**
    * Builds the previous page only when column 0 holds no lines, which is the state MoveToPrevPage
    * leaves after erasing it, then draws slots 0..n-1.
    */
   public void DrawPrevPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
   {
      if(mDrawCurrentPageOnly == true)
         return;
      
      boolean test = false;
      
      if(test == false)
      {
         if(mColumns != null && mColumns[0] != null && mColumns[0].GetNumberOfLines() == 0)
         {
            RenderPreviousPageToColumns();
         }
         
         DrawPageStartingAtIndex(0, dstDraw, dstX, dstY, width, height);
      }
   }
   
   /**
    * Renders the text that follows the current page into the next page's columns and draws them.
    * It requires a current page that has been drawn, is clean and needs no buffer check, and it
    * leaves the engine's location unchanged.
    */
   public void DrawNextPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
   {
      if(mDrawCurrentPageOnly == true)
         return;
      
      if(mTextDrawn == false || mEngine.GetDirtyFlag() == true || mCheckBufferSize == true)
         return;
      
      mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage * 2;
      if(mColumns == null || mCurrentRenderingColumnIndex < 0)
         return;
      
      mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
      
      boolean found = false;
      LineInfo nextLine = null;
      
      // Looks for the next page's first line by checking the start-after-last-line of columns
      // 2n-1, 2n-2 and so on down to 0, taking the first one with a record of 0 or more; e.g. with
      // 2 columns per page, column 3 is checked first, then 2, 1 and 0.
      while(found == false && mCurrentRenderingColumnIndex - 1 >= 0)
      {
         nextLine = mColumns[mCurrentRenderingColumnIndex - 1].GetStartOfLineAfterLastLine();
         
         if(nextLine != null && nextLine.record >= 0)
            found = true;
         else
            mCurrentRenderingColumnIndex--;
      }
      
      if(found == false)
         return;
      
      // The search loop lowered the index, so it is reset to the first next-page column before
      // rendering.
      mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage * 2;
      
      // Render the text that follows the current page into the next page's columns,
      // unless the end of the book has been reached.
      TextEngineDataParser parser = mEngine.GetParser();
      // A next line past the last text record, or in it within offsetFixupAmount of its size,
      // counts as the end of the book; e.g. with a record size of 4096 and a fixup of 6, any
      // offset from 4090 on counts.
      int endRecord = parser.GetStartTextRecord() + parser.GetNumberTextRecords() - 1;
      int endRecordSize = parser.GetTextRecordSize(endRecord);
      int offsetFixupAmount = 6;
      otDocument engineDoc = mEngine.GetDocument();
      if(engineDoc != null && engineDoc.IsPlainTextDocument() == true)
         offsetFixupAmount = 0;
      
      boolean lastLinesToRenderAreAtEndOfBook = false;
      if(nextLine.record > endRecord || (nextLine.record == endRecord && nextLine.offset >= endRecordSize - offsetFixupAmount))
         lastLinesToRenderAreAtEndOfBook = true;
      
      // The engine's location is saved here and put back after drawing, so rendering ahead does
      // not move the position the reader sees.
      otBookLocation loc = new otBookLocation();
      mEngine.GetLocation(loc);
      
      if(lastLinesToRenderAreAtEndOfBook == false)
      {
         // mOnlyRenderNextPage makes a resize during this render restart at slot 2n; with no line
         // check set, RenderLine places lines freely until the columns run out.
         mOnlyRenderPreviousPage = false;
         mOnlyRenderNextPage = true;
         mLineCheckOnNextPageStart = null;
         mEngine.RenderFromLineToYOffset(null, nextLine, -1);
         mOnlyRenderNextPage = false;
      }
      
      // At the end of the book the next page's columns are drawn as they already are, without a
      // new render.
      DrawPageStartingAtIndex(mNumberOfColumnsPerPage * 2, dstDraw, dstX, dstY, width, height);
      
      mEngine.SetRenderingLocation(loc.GetAbsoluteRecord(), loc.GetRelativeOffset());
   }
   
   /**
    * Draws n columns from columnIndex left to right, starting at the inset and stepping by column
    * width plus spacing; e.g. inset 10, width 380 and spacing 20 put two columns at dstX + 10 and
    * dstX + 410. A null column is skipped without stepping x.
    */
   public void DrawPageStartingAtIndex(int columnIndex, otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
   {
      int i = dstX + mPageInset;
      
      int columnWidth = GetColumnWidth();
      
      for(int col = columnIndex; col < mNumberOfColumnsPerPage + columnIndex; col++)
      {
         if(mColumns != null && mColumns[col] != null)
         {
            mColumns[col].RenderBufferFromYOffset(dstDraw, i, dstY + mPageInset, 0, height);
            
            i += mColumnSpacing + columnWidth;
         }
      }
   }
   
   /**
    * Clears the next page's columns and points rendering at the first of them, so the next engine
    * render fills the next page from its start.
    */
   public void EraseColumnsOnNextPage()
   {
      if(mColumns == null)
         return;
      
      for(int i = 0; i < mNumberOfColumnsPerPage; i++)
      {
         if(mColumns[mNumberOfColumnsPerPage * 2 + i] != null)
            mColumns[mNumberOfColumnsPerPage * 2 + i].Erase();
      }
      
      mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage * 2;
      mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
   }
   
   /**
    * Shifts every page back one slot, so with one column per page [P, C, N] becomes [C, N, P] and
    * the old previous column becomes the next page. System.arraycopy copies an overlapping range
    * within one array as if through a temporary copy, so the shift is exact. All previous-page
    * columns must exist, because each one is erased.
    */
   public void MoveToNextPage()
   {
      // 1.) Rotate the column buffers.
      TEOffscreenBuffer temp[] = new TEOffscreenBuffer[mNumberOfColumnsPerPage];
      System.arraycopy(mColumns, 0, temp, 0, mNumberOfColumnsPerPage);
      System.arraycopy(mColumns, mNumberOfColumnsPerPage, mColumns, 0, mNumColumns - mNumberOfColumnsPerPage);
      System.arraycopy(temp, 0, mColumns, mNumberOfColumnsPerPage * 2, mNumberOfColumnsPerPage);
      
      // 2.) Erase the buffers that now hold the next page.
      for(int i = 0; i < mNumberOfColumnsPerPage; i++)
         temp[i].Erase();
      
      // Rendering then targets the first column of the new next page.
      mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage * 2;
      mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
   }
   
   /**
    * The reverse rotation: with one column per page [P, C, N] becomes [N, P, C], and the old
    * next-page columns are erased into slots 0..n-1. The shift loop runs from the top down so that
    * each buffer moves before its slot is overwritten.
    */
   public void MoveToPrevPage()
   {
      // 1.) Rotate the column buffers.
      TEOffscreenBuffer temp[] = new TEOffscreenBuffer[mNumberOfColumnsPerPage];
      
      for(int i = mNumberOfColumnsPerPage * 2; i < mNumColumns; i++)
         temp[i-(mNumberOfColumnsPerPage * 2)] = mColumns[i];
      
      for(int i = mNumberOfColumnsPerPage * 2 - 1; i >= 0; i--)
         mColumns[mNumberOfColumnsPerPage + i] = mColumns[i];
      
      for(int i = 0; i < mNumberOfColumnsPerPage; i++)
      {
         mColumns[i] = temp[i];
         mColumns[i].Erase();
      }
   }
   
   /**
    * Rebuilds the previous page so that it ends right where the current page begins. It estimates
    * a start line by summing line heights backward from the current page's first line, then
    * renders forward from candidate start lines until a rendering reaches that first line.
    */
   public void RenderPreviousPageToColumns()
   {
      // The first line of the current page is the anchor; an empty current page leaves nothing to
      // build before.
      LineInfo firstLine = mColumns[mNumberOfColumnsPerPage].GetLineAt(0);
      
      if(firstLine == null)
         return;
      
      // With the anchor set, RenderLine does not put current-page text into the previous-page
      // columns and reports when it reaches it.
      mLineCheckOnNextPageStart = firstLine;
      
      boolean done = false;
      
      // 1.) Build the line info for the record holding the first line of the current page
      // and find that line in the line tracking buffer.
      BuildLineInfoForRecord(firstLine.record);
      
      int indexOfFirstLineInLineTrackingBuffer = -1;
      LineInfo firstLineInLineTrackingBuffer = null;
      
      int numLines = mLineTrackingBuffer.GetNumberOfLines();
      for(int i=0; i < numLines; i++)
      {
         LineInfo line = mLineTrackingBuffer.GetLineAt(i);
         // Finds the first tracked line at or after the anchor; if none is found, the last line of
         // the record is used as the starting index.
         if((line.record == firstLine.record && line.offset >= firstLine.offset) || line.record > firstLine.record)
         {
            firstLineInLineTrackingBuffer = line;
            indexOfFirstLineInLineTrackingBuffer = i;
            break;
         }
      }
      if(firstLineInLineTrackingBuffer == null)
         indexOfFirstLineInLineTrackingBuffer = numLines - 1;
      
      
      
      // 2.) Move back from the first line, going to earlier records when needed, until the
      // lines found fill the height of one page.
      
      LineInfo lineToStartRenderingAt = new LineInfo(); // starting line to start FORWARD rendering at
      
      // Height to cover is one full page: columns per page times the column height.
      int heightBackToFind = mNumberOfColumnsPerPage * mColumns[0].GetHeight();
      int numRecordsBack = 0;
      
      boolean lineToStartFromFound = false;
      
      int startingIndexForSearch = indexOfFirstLineInLineTrackingBuffer - 1;
      
      int indexOfLineToStartRenderingFrom = 0;
      
      boolean atStartOfBook = false;
      
      while(!lineToStartFromFound)
      {
         // Each earlier line uses up its height, and the line that would make the budget negative
         // is not taken; e.g. a budget of 100 with 30-pixel lines takes three lines (70, 40, 10)
         // and stops at the fourth, so the start is the third line back.
         for(int i=startingIndexForSearch; i >= 0; i--)
         {
            LineInfo prevLine = mLineTrackingBuffer.GetLineAt(i);
            
            heightBackToFind -= (prevLine.yOffsetToBottomOfLine - prevLine.yOffsetToTopOfLine);
            if(heightBackToFind < 0)
            {
               lineToStartFromFound = true;
               break;
            }
            
            lineToStartRenderingAt.Copy(prevLine);
            indexOfLineToStartRenderingFrom = i;
         }
         
         // When the record runs out of lines, the search moves one more record back and goes on
         // from its last line, keeping the remaining budget.
         if(!lineToStartFromFound)
         {
            numRecordsBack++;
            atStartOfBook = BuildLineInfoForRecord(firstLine.record - numRecordsBack);
            
            if(atStartOfBook)
            {
               lineToStartFromFound = true;
               lineToStartRenderingAt.Copy(mLineTrackingBuffer.GetLineAt(0));
               indexOfLineToStartRenderingFrom = 0;
               break;
            }
            else
            {
               startingIndexForSearch = mLineTrackingBuffer.GetNumberOfLines() - 1;
            }
         }
      }
      
      // 3.) Render forward into the previous page's columns, trying each start line until
      // the rendering reaches the first line of the current page.
      
      if(lineToStartFromFound && lineToStartRenderingAt != null)
      {
         int countForDebug = 0;
         
         int numRecordsForward = 0;
         int recordToStartRenderingAt = lineToStartRenderingAt.record;
         // Each pass loads the next record's lines into the tracking buffer, and the loop also
         // ends if that record lies before the start of the text.
         while(!done && !BuildLineInfoForRecord(recordToStartRenderingAt + numRecordsForward))
         {
            numLines = mLineTrackingBuffer.GetNumberOfLines();
            for(int i=indexOfLineToStartRenderingFrom; i < numLines; i++)
            {
               LineInfo start = mLineTrackingBuffer.GetLineAt(i);
               
               mOnlyRenderPreviousPage = true;
               mFoundLineCheck = false;
               mCurrentRenderingColumnIndex = 0;
               mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
               
               // Erase the columns that are about to be rendered to.
               for(int j = 0; j < mNumberOfColumnsPerPage; j++)
                  mColumns[j].Erase();
               
               if(start == null)
                  break;
               
               countForDebug++;
               
               mEngine.RenderFromLineToYOffset(null, start, -1, false);
               
               // At the start of the book the first line of its first record is accepted even
               // without reaching the anchor, since no earlier start exists.
               if(atStartOfBook && i == 0)
                  mFoundLineCheck = true;
               
               mOnlyRenderPreviousPage = false;
               
               if(mFoundLineCheck == true)
               {
                  done = true;
                  break;
               }
            }
            
            numRecordsForward++;
            indexOfLineToStartRenderingFrom = 0;
            
            // Gives up after 26 records have been tried forward and logs the failure, leaving
            // whatever the last trial rendered.
            if(numRecordsForward > 25)
            {
               otString temp = new otString();
               temp.Strcpy("[][] ERROR!!! We could not render the previous page! [][][]\0".toCharArray());
               otLogger.Instance().LogMsg(temp, 0);
               
               break;
            }
         }
      }
      
      // Without clearing it, later renders of other pages would keep stopping at this anchor.
      mLineCheckOnNextPageStart = null; // Clear the line check so later rendering is unaffected
   }
   
   /**
    * Moves rendering to the first column of the next page boundary and returns true when rendering
    * should stop. It acts only when rendering is mid-page or the current page's first column
    * already has lines; on a page boundary with that column empty it changes nothing and returns
    * false.
    */
   public boolean StartNewPage()
   {
      boolean result = false;
      
      boolean done = false;
      if(mCurrentRenderingColumnIndex % mNumberOfColumnsPerPage != 0 || mColumns[mNumberOfColumnsPerPage].GetNumberOfLines() > 0)
      {
         // Always advances at least one column, then rounds up to a multiple of n; e.g. with 3
         // columns per page, index 4 goes to 6, and index 3 also goes to 6.
         mCurrentRenderingColumnIndex++;
         while(mCurrentRenderingColumnIndex % mNumberOfColumnsPerPage != 0)
            mCurrentRenderingColumnIndex++;
         
         mRenderingBuffer = null;
         
         // In previous-page mode, leaving slot 0's columns ends the previous page; a forced page
         // break is accepted as reaching the anchor whenever one is set.
         if(mOnlyRenderPreviousPage == true && mCurrentRenderingColumnIndex >= mNumberOfColumnsPerPage && mCurrentRenderingColumnIndex < mNumColumns)
         {
            if(mLineCheckOnNextPageStart != null)
               mFoundLineCheck = true;
            
            mOnlyRenderPreviousPage = false;
            
            done = true;
         }
         else if(mCurrentRenderingColumnIndex < mNumColumns)
         {
            mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
         }
         else
         {
            done = true;
         }
         
         result = done;
      }
      
      return result;
   }
      
   /**
    * Lays out one record's lines in the line tracking buffer and returns false, or returns true
    * without any rendering when the record lies before the first text record, or is negative when
    * there is no database. mRenderingBuffer is swapped for the tracking buffer during the engine
    * call, so the engine's RenderLine calls land there, and is then restored.
    */
   public boolean BuildLineInfoForRecord(int record)
   {
      boolean result = true;
      int testRecord = record;
      if((mEngine.GetDatabase() == null && testRecord < 0) || (mEngine.GetDatabase() != null && testRecord < mEngine.GetDatabase().GetStartTextRecord()))
         return result; // Result is already set to true
      
      result = false;
      
      // The record last laid out is cached, so asking for it again costs nothing;
      // ClearLineTrackingBuffer and a resize in CheckBufferSize reset the cache to -1.
      if(mLineTrackingBufferRecord != record)
      {
         mLineTrackingBuffer.SetNeverRender(true, null);
         mLineTrackingBuffer.Erase();
         
         TEOffscreenBuffer savedRenderingBuffer = mRenderingBuffer;
         
         mRenderingBuffer = mLineTrackingBuffer;
         
         mLineTrackingBufferRecord = record;
         
         mEngine.RenderRecord(null, record);
         
         mRenderingBuffer = savedRenderingBuffer;
      }
      
      return result;
   }
    
   /**
    * Places one line from the engine into the current target. When the column's RenderLine returns
    * true, rendering moves to the next column and the same line is rendered there, subject to the
    * page limits set by the mode flags.
    */
   public boolean RenderLine(LineBufferInfo lb_info, int xOffset)
   {   
      boolean result = true;
      
      if(mRenderingBuffer == null)
         return result;
      
      // Lines at or after the anchor are not placed in any column. Reaching the anchor counts as
      // found only when rendering is at or past the last previous-page column; e.g. with 2 columns
      // per page, index 1 counts and index 0 does not.
      if(mLineCheckOnNextPageStart != null && mRenderingBuffer != mLineTrackingBuffer && ((lb_info.mLineInfo.record == mLineCheckOnNextPageStart.record && lb_info.mLineInfo.offset >= mLineCheckOnNextPageStart.offset) || lb_info.mLineInfo.record > mLineCheckOnNextPageStart.record))
      {
         if(mCurrentRenderingColumnIndex+1 >= mNumberOfColumnsPerPage)
            mFoundLineCheck = true;
         
         result = true;
         return result;
      }
      
      if(mRenderingBuffer.RenderLine(lb_info, xOffset) == true)
      {
         result = false;
         
         // The tracking buffer never passes lines on to a column; it simply takes a whole record.
         if(mRenderingBuffer == mLineTrackingBuffer)
         {
            result = true;
         }
         else
         {
            mCurrentRenderingColumnIndex++;
            mRenderingBuffer = null;
            
            // In previous-page mode, moving past slot 0's columns ends the trial, and it counts as
            // found only if the line that did not fit is already at or after the anchor.
            if(mOnlyRenderPreviousPage == true && mCurrentRenderingColumnIndex >= mNumberOfColumnsPerPage)
            {
               if(mLineCheckOnNextPageStart != null && ((lb_info.mLineInfo.record == mLineCheckOnNextPageStart.record && lb_info.mLineInfo.offset >= mLineCheckOnNextPageStart.offset) || lb_info.mLineInfo.record > mLineCheckOnNextPageStart.record))
                  mFoundLineCheck = true;
               
               mOnlyRenderPreviousPage = false;
               result = true;
            }
            else if(mDrawCurrentPageOnly == true && mCurrentRenderingColumnIndex >= mNumberOfColumnsPerPage * 2)
            {
               result = true;
            }
            else if(mCurrentRenderingColumnIndex < mNumColumns)
            {
               mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
               result = mRenderingBuffer.RenderLine(lb_info, xOffset);
            }
            else
            {
               result = true;
            }
         }
      }
      
      return result;
   }
   
   /**
    * Moves the target to the following column and returns true when no column is left; e.g. with
    * one column per page, index 2 becomes 3 and returns true.
    */
   public boolean MoveRenderingToNextColumn()
   {
      mCurrentRenderingColumnIndex++;
      mRenderingBuffer = null;
      
      boolean result = true;
      
      if(mCurrentRenderingColumnIndex < mNumColumns)
      {
         mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
         result = false;
      }
      
      return result;
   }
   
   public boolean DrawRegion(otDrawPrimitives draw, int dstX, int dstY, int srcY, int height, boolean inPageMode) { return false; }
   
   public void Erase()
   {
      EraseAllBuffers();
   }

   /**
    * While a record is being laid out, an erase from the engine clears only the tracking buffer
    * and leaves the columns alone. Otherwise every column is cleared, its line offsets reset, and
    * rendering is pointed at the first current-page column.
    */
   public void EraseAllBuffers()
   {
      if(mRenderingBuffer == mLineTrackingBuffer)
      {
         mLineTrackingBuffer.Erase();
      }
      else
      {
         if(mColumns == null)
            return;
         
         for(int i=0; i<mNumColumns; i++)
         {
            if(mColumns[i] != null)
            {
               mColumns[i].Erase();
               
               mColumns[i].SetOffsetsForLineInfo(0, 0);
            }
         }
         
         mCurrentRenderingColumnIndex = mNumberOfColumnsPerPage;
         mRenderingBuffer = mColumns[mCurrentRenderingColumnIndex];
      }
   }
   
   public void PrepareToDraw()
   {
      if(mRenderingBuffer != null)
         mRenderingBuffer.PrepareToDraw();
   }
   
   public int GetYPosition() { return 0; }
   public int SwapBuffers() { return 0; }
   
   /**
    * Compares by object identity with the lines in the current page's columns only, so an equal
    * but separate LineInfo does not match.
    */
   public boolean IsLineVisible(LineInfo line) 
   {
      if(mColumns == null)
         return false;
     
      // Only checks whether the line belongs to a column of the current page.
      
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int i=mNumberOfColumnsPerPage; i<maxColumn; i++)
      {   
         int num = mColumns[i].GetNumberOfLines();
         for(int j=0; j<num; j++)
         {
            LineInfo l = mColumns[i].GetLineAt(j);
            if(l == line)
               return true;
         }
      }
      
      return false;
   }
   
   public int GetYPositionOfCurrentColumn()
   {
      return mRenderingBuffer == null?0:mRenderingBuffer.GetYPosition();
   }
   
   /**
    * Counts the lines of all three pages, not just the visible one.
    */
   public int GetNumberOfLines()
   {
      int numLines = 0;
      
      if(mColumns == null)
         return numLines;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
            numLines += mColumns[i].GetNumberOfLines();
      }
      
      return numLines;
   }
   
   public LineInfo GetLineAt(int index) 
   {
      int numLines = 0;
      
      LineInfo line = null;
      
      if(mColumns == null)
         return line;
      
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
         {
            int num = mColumns[i].GetNumberOfLines();
            if(index >= numLines && index < numLines + num)
            {
               line = mColumns[i].GetLineAt(index - numLines);
               break;
            }
            
            numLines += num;
         }
      }
      
      return line;
   }
   
   public int GetLineNumberAtOffset(int yOffset) {return 0;}
   
   /**
    * Inverse of GetLineAt by object identity; -1 when the line is in no column.
    */
   public int GetIndexOfLine(LineInfo line)
   {
      int numLines = 0;
      
      if(mColumns == null)
         return -1;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
         {
            int num = mColumns[i].GetNumberOfLines();
            
            for(int j=0; j<num; j++)
            {
               LineInfo l = mColumns[i].GetLineAt(j);
               if(l == line)
                  return j + numLines;
            }
            
            numLines += num;
         }
      }
      
      return -1;
   }
   
   /**
    * Guards against an unbuilt array, and against a column count so large that the current-page
    * slot is outside it.
    */
   public LineInfo GetFirstLineOfCurrentPage() 
   {
      if(mColumns == null || mNumberOfColumnsPerPage >= mNumColumns || mColumns[mNumberOfColumnsPerPage] == null)
         return null;
      
      return mColumns[mNumberOfColumnsPerPage].GetLineAt(0);
   }
   
   /**
    * True only while BuildLineInfoForRecord has the tracking buffer set as the target.
    */
   public boolean IsBuildingLineInfoForRecord() 
   {
      return (mRenderingBuffer == mLineTrackingBuffer);
   }
   
   public int GetRecordAtEnd()
   {
      return mRenderingBuffer != null?mRenderingBuffer.GetRecordAtEndOfBuffer():0;
   }
   
   public int GetOffsetAtEnd()    
   {
      return mRenderingBuffer != null?mRenderingBuffer.GetOffsetAtEndOfBuffer():0;
   }
   
   /**
    * Forwards to whichever buffer is the target, so during BuildLineInfoForRecord the value lands
    * in the tracking buffer; with no target it is dropped.
    */
   public void SetStartOfLineAfterLastLine(int record, int offset, otBookLocation location, TagStack tagStack, HyperlinkContext hyperlinkContextAtStartOfLine, int pixelIndentAmount, boolean renderedVerseNumberForCurrentVerse, boolean wordWrapPixelIndentSet, int wordWrapPixelIndent, otMutableArray<SingleLineHighlight> activeROHighlights, otMutableArray<SingleLineHighlight> activeBCVHighlights)
   {
      if(mRenderingBuffer != null)
      {
         mRenderingBuffer.SetStartOfLineAfterLastLine(record, offset, location, tagStack, hyperlinkContextAtStartOfLine, pixelIndentAmount, renderedVerseNumberForCurrentVerse, wordWrapPixelIndentSet, wordWrapPixelIndent, activeROHighlights, activeBCVHighlights);
      }
   }
   
   public void UpdatePixelIndentForStartOfLineAfterLastLine(int record, int offset, int pixelAmount)
   {
      if(mRenderingBuffer != null)
         mRenderingBuffer.UpdatePixelIndentForStartOfLineAfterLastLine(record, offset, pixelAmount);
   }
   
   /**
    * Takes the start-after-last-line from the last non-empty current-page column. The current
    * page's columns must exist, since each one is read without a null check.
    */
   public LineInfo GetStartOfLineAfterLastLine()
   {
      if(mColumns == null)
         return null;
      
      for(int i=mNumberOfColumnsPerPage * 2 - 1; i>=mNumberOfColumnsPerPage; i--)
         if(mColumns[i].GetNumberOfLines() > 0)
            return mColumns[i].GetStartOfLineAfterLastLine();
      
      return null;
   }
   
   /**
    * Same backward scan as above, returning that column's last line instead.
    */
   public LineInfo GetLastLineOfCurrentPage()
   {
      if(mColumns == null)
         return null;
      
      
      for(int i=mNumberOfColumnsPerPage * 2 - 1; i>=mNumberOfColumnsPerPage; i--)
      {
         if(mColumns[i].GetNumberOfLines() > 0)
         {
            int lastLineNum = mColumns[i].GetNumberOfLines() - 1;
            
            return mColumns[i].GetLineAt(lastLineNum);
         }
      }
      
      return null;
   }
   
   /**
    * Screen x is the inset, plus the word's column position within the current page times column
    * width plus spacing, plus the word's own x; e.g. inset 10, width 380, spacing 20 and mX 50 in
    * the second column give 10 + 400 + 50 = 460. Words off the current page give -1.
    */
   public int GetWordContextXPositionRelativeToDisplayScreen(WordContext wc)
   {      
      int columnWidth = GetColumnWidth();
      
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int c=mNumberOfColumnsPerPage; c<maxColumn; c++)
      {
         TEOffscreenBuffer column = mColumns[c];
         
         if(column.GetIndexOfWordContext(wc) >= 0)
         {
            int columnXPosition = mPageInset + (c - mNumberOfColumnsPerPage) * (mColumnSpacing + columnWidth);
            
            int leftSideOffset = 0;
            
            return wc.mX + columnXPosition + leftSideOffset;
         }
      }
      
      return -1;
   }
   
   /**
    * Every column starts at the same inset, so y is only the top of the word's line plus the
    * inset.
    */
   public int GetWordContextYPositionRelativeToDisplayScreen(WordContext wc) 
   {   
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int c=mNumberOfColumnsPerPage; c<maxColumn; c++)
      {
         TEOffscreenBuffer column = mColumns[c];
         
         if(column.GetIndexOfWordContext(wc) >= 0)
         {
            int columnYPosition = mPageInset;
            
            return wc.mLine.yOffsetToTopOfLine + columnYPosition;
         }
      }
      
      return -1;
   }
   
   /**
    * Gives the same value as GetWordContextXPositionRelativeToDisplayScreen.
    */
   public int GetWordContextXPositionRelativeToScroller(WordContext wc)
   {   
      int columnWidth = GetColumnWidth();
      
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int c=mNumberOfColumnsPerPage; c<maxColumn; c++)
      {
         TEOffscreenBuffer column = mColumns[c];
         
         if(column.GetIndexOfWordContext(wc) >= 0)
         {
            int columnXPosition = mPageInset + (c - mNumberOfColumnsPerPage) * (mColumnSpacing + columnWidth);
            
            return wc.mX + columnXPosition;
         }
      }
      
      return -1;
   }
   
   /**
    * Gives the same value as GetWordContextYPositionRelativeToDisplayScreen.
    */
   public int GetWordContextYPositionRelativeToScroller(WordContext wc) 
   {
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int c=mNumberOfColumnsPerPage; c<maxColumn; c++)
      {
         TEOffscreenBuffer column = mColumns[c];
         
         if(column.GetIndexOfWordContext(wc) >= 0)
         {
            int columnYPosition = mPageInset;
            
            return wc.mLine.yOffsetToTopOfLine + columnYPosition;
         }
      }
      
      return -1;
   }
   
   /**
    * Counts words in all three pages, in the same order that GetWordContextAtIndex uses.
    */
   public int GetNumberOfWordContext()
   {
      int num = 0;
      
      if(mColumns == null)
         return num;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
            num += mColumns[i].GetNumberOfWordContext();
      }
      
      return num;
   }
   
   /**
    * Maps a flat index to a word in the same way GetLineAt maps lines, skipping null columns.
    */
   public WordContext GetWordContextAtIndex(int index)
   {
      int numWords = 0;
      
      WordContext word = null;
      
      if(mColumns == null)
         return word;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] == null)
            continue;
         int num = mColumns[i].GetNumberOfWordContext();
         if(index >= numWords && index < numWords + num)
         {
            word = mColumns[i].GetWordContextAtIndex(index - numWords);
            break;
         }
         
         numWords += num;
      }
      
      return word;
   }
   
   /**
    * Hit-tests only the current page's columns. A point lying in the inset or between columns
    * matches none, and a point in a column is made column-relative before an exact test, followed
    * by a second test that pads each word.
    */
   public WordContext GetWordContextAtPoint(int x, int y, boolean findWordsWithHyperlinkContext)
   {      
      int columnWidth = GetColumnWidth();
      
      int maxColumn = mNumberOfColumnsPerPage * 2;
      for(int c=mNumberOfColumnsPerPage; c<maxColumn; c++)
      {
         TEOffscreenBuffer column = mColumns[c];
         
         int columnXPosition = mPageInset + (c - mNumberOfColumnsPerPage) * (mColumnSpacing + columnWidth);
         
         if(x < columnXPosition || x > columnXPosition + columnWidth)
            continue;
         
         int xRel = x;
         int yRel = y;
         
         xRel -= columnXPosition;
         yRel -= mPageInset;
         WordContext context;
         context = GetWordContextAtPointInColumn(column, xRel, yRel, findWordsWithHyperlinkContext, false);
         if(context == null) // Retry with extra space around each word
            context = GetWordContextAtPointInColumn(column, xRel, yRel, findWordsWithHyperlinkContext, true);
         
         if(context != null)
            return context;
      }
      
      return null;
   }
   
   /**
    * Skips words with no line or zero width, and, when asked, words without a hyperlink. Hyperlink
    * words are shifted down by the link's y position, and padding grows the box on every side;
    * e.g. a padding of 15 widens a word at x 100 and width 40 to 85..155.
    */
   public WordContext GetWordContextAtPointInColumn(TEOffscreenBuffer column, int x, int y, boolean findWordsWithHyperlinkContext, boolean useExtraHyperlinkSpace)
   {
      int len = column.GetNumberOfWordContext();
      for(int i=0; i<len; i++)
      {
         WordContext context = column.GetWordContextAtIndex(i);
         if(context != null && context.mLine != null && context.mWidth > 0)
         {  
            if(findWordsWithHyperlinkContext == true && context.GetHyperlink() == null)
               continue;
            
            LineInfo line = context.mLine;
            
            int wcX = context.mX;
            int wcY = line.yOffsetToTopOfLine;
            
            if(context.GetHyperlink() != null)
               wcY += context.GetHyperlink().GetYPos();
            
            int wcWidth = context.mWidth;
            int wcHeight = context.mHeight;
            
            if(useExtraHyperlinkSpace == true)
            {
               wcX = context.mX - mExtraHyperlinkSpace;
               wcY -= mExtraHyperlinkSpace;
               
               wcWidth = context.mWidth + (mExtraHyperlinkSpace * 2);
               wcHeight = context.mHeight + (mExtraHyperlinkSpace * 2);
            }
            
            if(x >= wcX && x <= wcX + wcWidth && y >= wcY && y <= wcY + wcHeight)
               return context;
         }
      }
      
      return null;
   }
   
   /**
    * Flat index of the word by identity; a word that is not found also yields 0.
    */
   public int GetIndexOfWordContext(WordContext w)     
   {
      int numWords = 0;
      
      if(mColumns == null)
         return 0;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] == null)
            continue;
         int num = mColumns[i].GetNumberOfWordContext();
         for(int j=0; j<num; j++)
         {
            WordContext word = mColumns[i].GetWordContextAtIndex(j);
            if(word == w)
               return j + numWords;
         }
         
         numWords += num;
      }
      
      return 0;
   }
   
   /**
    * Checks the lines of all columns in array order, using each line's screen rendering offset,
    * and returns the first line whose band contains y.
    */
   public LineInfo GetLineAtY(int y) 
   {
      int len = GetNumberOfWordContext();
      for(int i=0; i<len; i++)
      {
         WordContext wc = GetWordContextAtIndex(i);
         if(wc != null && wc.mLine != null && wc.mWidth > 0)
         {
            LineInfo line = wc.mLine;
            if(y >= line.yOffsetToTopOfLine + line.yOffsetForScreenRendering && y <= line.yOffsetToBottomOfLine + line.yOffsetForScreenRendering)
               return line;
         }
      }
      
      return null;
   }
   
   public WordContext GetFirstWordOnLine(LineInfo line)
   {
      int len = GetNumberOfWordContext();
      for(int i=0; i<len; i++)
      {
         WordContext context = GetWordContextAtIndex(i);
         if(context.mLine == line)
            return context;
      }
      
      return null;
   }
   
   /**
    * Assumes a line's words are next to each other in the flat order, and returns once the run of
    * words on that line ends.
    */
   public WordContext GetLastWordOnLine(LineInfo line)          
   {
      WordContext lastWord = null;
      
      boolean foundLine = false;
      
      
      int len = GetNumberOfWordContext();
      for(int i=0; i<len; i++)
      {
         WordContext wc = GetWordContextAtIndex(i);
         
         if(foundLine == false && wc.mLine == line)
            foundLine = true;
         
         if(foundLine && wc.mLine == line)
         {
            lastWord = wc;
         }
         else if(foundLine && wc.mLine != line)
         {
            return lastWord;   
         }
      }
      
      return lastWord;
   }
   
   /**
    * Counts a new hyperlink each time a word's link differs from the last link seen, and plain
    * words do not reset that; e.g. the words A, A, none, A, B, A count 3.
    */
   public int GetNumberOfHyperlinks()
   {
      int numHyperlinks = 0;
      
      int numWords = GetNumberOfWordContext();
      
      HyperlinkContext lastHyperlink = null;
      for(int i=0; i<numWords; i++)
      {
         WordContext wc = GetWordContextAtIndex(i);
         
         if(wc.GetHyperlink() != null && wc.GetHyperlink() != lastHyperlink)
         {
            numHyperlinks++;
            lastHyperlink = wc.GetHyperlink();
         }
      }
         
      return numHyperlinks;
   }
   
   /**
    * Uses exactly the same counting as GetNumberOfHyperlinks, so indexes from 0 up to its result
    * are all valid here.
    */
   public HyperlinkContext GetHyperlinkAtIndex(int index)    
   {
      int numHyperlinks = 0;
      
      int numWords = GetNumberOfWordContext();
      
      HyperlinkContext lastHyperlink = null;
      for(int i=0; i<numWords; i++)
      {
         WordContext wc = GetWordContextAtIndex(i);
         
         if(wc.GetHyperlink() != null && wc.GetHyperlink() != lastHyperlink)
         {
            if(index == numHyperlinks)
               return wc.GetHyperlink();
            
            numHyperlinks++;
            lastHyperlink = wc.GetHyperlink();
         }
      }
      
      return null;
   }
   
   public HyperlinkContext GetHyperlinkAtPoint(int x, int y)   
   { 
      WordContext wc = GetWordContextAtPoint(x, y, true);
      if(wc == null)
         return null;
      
      if(wc.GetHyperlink() != null && wc.GetHyperlink().GetHyperlinkType() == 14)
      {
         if(wc.GetHyperlink().GetContainerImageScale() > 0.8)
         {
         }
      }
      
      return wc.GetHyperlink();
   }
   
   public int RenderAhead(otDrawPrimitives draw, int yPos, boolean okToSwapBuffers)    { return 0; }
   public int RenderBack(otDrawPrimitives draw, int yOffsetBack) { return 0; }
   
   public int GetWidth() { return GetColumnWidth(); }
   public int GetDesiredWidth() { return GetColumnWidth(); }
   
   /**
    * Adds up the heights of columns 0 through the current rendering column, capped at the array
    * size, so previous-page columns are included.
    */
   public int GetRenderedHeight() 
   {
      int height = 0;
      
      if(mColumns == null)
         return height;
      
      for(int i=0;i<=mCurrentRenderingColumnIndex && i < mNumColumns; i++)
         if(mColumns[i] != null)
            height += mColumns[i].GetRenderedHeight();
      
      return height;
   }
   /**
    * The tracking buffer is hidden from callers, who get null while a record is being laid out.
    */
   public TEOffscreenBuffer GetCurrentRenderingColumn() { return mRenderingBuffer == mLineTrackingBuffer?null:mRenderingBuffer; }
   
   public int GetRenderedHeightOfTopBuffer() { return 0; }
   public int GetRenderedHeightOfMainBuffer() { return 0; }
   public int GetHeightForPageBreakCutIfNeeded(int srcY, int height) { return 0; }
   public int GetOffsetForPageBreakCutIfNeeded(int srcY, int height, int currentScrollOffset) { return 0; }
   
   public int GetYOffsetForPageAlignment(int srcY, int textHeight, int pageHeight) { return 0; }
   
   /**
    * The colour is copied into the manager's own object, so columns created later by
    * CheckBufferSize also get it.
    */
   public void SetBackColor(otColor c)
   {
      mBackgroundColor.Copy(c);
      
      if(mColumns == null)
         return;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
            mColumns[i].SetBackColor(c);
      }
   }
   
   /**
    * Also resets the cached record, so the next BuildLineInfoForRecord call renders again.
    */
   public void ClearLineTrackingBuffer()
   {
      mLineTrackingBuffer.Erase();
      mLineTrackingBufferRecord = -1;
   }
   
   /**
    * Returns the array slot from 0 to 3n-1, not the position within the page, or -1 when the line
    * is in no column.
    */
   public int GetColumnNumberForLine(LineInfo line)
   {
      if(mColumns == null)
         return -1;
      
      for(int i=0; i<mNumColumns; i++)
      {
         if(mColumns[i] != null)
         {
            int num = mColumns[i].GetNumberOfLines();
            
            for(int j=0; j<num; j++)
            {
               LineInfo l = mColumns[i].GetLineAt(j);
               if(l == line)
                  return i;
            }
         }
      }
      
      return -1;
   }
}
