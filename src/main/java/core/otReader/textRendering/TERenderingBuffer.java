/*
 * Base rendering buffer whose methods default to doing nothing or to returning zero, null or
 * false, for subclasses to override. It holds two pieces of shared state: the extra vertical space
 * between lines and a LineInfo describing where the line after the last rendered line begins.
 * SetStartOfLineAfterLastLine only ever moves that position forward through the text.
 * UpdatePixelIndentForStartOfLineAfterLastLine edits it in place, and Erase resets it so that the
 * next position set is accepted.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class TERenderingBuffer extends otObject {


    @Override
    public char[] GetClassName() {
        return TERenderingBuffer.ClassName();
    }
    public static char[] ClassName() {
        // The returned name ends with a NUL character.
        return ("TERenderingBuffer\0").toCharArray();
    }

    /**
     * Pixels added between lines; TEOnscreenBuffer adds this to each line's height when it
     * advances.
     */
    protected int mExtraSpaceBetweenLines = 0;
    /**
     * The position, book location, indents, highlights and tag stack at which rendering continues
     * after the last line.
     */
    protected LineInfo mStartOfLineAfterLastLine = new LineInfo();

    public int GetExtraSpaceBetweenLines() {
        return mExtraSpaceBetweenLines;
    }

    public void SetExtraSpaceBetweenLines(int extraSpace) {
        this.mExtraSpaceBetweenLines = extraSpace;
    }

    public void SetInitialXY(int x, int y) {
    }

    public void UpdatePixelIndentForStartOfLineAfterLastLine(int record, int offset, int amount) {
        // Changes the indent only when record and offset match the stored position exactly; any
        // other position is ignored.
        if (this.mStartOfLineAfterLastLine.record == record && this.mStartOfLineAfterLastLine.offset == offset)
            this.mStartOfLineAfterLastLine.mPixelIndentAmount = amount;
    }

    public void SetStartOfLineAfterLastLine(int record, int offset, otBookLocation pLoc, TagStack tagStack,
                                            HyperlinkContext hyperlinkContextAtStartOfLine, int pixelIndentAmount, boolean renderedVerseNumberForCurrentVerse, boolean wordWrapPixelIndentSet, int wordWrapPixelIndent, otMutableArray<SingleLineHighlight> activeROHighlights, otMutableArray<SingleLineHighlight> activeBCVHighlights
    ) {
        // Accepts the new position only if it is later: a higher record, or the same record with a
        // higher offset. With (5, 10) stored, (5, 12) is taken, while (5, 8), (5, 10) and (4, 100)
        // leave everything unchanged. After Erase, any record of 0 or more counts as later than
        // -1.
        if (this.mStartOfLineAfterLastLine.record < record || (this.mStartOfLineAfterLastLine.record == record && this.mStartOfLineAfterLastLine.offset < offset)) {
            // The stored vertical extents are set to -1 each time the position moves forward.
            this.mStartOfLineAfterLastLine.yOffsetToTopOfLine = -1;
            this.mStartOfLineAfterLastLine.yOffsetToBottomOfLine = -1;
            this.mStartOfLineAfterLastLine.record = record;
            this.mStartOfLineAfterLastLine.offset = offset;
            // pLoc, tagStack and both highlight arrays are dereferenced only on this path, so they
            // must be non-null whenever the position advances.
            this.mStartOfLineAfterLastLine.book = pLoc.GetBook();
            this.mStartOfLineAfterLastLine.chapter = pLoc.GetChapter();
            this.mStartOfLineAfterLastLine.verse = pLoc.GetVerse();

            this.mStartOfLineAfterLastLine.mPixelIndentAmount = pixelIndentAmount;
            this.mStartOfLineAfterLastLine.renderedVerseNumberForCurrentVerse = renderedVerseNumberForCurrentVerse;
            this.mStartOfLineAfterLastLine.mWordWrapPixelIndent = wordWrapPixelIndent;
            this.mStartOfLineAfterLastLine.mWordWrapPixelIndentSet = wordWrapPixelIndentSet;

            // Builds new SingleLineHighlight objects from each entry's annotation and mX, so later
            // changes to mX on the caller's entries do not reach the stored list.
            this.mStartOfLineAfterLastLine.mActiveROHighlights.Clear();
            int len = activeROHighlights.Length();
            for (int i = 0; i < len; ++i) {
                SingleLineHighlight slHighlight = activeROHighlights.GetAt(i);
                SingleLineHighlight newSlHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
                this.mStartOfLineAfterLastLine.mActiveROHighlights.Append(newSlHighlight);
            }

            this.mStartOfLineAfterLastLine.mActiveBCVHighlights.Clear();
            len = activeBCVHighlights.Length();
            for (int i = 0; i < len; ++i) {
                SingleLineHighlight slHighlight = activeBCVHighlights.GetAt(i);
                SingleLineHighlight newSlHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
                this.mStartOfLineAfterLastLine.mActiveBCVHighlights.Append(newSlHighlight);
            }

            // Copies the caller's tag stack into the stored tag, record and offset arrays.
            tagStack.CopyToIntArray(this.mStartOfLineAfterLastLine.tagStack, this.mStartOfLineAfterLastLine.recordStack, this.mStartOfLineAfterLastLine.offsetStack, 8);
        }
    }

    public LineInfo GetStartOfLineAfterLastLine() {
        // Returns the stored object itself, so any change a caller makes to it alters this
        // buffer's state.
        return this.mStartOfLineAfterLastLine;
    }

    public int GetNumberOfLines() {
        return 0;
    }

    public LineInfo GetLineAt(int zeroBasedIndex) {
        return null;
    }

    public int GetLineNumberAtOffset(int yOffset) {
        return 0;
    }

    public void Initialze(otDrawPrimitives idp, int width, int height) {
    }

    public void InitializeRenderingWithExstingLines(int startLine, int endLine) {
    }

    public void SetClearContentOnNextDraw(boolean clear) {
    }

    public void PrepareToDraw() {
    }


    // Updates the view using the contents of the buffer, at a specific source line number
    public boolean RenderBufferFromLineNumber(otDrawPrimitives draw, int dstX, int dstY, int height, int srcLine) {
        return false;
    }


    // Updates the view using the contents of the buffer, pulling content from an offset from the buffer's Y position
    public boolean RenderBufferFromYOffset(otDrawPrimitives draw, int dstX, int dstY, int srcY, int height) {
        return false;
    }

    public void Erase() {
        // Setting record and offset to -1 lets the next SetStartOfLineAfterLastLine call with a
        // non-negative record replace the stored position.
        this.mStartOfLineAfterLastLine.record = -1;
        this.mStartOfLineAfterLastLine.offset = -1;
    }

    public int GetHeight() {
        return 0;
    }

    public int GetWidth() {
        return 0;
    }

    public int GetYPosition() {
        return 0;
    }

    public int GetBottomRenderedLine() {
        return 0;
    }

    public boolean IsPartialRenderedLine(int lineNum) {
        return false;
    }

    public boolean IsEnoughOnOffscreenBufferForEntireScreen(int topLine, int maxDistanceBellowScreen) {
        return false;
    }

    public WordContext GetWordContextFromPoint(int x, int y) {
        return null;
    }

    public void ClearWordContext() {
    }

}
