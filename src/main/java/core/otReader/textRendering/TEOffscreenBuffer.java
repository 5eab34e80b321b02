/*
 * Keeps rendered text lines in an offscreen image and copies parts of that image to a caller's
 * draw surface. RenderLine places each LineBufferInfo at the running y position mScreenY. It moves
 * down after each line, or up before each line when drawing bottom to top, and then TrackLineInfo
 * records a LineInfo and the line's word contexts so later calls can map y offsets back to lines
 * and words. PrepareToDraw and Erase restart that position and tracking, while
 * InitializeRenderingWithExstingLines keeps a run of already rendered lines by moving them to the
 * top first. RenderBufferFromLineNumber and RenderBufferFromYOffset copy part of the image out and
 * record mTopRenderedLine and mRenderedHeight, which GetBottomRenderedLine and
 * IsPartialRenderedLine then read. In never-render mode no image is allocated, but lines are still
 * measured and tracked using primitives supplied through SetNeverRender.
 */
package core.otReader.textRendering;

import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otReader.readerSettings.otReaderSettings;

public class TEOffscreenBuffer extends TERenderingBuffer
{
   /**
    * Both names end with a '\0' character inside the array, and each call builds a new array from
    * the literal.
    */
   public static char [] ClassName() { return "TEOffscreenBuffer\0".toCharArray(); }
   @Override
   public char [] GetClassName() { return "TEOffscreenBuffer\0".toCharArray(); }

   /**
    * Size of the drawable area inside mOffscreenBuffer. It can be smaller than the image, because
    * Initialze keeps a larger existing image but still stores the requested size here.
    */
   protected int mBufferHeight, mBufferWidth;
   /**
    * One LineInfo per tracked line in top-to-bottom order. Bottom-to-top rendering prepends, so
    * index 0 is always the topmost line.
    */
   protected otMutableArray<otObject> mLineInfoArray = new otMutableArray<otObject>();
   /**
    * Stays null until Initialze or InitialzeFromImage runs outside never-render mode. GetHeight
    * and GetWidth report 0 while it is null.
    */
   protected otImage mOffscreenBuffer = null;
   /**
    * Origin of the drawable area inside the image. mScreenY is in image coordinates, and the
    * _RelativeToRenderBuffer line offsets subtract mRenderAtY from it.
    */
   protected int mRenderAtX = 0, mRenderAtY = 0;
   /**
    * When set, lines flagged mDoFalseRender are bounds-checked and drawn like ordinary lines
    * instead of only being tracked.
    */
   protected boolean mIgnoreFalseRenderInRenderLine = false;
   protected otDrawPrimitives mDrawPrimitives = null; // used for size calculations when never
                                                      // rendering
   protected otColor mBackColor = new otColor();
   /**
    * Describe the region most recently copied out by a RenderBufferFrom call. They are the inputs
    * of GetBottomRenderedLine and IsPartialRenderedLine.
    */
   protected int mTopRenderedLine, mRenderedHeight;
   /**
    * Drawing down, mScreenY is the top of the next line. Drawing up, it is the top of the last
    * line placed, which is also the bottom of the next one. mPrevScreenY holds the value before
    * the last step.
    */
   protected int mScreenY, mPrevScreenY; // y offset that the lines are rendered at
   /**
    * When true, the next PrepareToDraw keeps the current lines and position instead of clearing
    * them. PrepareToDraw resets it, so it applies to one draw only.
    */
   protected boolean mVarsInitializedFromRenderWithExistingLines;
   /**
    * Word contexts of all tracked lines in reading order. Each one has its referenceCount raised
    * when TrackLineInfo adds it.
    */
   protected otMutableArray<otObject> mWordContext;
   protected boolean mDrawBottomToTop;
   /**
    * Record and offset of the end of the last line counted toward the end of the buffer. Every
    * initialization path and Erase set both back to 0.
    */
   protected int mRecordAtEndOfBuffer, mOffsetAtEndOfBuffer;

   /**
    * Only the y offset is used, added to the yOffsetToTopOfLine and yOffsetToBottomOfLine fields
    * in TrackLineInfo. The _RelativeToRenderBuffer fields never include it.
    */
   protected int mYOffsetForLineInfo, mLineNumOffsetForLineInfo; // offsets used for cascading
                                                                 // line info
   protected boolean mNeverRender;

