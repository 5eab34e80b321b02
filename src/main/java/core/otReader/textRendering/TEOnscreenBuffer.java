/*
 * Draws each rendered line straight onto a screen surface instead of keeping lines in a buffer.
 * SetDrawPrimitives supplies the target and SetInitialXY sets the starting position. Each
 * RenderLine call then draws one line image at that position and moves the Y position down, which
 * GetYPosition reports. The other overrides store nothing and return zero, null or false.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class TEOnscreenBuffer extends TERenderingBuffer {
    /**
     * The drawing target. While it is null, RenderLine neither draws nor moves the Y position, so
     * SetDrawPrimitives must be called before rendering.
     */
    protected otDrawPrimitives mDraw = null;
    /**
     * Left edge used for every line; only SetInitialXY changes it.
     */
    protected int mScreenX = 0;
    /**
     * Top of the next line to draw. RenderLine advances it and SetInitialXY resets it.
     */
    protected int mScreenY = 0;

    public void SetDrawPrimitives(otDrawPrimitives draw) {
        this.mDraw = draw;
    }

    @Override
    public void SetInitialXY(int x, int y) {
        this.mScreenX = x;
        this.mScreenY = y;
    }

    @Override
    public int GetNumberOfLines() {
        return 0;
    }

    @Override
    public LineInfo GetLineAt(int index) {
        return null;
    }

    @Override
    public int GetLineNumberAtOffset(int yOffset) {
        return 0;
    }

    @Override
    public void Initialze(otDrawPrimitives idp, int width, int height) {
    }

    @Override
    public void InitializeRenderingWithExstingLines(int startLine, int endLine) {
    }

    @Override
    public void SetClearContentOnNextDraw(boolean clear) {
    }

    @Override
    public void PrepareToDraw() {
    }

    // Draws the rendered line image directly to the screen at the current position and advances the
    // position past the line. Always returns false.
    public boolean RenderLine(otImage lineBuffer, int lineTop, int lineHeight, int width, otBookLocation location, int record, int offset, int endOfLineRecord,
                              int endOfLineOffset, boolean isFalseRender, TagStack tagStack,
                              otMutableArray<otObject> hyperlinkContext, boolean center, boolean rightToLeft, int verseNumberAmt, int pixelIndentAmount,
                              otMutableArray<otObject> activeROHighlights, otMutableArray<otObject> activeBCVHighlights) {
        if (mDraw != null) {
            if (lineHeight > 0) {
                // Passes 0 and lineTop together with width and lineHeight to pick out the strip of
                // lineBuffer that holds this line.
                mDraw.DrawImage(lineBuffer, mScreenX, this.mScreenY, 0, lineTop, width, lineHeight);
                // Advances by the line height plus the inherited extra spacing, so Y 10 with
                // height 20 and spacing 2 becomes 32. A height of zero or less skips both the
                // drawing and the advance.
                mScreenY += this.mExtraSpaceBetweenLines + lineHeight;
            }
        }
        return false;
    }

    @Override
    public boolean RenderBufferFromLineNumber(otDrawPrimitives draw, int x, int y, int height, int topLine) {
        return false;
    }

    @Override
    public boolean RenderBufferFromYOffset(otDrawPrimitives draw, int dstX, int dstY, int srcY, int height) {
        return false;
    }

    /**
     * Unlike the base class, this leaves the start-of-line-after-last-line position as it is.
     */
    @Override
    public void Erase() {
    }

    @Override
    public int GetHeight() {
        return 0;
    }

    @Override
    public int GetWidth() {
        return 0;
    }

    @Override
    public int GetYPosition() {
        return mScreenY;
    }

    @Override
    public int GetBottomRenderedLine() {
        return 0;
    }

    @Override
    public boolean IsPartialRenderedLine(int line) {
        return false;
    }

    @Override
    public boolean IsEnoughOnOffscreenBufferForEntireScreen(int topLine, int areaHeight) {
        return false;
    }

    public otDrawPrimitives GetOffscreen() {
        return null;
    }

    @Override
    public WordContext GetWordContextFromPoint(int x, int y) {
        return null;
    }

    @Override
    public void ClearWordContext() {

    }
}