   // Constructor
   public TEOffscreenBuffer()
   {
      // A new buffer starts with a white background, draws top to bottom, renders for real and
      // tracks no lines.
      mBackColor.Copy(otReaderSettings.Instance().GetColors().white);
      mTopRenderedLine = 0;
      mRenderedHeight = 0;
      mScreenY = 0;
      mPrevScreenY = 0;
      mVarsInitializedFromRenderWithExistingLines = false;
      mWordContext = new otMutableArray<otObject> (150, 50);
      mDrawBottomToTop = false;
      mRecordAtEndOfBuffer = 0;
      mOffsetAtEndOfBuffer = 0;
      mYOffsetForLineInfo = 0;
      mLineNumOffsetForLineInfo = 0;
      mNeverRender = false;
   } // end of constructor
   public otColor GetBackColor() { return mBackColor; }
   public void    SetBackColor(otColor c) { this.mBackColor.Copy(c); }

   /**
    * Both the current and previous y start at the given value.
    */
   @Override
   public void SetInitialXY(int x, int y) { this.mScreenY = y; mPrevScreenY = y; } // initial x
                                                                               // position
                                                                               // unused
   public int GetStartingYRenderPosition() { return mRenderAtY; }

   /**
    * Initialze and InitialzeFromImage read this flag, so it must be set before them to prevent
    * image allocation. Turning it off also drops the size-calculation primitives, so RenderLine
    * then needs a real image.
    */
   public void SetNeverRender(boolean neverRender, otDrawPrimitives drawForSizeCalculations)
   {
      mNeverRender = neverRender;
      if (mNeverRender)
         mDrawPrimitives = drawForSizeCalculations;
      else
         mDrawPrimitives = null;
   }
   public int GetRecordAtEndOfBuffer() { return mRecordAtEndOfBuffer; }
   public int GetOffsetAtEndOfBuffer() { return mOffsetAtEndOfBuffer; }

   public void DeleteLineInfo() { mLineInfoArray = null; }

   /**
    * Repositions mScreenY for the chosen direction from the lines already tracked. Bottom to top,
    * the next line goes above the current top line, clamped to 0. Top to bottom, it resumes below
    * the last line's bottom plus mExtraSpaceBetweenLines, capped at mBufferHeight.
    */
   public void SetDrawBottomToTop(boolean drawBottomToTop)
   {
      mDrawBottomToTop = drawBottomToTop;
      if (mDrawBottomToTop)
      {
         if (GetNumberOfLines() > 0)
         {
            LineInfo li = GetLineAt(0); // top line
            // If the top line starts at relative y 40, the next upward line is placed by
            // RenderLine at 40 minus its height and spacing.
            mScreenY = li.yOffsetToTopOfLine_RelativeToRenderBuffer;
            if (mScreenY < 0)
            {
               mScreenY = 0;
               mPrevScreenY = 0;
            }
         }
         else
         {
            // With no lines, upward drawing starts from the bottom edge and each line subtracts
            // its own height before it is drawn.
            mScreenY = mBufferHeight;
            mPrevScreenY = mScreenY;
         }
      }
      else
      // top to bottom
      {
         if (GetNumberOfLines() > 0)
         {
            LineInfo li = GetLineAt(GetNumberOfLines() - 1); // bottom line
            mScreenY = li.yOffsetToBottomOfLine_RelativeToRenderBuffer + mExtraSpaceBetweenLines;
            if (mScreenY > mBufferHeight)
               mScreenY = mBufferHeight;
            mPrevScreenY = mScreenY;
         }
         else
         {
            mScreenY = 0;
            mPrevScreenY = 0;
         }
      }
   }

   public void SetRenderingVarsInitialized(boolean initialized)
   {
      mVarsInitializedFromRenderWithExistingLines = initialized;
   }

   // ---------------------------------------------------------------------------------------------------
   // LineInfo translation methods
   // ---------------------------------------------------------------------------------------------------
   @Override
   public int GetNumberOfLines() { return mLineInfoArray.Length(); }
   @Override
   public LineInfo GetLineAt(int index)
   {
      // An out-of-range index, including any index on an empty list, yields null instead of
      // throwing.
      return (index < mLineInfoArray.Length() && index >= 0) ? (LineInfo) mLineInfoArray
            .GetAt(index) : null;
   }
   /**
    * Linear scan for the line whose top is at or above yOffset and whose successor's top is below
    * it. Any offset not inside such a gap maps to the last line, and an empty list gives -1. With
    * tops 0, 20 and 40, y 25 gives 1, while y 55 and y -5 both give 2.
    */
   @Override
   public int GetLineNumberAtOffset(int yOffset)
   {
      int len = mLineInfoArray.Length();
      for (int i = 0; i < len - 1; i++)
      {
         if (yOffset >= ((LineInfo) mLineInfoArray.GetAt(i)).yOffsetToTopOfLine_RelativeToRenderBuffer
               && yOffset < ((LineInfo) mLineInfoArray.GetAt(i + 1)).yOffsetToTopOfLine_RelativeToRenderBuffer)
            return i;
      }
      return mLineInfoArray.Length() - 1;
   }

   // ---------------------------------------------------------------------------------------------------
   // WordContext array maintenance
   // ---------------------------------------------------------------------------------------------------
   @Override
   public void ClearWordContext() { mWordContext.Clear(); }
   public int GetNumberOfWordContext() { return mWordContext.Length(); }
   /**
    * Matches by reference identity, not by content, and returns -1 when the context is not
    * tracked.
    */
   public int GetIndexOfWordContext(WordContext wc)
   {
      int len = mWordContext.Length();
      for (int i = 0; i < len; i++)
      {
         WordContext wc2 = (WordContext) mWordContext.GetAt(i);
         if (wc2 == wc)
            return i;
      } // end of for loop
      return -1;
   }
   public WordContext GetWordContextAtIndex(int index)
   {
      return (WordContext) mWordContext.GetAt(index);
   }

   // ---------------------------------------------------------------------------------------------------
   // Buffer rendering
   // ---------------------------------------------------------------------------------------------------
   @Override
   public void Initialze(otDrawPrimitives idp_notUsed, int width, int height)
   {
      // The draw primitives argument is ignored. The image only grows, and it is erased, clearing
      // tracked lines, only when it is created or replaced. Otherwise its pixels and line info
      // survive.
      if (!mNeverRender)
      {
         if (mOffscreenBuffer == null)
         {
            mOffscreenBuffer = otImage.CreateMutableImage(width, height);
            mRenderAtX = 0;
            mRenderAtY = 0;
            this.Erase();
         }
         else
         {
            int osWidth = mOffscreenBuffer.GetWidth();
            int osHeight = mOffscreenBuffer.GetHeight();
            if (width > osWidth || height > osHeight)
            {
               if (otDevice.Instance().IsAndroid())
                  mOffscreenBuffer = otImage.CreateMutableImage(width, height, mOffscreenBuffer);
               else
               {
                  mOffscreenBuffer = null;
                  mOffscreenBuffer = otImage.CreateMutableImage(width, height);
               }
               mRenderAtX = 0;
               mRenderAtY = 0;
               this.Erase();
            }
         }
         // With an existing 800x600 image and a 640x480 request, the image is kept, the drawable
         // area becomes 640x480 and nothing is erased.
         mBufferWidth = width;
         mBufferHeight = height;
      } // if !mNeverRender
      // The end-of-buffer markers reset even in never-render mode, where nothing else here
      // changes.
      mRecordAtEndOfBuffer = 0;
      mOffsetAtEndOfBuffer = 0;
   }
   public void UpdateLayerForIPhoneOS(int pageIndex, long textEngineId)
   {
      // no-op except for iphone
   }
   public void InitialzeForIPhoneOS(int pageIndex, int textEngineId, int x, int y, int width,
         int height)
   {
      // no-op except for iphone
   }

   /**
    * Adopts the caller's image and treats the given rectangle as the drawable area. Erase runs
    * only when that rectangle differs from the current one, so reusing the same area keeps the
    * tracked lines and word contexts.
    */
   public void InitialzeFromImage(otImage image, int x, int y, int width, int height)
   {
      if (!mNeverRender)
      {
         mOffscreenBuffer = null;
         mOffscreenBuffer = image;
         if (mRenderAtX != x || mRenderAtY != y || mBufferWidth != width
               || mBufferHeight != height)
         {
            mRenderAtX = x;
            mRenderAtY = y;
            mBufferWidth = width;
            mBufferHeight = height;
            Erase();
         }
      }
      mRecordAtEndOfBuffer = 0;
      mOffsetAtEndOfBuffer = 0;
   }

   @Override
   public void InitializeRenderingWithExstingLines(int startLine, int endLine)
   {
      // Keeps lines startLine through endLine. It copies their pixels to the top of the drawable
      // area, erases below them, renumbers their LineInfo from 0 and drops all other lines. Both
      // indices must be valid, with startLine no greater than endLine, and an image must exist.
      if (!mNeverRender)
      {
         int height = ((LineInfo) mLineInfoArray.GetAt(endLine)).yOffsetToBottomOfLine
               - ((LineInfo) mLineInfoArray.GetAt(startLine)).yOffsetToTopOfLine;
         otDrawPrimitives draw = mOffscreenBuffer.GetDrawPrimitives();
         // The copy is within the same image: source at x 0 and the first kept line's top,
         // destination at the drawable area's origin.
         draw.BitBlt(mRenderAtX, mRenderAtY, mBufferWidth, height, // destination
               0, ((LineInfo) mLineInfoArray.GetAt(startLine)).yOffsetToTopOfLine); // source
         int mRenderAtY = this.mRenderAtY;
         draw.Erase(mRenderAtX, mRenderAtY + height + 1, mBufferWidth, mBufferHeight - height);
         // Example: startLine top 60 and endLine bottom 120 give height 60, so the next line
         // starts at mRenderAtY plus 60 plus the spacing.
         mScreenY = mRenderAtY
               + (((LineInfo) mLineInfoArray.GetAt(endLine)).yOffsetToBottomOfLine - ((LineInfo) mLineInfoArray
                     .GetAt(startLine)).yOffsetToTopOfLine) + mExtraSpaceBetweenLines;
         mPrevScreenY = mScreenY;

         // Copy other lines info over
         int heightAdjustment = ((LineInfo) mLineInfoArray.GetAt(startLine)).yOffsetToTopOfLine;
         // Ascending order is required. The destination index i - startLine never exceeds i, so no
         // entry is overwritten before it has been read.
         for (int i = startLine; i <= endLine; i++)
         {
            ((LineInfo) mLineInfoArray.GetAt(i - startLine)).Copy(((LineInfo) mLineInfoArray
                  .GetAt(i)));
            ((LineInfo) mLineInfoArray.GetAt(i - startLine)).yOffsetToBottomOfLine -= heightAdjustment;
            ((LineInfo) mLineInfoArray.GetAt(i - startLine)).yOffsetToTopOfLine -= heightAdjustment;
         }

         // remove unused lines
         int LineInfoEnd = endLine - startLine + 1;
         int len = mLineInfoArray.Length();
         // Removal runs from the end so indices still to be visited do not shift.
         for (int i = len - 1; i >= LineInfoEnd; i--)
         {
            LineInfo temp = (LineInfo) mLineInfoArray.GetAt(i);
            mLineInfoArray.Remove(temp);
         }
         // Shifted by the same amount as the lines so it still refers to the same line after
         // renumbering.
         mTopRenderedLine -= startLine;
         mVarsInitializedFromRenderWithExistingLines = true;
         mRecordAtEndOfBuffer = 0;
         mOffsetAtEndOfBuffer = 0;
      } // end of if !does not render
   }

   @Override
   public void SetClearContentOnNextDraw(boolean clear)
   {
      // Asking for a clear means the next PrepareToDraw must not treat the existing lines as
      // reusable.
      mVarsInitializedFromRenderWithExistingLines = !clear;
   }

   /**
    * The y offset is added by TrackLineInfo to the non-relative top and bottom of every line
    * tracked afterwards.
    */
   public void SetOffsetsForLineInfo(int yOffset, int lineOffset)
   {
      mYOffsetForLineInfo = yOffset;
      mLineNumOffsetForLineInfo = lineOffset;
   }

   @Override
   public void PrepareToDraw()
   {
      // The rendered height is always reset. Position and line info are kept only when existing
      // lines were set up for reuse, and word contexts are not cleared here, unlike in Erase.
      mRenderedHeight = 0;
      if (!mVarsInitializedFromRenderWithExistingLines)
      {
         mTopRenderedLine = 0;
         mScreenY = mRenderAtY;
         mPrevScreenY = mRenderAtY;
         mLineInfoArray.Clear(); // clear line info

         // Bottom to top, this moves the start from mRenderAtY to the bottom edge, because the
         // line list was just emptied.
         if (mDrawBottomToTop)
            SetDrawBottomToTop(mDrawBottomToTop); // sets positions correctly for drawing from the
                                                  // bottom
      }
      // Clearing the flag here limits the reuse of existing lines to this one draw.
      mVarsInitializedFromRenderWithExistingLines = false;
   }
   @Override
   public void Erase()
   {
      // The drawable area is painted only when an image with draw primitives exists and rendering
      // is on. The tracking reset below happens in every case.
      super.Erase();
      if (mOffscreenBuffer != null && !mNeverRender && mOffscreenBuffer.GetDrawPrimitives() != null)
      {
         otDrawPrimitives draw = mOffscreenBuffer.GetDrawPrimitives();
         draw.SetBackColor(mBackColor);
         if (mBackColor.GetAlpha() == 0) // a transparent back color has to be erased
            draw.Erase(mRenderAtX, mRenderAtY, mBufferWidth, mBufferHeight);
         else
            draw.FillRect(mRenderAtX, mRenderAtY, mBufferWidth, mBufferHeight);
      }
      ClearWordContext();
      mLineInfoArray.Clear();
      mTopRenderedLine = 0;
      mScreenY = mRenderAtY;
      mPrevScreenY = mRenderAtY;
      mRenderedHeight = 0;
      mRecordAtEndOfBuffer = 0;
      mOffsetAtEndOfBuffer = 0;

      // Restores the bottom-edge start position for upward drawing after the reset above.
      if (mDrawBottomToTop)
         SetDrawBottomToTop(mDrawBottomToTop); // rel mScreenY

   }

   public void SetIgnoreFalseRenderInRenderLine(boolean ignore)
   {
      mIgnoreFalseRenderInRenderLine = ignore;
   }

   /**
    * Returns true when the line does not fit in the remaining space or there is nothing to measure
    * with, meaning the buffer is full. Returns false once the line has been placed and tracked.
    * Lines with zero width are only tracked, never drawn.
    */
   public boolean RenderLine(LineBufferInfo lb_info, int xOffset)
   {
      int dstX;
      int srcX;
      int xOffsetAdjustment;

      // return if the line does not fit in the buffer
      if ((!mDrawBottomToTop && (!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine)
            && mScreenY + lb_info.mLineHeight > mRenderAtY + mBufferHeight)
            || (mDrawBottomToTop && (!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine) && mScreenY
                  - lb_info.mLineHeight < 0)) // rel to 0
         return true;

      // Top to bottom, every accepted line updates the end markers. Bottom to top, they update
      // only while mScreenY is still at or below the buffer bottom, which is the empty-buffer
      // start.
      if ((!mDrawBottomToTop) || (mDrawBottomToTop && mScreenY >= mBufferHeight))
      // keep updating end of line when dealing bottom to top until
      // you get close to the top
      {
         mRecordAtEndOfBuffer = lb_info.endOfLineRecord;
         mOffsetAtEndOfBuffer = lb_info.endOfLineOffset;
      }

      // Prefers the image's primitives and falls back to the size-calculation primitives from
      // SetNeverRender.
      otDrawPrimitives draw = null;
      if (mOffscreenBuffer != null)
         draw = mOffscreenBuffer.GetDrawPrimitives();
      if (draw == null)
         draw = mDrawPrimitives;

      if (draw == null && (!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine))
         return true;

      // -----------------------------------------------------------------------------------------------------
      // draw line on linebufferinfo in source (the offscreen buffer)
      // -----------------------------------------------------------------------------------------------------
      if (lb_info.mWidth > 0)
      {
         // Moving up before drawing makes mScreenY the top of this line.
         if (mDrawBottomToTop)
         {
            mPrevScreenY = mScreenY;
            mScreenY -= (lb_info.mLineHeight + mExtraSpaceBetweenLines);
         }

         // A positive mLineShiftAmount replaces xOffset as the left position.
         dstX = mRenderAtX + xOffset;
         if (lb_info.mLineShiftAmount > 0) // shift by x
            dstX = mRenderAtX + lb_info.mLineShiftAmount;

         srcX = 0;
         xOffsetAdjustment = 0;

         // if the author has set the style to center than center in the rendering buffer
         if (lb_info.mCenter && mOffscreenBuffer != null)
         {
            // Example: mBufferWidth 600, shift 0, width 400 and indent 20 give 100 - 10 = 90. That
            // 90 is passed to TrackLineInfo so the word x positions match the centered line.
            dstX = mRenderAtX
                  + ((mBufferWidth - lb_info.mLineShiftAmount - lb_info.mWidth) / 2)
                  - lb_info.mLineInfo.mPixelIndentAmount / 2;
            xOffsetAdjustment = dstX - mRenderAtX;
         }
         else if (lb_info.mRenderRightToLeft && mOffscreenBuffer != null)
         {
            // Right-aligns the line. srcX takes the same offset, and xOffsetAdjustment stays 0, so
            // word positions are not shifted.
            dstX = mRenderAtX + mBufferWidth - lb_info.mWidth;
            srcX = dstX - mRenderAtX;
            if (!lb_info.mDoFalseRender && lb_info.mLineShiftAmount < 0)
            // FUD: need to check if this is an image line as well
            // FUD: because of implied indention for right to left rendering, manually shift back
            // from the implied indention which at this point is set to the page inset for both
            // sides
            {
               dstX = dstX - lb_info.mPageInset * 2;
               srcX = srcX - lb_info.mPageInset * 2;
            }

            // A non-negative shift overrides the right-aligned destination x but leaves srcX
            // unchanged.
            if (lb_info.mLineShiftAmount >= 0)
               dstX = (mRenderAtX + lb_info.mLineShiftAmount);
         }

         // Copies a mWidth by mLineHeight slice from the line's own buffer, starting at column
         // srcX and row mLineTop.
         if ((!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine) && !mNeverRender)
            draw.DrawImage(lb_info.bufferToCommitToNewLine, dstX, mScreenY, srcX, lb_info.mLineTop,
                  lb_info.mWidth, lb_info.mLineHeight);

         TrackLineInfo(lb_info, xOffsetAdjustment);

         if (!mDrawBottomToTop)
         {
            mPrevScreenY = mScreenY;
            mScreenY += (lb_info.mLineHeight + mExtraSpaceBetweenLines);
         }
      } // end of if width > 0
      else
      {
         // This check compares against mBufferHeight without mRenderAtY, and bottom to top it
         // includes the spacing.
         if ((!mDrawBottomToTop && (!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine) && mScreenY
               + lb_info.mLineHeight > mBufferHeight)
               || (mDrawBottomToTop
                     && (!lb_info.mDoFalseRender || mIgnoreFalseRenderInRenderLine) && mScreenY
                     - lb_info.mLineHeight - mExtraSpaceBetweenLines < 0)) // rel to 0
            return true;

         // Zero-width lines still move the position and are tracked, so line offsets and word
         // contexts stay in step with the drawn lines.
         if (mDrawBottomToTop)
         // with mDrawBottomToTop, this is needed so the word context is tracked from the bottom of
         // the screen back
         {
            mPrevScreenY = mScreenY;
            mScreenY -= (lb_info.mLineHeight + mExtraSpaceBetweenLines);
         }
         TrackLineInfo(lb_info, 0);
         if (!mDrawBottomToTop)
         {
            mPrevScreenY = mScreenY;
            mScreenY += (lb_info.mLineHeight + mExtraSpaceBetweenLines);
         }
      } // end of else of if width > 0
      return false;
   }

   @Override
   public boolean RenderBufferFromLineNumber(otDrawPrimitives draw, int x, int y, int height,
         int topLine)
   {
      // The copy starts at the top of topLine minus the spacing, clamped to 0. The top line and
      // height are recorded even when draw is null, and the result is always false.
      if (!mNeverRender)
      {
         int top = ((LineInfo) mLineInfoArray.GetAt(topLine)).yOffsetToTopOfLine_RelativeToRenderBuffer;
         top -= mExtraSpaceBetweenLines;
         if (top < 0)
            top = 0;

         if (draw != null)
            draw.DrawImage(mOffscreenBuffer, x, y, mRenderAtX, top, mBufferWidth, height);
         mTopRenderedLine = topLine;
         mRenderedHeight = height;
      }
      return false;
   }

   @Override
   public boolean RenderBufferFromYOffset(otDrawPrimitives draw, int dstX, int dstY, int srcY,
         int height)
   {
      if (mOffscreenBuffer != null && !mNeverRender)
      {
         // Clamps to the space left below srcY. Example: mBufferHeight 480, srcY 400 and a
         // requested 200 copy only 80.
         if (height > mBufferHeight - srcY)
            height = mBufferHeight - srcY;

         if (draw != null)
         {
            if (mBackColor.GetAlpha() == 0) // erase the destination for a transparent back color
            {
               draw.SetBackColor(mBackColor);
               draw.Erase(dstX, dstY, mBufferWidth, height);
            }
            draw.DrawImage(mOffscreenBuffer, dstX, dstY, mRenderAtX, mRenderAtY + srcY,
                  mBufferWidth, height);
         }
         // srcY is relative to the drawable area, matching the _RelativeToRenderBuffer offsets
         // that GetLineNumberAtOffset compares.
         mTopRenderedLine = GetLineNumberAtOffset(srcY);
         mRenderedHeight = height;
      }
      return false;
   }

   public void TrackLineInfo(LineBufferInfo lb_info, int leftSideOfLineRelativeToBuffer)
   {
      // track line start stack, word contexts, and start/end book, chapter and verse
      LineInfo li_temp = new LineInfo(); // line info rel to this buffer
      boolean done = false;

      // create line info relative to the rendering buffer
      // mYOffsetForLineInfo & mLineNumOffsetForLineInfo are used to fix up buffers that are
      // created as part of another buffer
      li_temp.Copy(lb_info.mLineInfo);

      // yOffsetToBottom/Top = factor in offset for use with notes buffer
      // yOffsetToBottom/Top_RelativeToRenderBuffer = used for positioning on the offscreen buffer
      // when calling RenderBufferFrom ....
      // yOffsetForScreenRendering = used for positioning on the screen
      li_temp.yOffsetToBottomOfLine = mYOffsetForLineInfo + mScreenY + lb_info.mLineHeight
            - mRenderAtY + mExtraSpaceBetweenLines;
      li_temp.yOffsetToTopOfLine = mYOffsetForLineInfo + mScreenY - mRenderAtY;

      li_temp.yOffsetToBottomOfLine_RelativeToRenderBuffer = mScreenY + lb_info.mLineHeight
            - mRenderAtY + mExtraSpaceBetweenLines;
      li_temp.yOffsetToTopOfLine_RelativeToRenderBuffer = mScreenY - mRenderAtY;
      li_temp.yOffsetForScreenRendering = 0;

      // Stores the tag stack active at the start of the line in the new LineInfo.
      lb_info.mStartOfLineTagStack.CopyTagStack(li_temp);
      li_temp.CopyBCVHighlights(lb_info.mLineInfo.mActiveBCVHighlights);
      li_temp.CopyROHighlights(lb_info.mLineInfo.mActiveROHighlights);

      // book, chapter and verse come from the location of the line's ok portion, and the
      // startOfLine fields come from where the line began.
      li_temp.book = lb_info.mCurrentLocationForOkPortionOfLine.GetBook();
      li_temp.chapter = lb_info.mCurrentLocationForOkPortionOfLine.GetChapter();
      li_temp.verse = lb_info.mCurrentLocationForOkPortionOfLine.GetVerse();
      li_temp.startOfLineBook = lb_info.mStartOfLineLocation.GetBook();
      li_temp.startOfLineChapter = lb_info.mStartOfLineLocation.GetChapter();
      li_temp.startOfLineVerse = lb_info.mStartOfLineLocation.GetVerse();

      // copy word context and adjust for position of line in screen
      WordContext wc;
      int len = lb_info.mLineWordContext.Length();
      int i = 0; // start at left or right
      int endIndex = len - 1;
      int incrementAmt = 1;
      // An empty line is detected before the direction swap, so no word is visited and only the
      // LineInfo is added.
      if (endIndex < i) // if there are no words in this line, it is already done
         done = true;
      // Lines are prepended when drawing up, so walking the words backwards and prepending each
      // keeps mWordContext in reading order. Words A B C are prepended as C, then B, then A, which
      // ends up as A B C.
      if (mDrawBottomToTop) // walk the words from the end of the line back
      {
         i = len - 1;
         endIndex = 0;
         incrementAmt = -1;
      }

      while (!done)
      {
         wc = (WordContext) lb_info.mLineWordContext.GetAt(i);
         // Each word context points at the new LineInfo and this buffer, and its x is moved by the
         // line's adjustment.
         wc.mLine = li_temp;
         wc.mRenderingBuffer = this;

         wc.mX += leftSideOfLineRelativeToBuffer;
         wc.referenceCount++; // bump by 1 to insure it is not destroyed
         if (mDrawBottomToTop)
            mWordContext.Prepend(wc);
         else
            mWordContext.Append(wc);

         if (i == endIndex)
            done = true;

         i += incrementAmt;

      } // end of while loop

      if (mDrawBottomToTop)
         mLineInfoArray.Prepend(li_temp);
      else
         mLineInfoArray.Append(li_temp);
   }

   @Override
   public int GetBottomRenderedLine()
   {
      // Finds the first line, counting from mTopRenderedLine, whose bottom lies at least
      // mRenderedHeight below the top line's top. If none qualifies, returns the last line.
      // Example: top line top 40, mRenderedHeight 100, a line with bottom 145 gives 105 and is
      // returned.
      int len = mLineInfoArray.Length();
      for (int i = mTopRenderedLine; i < len; i++)
      {
         int height = ((LineInfo) mLineInfoArray.GetAt(i)).yOffsetToBottomOfLine_RelativeToRenderBuffer
               - ((LineInfo) mLineInfoArray.GetAt(mTopRenderedLine)).yOffsetToTopOfLine_RelativeToRenderBuffer;
         if (height >= mRenderedHeight)
            return i;
      } // end of for loop
      return mLineInfoArray.Length() - 1;
   }
   @Override
   public boolean IsPartialRenderedLine(int line)
   {
      int height = ((LineInfo) mLineInfoArray.GetAt(line)).yOffsetToBottomOfLine_RelativeToRenderBuffer
            - ((LineInfo) mLineInfoArray.GetAt(mTopRenderedLine)).yOffsetToTopOfLine_RelativeToRenderBuffer;
      // True when the line's bottom lies past mRenderedHeight, measured from the top of
      // mTopRenderedLine.
      if (height > mRenderedHeight)
         return true;
      return false;
   }

   @Override
   public boolean IsEnoughOnOffscreenBufferForEntireScreen(int topLine, int areaHeight)
   {
      boolean ok = false;
      int len = mLineInfoArray.Length();
      for (int i = topLine + 1; i < len - 1; i++)
      {
         int height = ((LineInfo) mLineInfoArray.GetAt(i)).yOffsetToBottomOfLine_RelativeToRenderBuffer
               - ((LineInfo) mLineInfoArray.GetAt(topLine)).yOffsetToTopOfLine_RelativeToRenderBuffer;
         if (height >= areaHeight)
         {
            ok = true;
            break;
         }
      }
      return ok;
   } // end of IsEnoughOnOffscreenBufferForEntireScreen

   public int GetRenderedHeight()
   {
      // Spans from the top of the first tracked line to the bottom of the last, including that
      // line's trailing spacing. This is independent of the mRenderedHeight field.
      if (mLineInfoArray.Length() > 0)
      {
         LineInfo firstLine = (LineInfo) mLineInfoArray.GetAt(0);
         LineInfo lastLine = (LineInfo) mLineInfoArray.GetAt(mLineInfoArray.Length() - 1);
         return lastLine.yOffsetToBottomOfLine_RelativeToRenderBuffer
               - firstLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
      }
      else
         return 0;
   }

   // ---------------------------------------------------------------------------------------------------
   // Getters
   // ---------------------------------------------------------------------------------------------------
   @Override
   public int GetHeight() { return (mOffscreenBuffer == null) ? 0 : mBufferHeight; }
   /**
    * Zero whenever there is no image, which includes never-render mode.
    */
   @Override
   public int GetWidth() { return (mOffscreenBuffer == null) ? 0 : mBufferWidth; }
   public otImage GetOffscreenImage() { return mOffscreenBuffer; }

   /**
    * Same fallback order that RenderLine uses to pick its primitives.
    */
   public otDrawPrimitives GetOffscreenDrawPrimitives()
   {
      return (mOffscreenBuffer == null) ? mDrawPrimitives : mOffscreenBuffer.GetDrawPrimitives();
   }

   @Override
   public int GetYPosition() { return mScreenY; }

} // end of class: TEOffscreenBuffer
