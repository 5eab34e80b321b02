/*
 * Base text renderer that keeps the current colors, the font, and a reusable glyph and offset
 * buffer. The drawing and measuring calls here (FillRect, GetGlyphWidth, GetStringWidth,
 * GetStringHeight, DrawHighlightLine) do nothing or return 0. As a result, DrawCheckedArea and
 * ConvertRTLGlyphsOffsetsToLTR draw or measure nothing real unless those calls are overridden.
 * Colors passed to the setters are copied into ColorValue objects the renderer owns.
 */
package unnamed;

import core.otFoundation.font.otFontManager;

public class TextRenderer extends OTBaseObject {
    protected ColorValue mBackColor;

    protected TextFont mFont;
    protected boolean mFontSet;
    protected ColorValue mForeColor;
    /**
     * Grown only by CopyGlyphsOffsets; mGlyphOffsetArraySize is their capacity and
     * mGlyphOffsetsLen the number of entries in use.
     */
    protected int[] mGlyphs;
    protected int mGlyphOffsetArraySize;
    protected int mGlyphOffsetsLen;
    protected int[] mOffsets;
    protected int mRenderingStringWidth = 0;
    protected int mRenderingStringHeight = 0;
    protected boolean mDrawRenderStringWithGlyphs = false;
    protected boolean mIgnoreDoubleBuffer = false;

    public TextRenderer() {
        ColorValue colorValue = new ColorValue();
        this.mForeColor = colorValue;
        // The start colors come from settings 401 and 402 and the font from the font manager's
        // default; each is copied into an object the renderer owns.
        colorValue.copyFrom(SettingsManager.getInstance().getColorOrDefault(401, null));
        ColorValue colorValue2 = new ColorValue();
        this.mBackColor = colorValue2;
        colorValue2.copyFrom(SettingsManager.getInstance().getColorOrDefault(402, null));
        this.mFontSet = false;
        TextFont textFont = new TextFont();
        this.mFont = textFont;
        textFont.copyFrom(otFontManager.Instance().GetDefaultFont());
        this.mGlyphs = null;
        this.mOffsets = null;
        this.mGlyphOffsetArraySize = 0;
        this.mGlyphOffsetsLen = 0;
        this.mDrawRenderStringWithGlyphs = false;
    }

    public static TextRenderer CreateInstance() {
        return null;
    }

    public void CopyGlyphsOffsets(int[] glyphs, int[] offsets, int count) {
        // The arrays are replaced only when count exceeds capacity, and are then sized count + 10
        // with the old contents dropped. E.g. count 25 on capacity 0 allocates 35, and a later
        // count of 30 reuses those arrays.
        if (this.mGlyphOffsetArraySize < count) {
            if (this.mGlyphs != null) {
                this.mGlyphs = null;
            }
            if (this.mOffsets != null) {
                this.mOffsets = null;
            }
            int newSize = count + 10;
            this.mGlyphOffsetArraySize = newSize;
            this.mGlyphs = new int[newSize];
            this.mOffsets = new int[newSize];
        }
        // Both copies use count, so glyphs and offsets must each hold at least count entries.
        OTBaseObject.arrcpy(this.mGlyphs, glyphs, count);
        OTBaseObject.arrcpy(this.mOffsets, offsets, count);
        this.mGlyphOffsetsLen = count;
    }

    // Fills the area with the back color, then draws a checkerboard of cells bottom-up when checked
    public void DrawCheckedArea(int x, int y, int width, int height, int cellSize, ColorValue backColor, ColorValue checkColor, boolean checked) {
        int cellWidth;
        int cellHeight;
        int cellTop;
        // The check color is still the back color after the method returns.
        SetBackColor(backColor);
        FillRect(x, y, width, height);
        SetBackColor(checkColor);
        // An unchecked area gets only the background fill.
        if (checked) {
            // Rows are drawn from the bottom edge upward.
            int rowBottom = height + y;
            int cellX = x;
            int row = 0;
            while (true) {
                int right = x + width;
                // A cell crossing the right edge is cut to the remaining width.
                if (cellX + cellSize > right) {
                    cellWidth = right - cellX;
                } else {
                    cellWidth = cellSize;
                }
                int rowTop = rowBottom - cellSize;
                // The top row is cut at y when the height isn't a multiple of cellSize.
                if (rowTop < y) {
                    cellTop = y;
                    cellHeight = rowBottom - y;
                } else {
                    cellHeight = cellSize;
                    cellTop = rowTop;
                }
                FillRect(cellX, cellTop, cellWidth, cellHeight);
                // Stepping two cells leaves a background gap between checks; cellSize must be
                // positive, or cellX never advances.
                cellX = cellX + (cellSize * 2);
                if (cellX >= right) {
                    row++;
                    // Odd rows start one cell in, which staggers the pattern. E.g. with x 0, y 0,
                    // a 5 by 5 area and cellSize 2: row 0 fills at x 0 and 4 (width 1) for y 3 to
                    // 5, row 1 at x 2 for y 1 to 3, and row 2 at x 0 and 4 for y 0 to 1 (height
                    // 1). cellTop is then 0, so it returns.
                    if (row % 2 == 1) {
                        cellX = x + cellSize;
                    } else {
                        cellX = x;
                    }
                    // Stops once the row just drawn reached the top edge.
                    if (cellTop <= y) {
                        return;
                    }
                    rowBottom = cellTop;
                }
            }
        }
    }

    public void DrawHighlightLine(int x, int y, int width, int height, int style, HighlightEntity highlightEntity, int color, boolean selected) {
    }

    public void FillRect(int x, int y, int width, int height) {
    }

    public ColorValue GetBackColor() {
        return this.mBackColor;
    }

    public ColorValue GetForeColor() {
        return this.mForeColor;
    }

    public int GetGlyphWidth(int glyph) {
        return 0;
    }

    public int GetStringHeight(MutableOTString mutableOTString) {
        // Measures the buffer's text and length through the overload below, which returns 0 in
        // this class.
        return GetStringHeight(mutableOTString.buffer.toString(), mutableOTString.buffer.length());
    }

    public int GetStringWidth(MutableOTString mutableOTString) {
        return GetStringWidth(mutableOTString.buffer.toString(), mutableOTString.buffer.length());
    }

    /**
     * Copies into the existing object, so GetBackColor returns the renderer's own color, not the
     * caller's.
     */
    public void SetBackColor(ColorValue colorValue) {
        this.mBackColor.copyFrom(colorValue);
    }

    public void SetForeColor(ColorValue colorValue) {
        this.mForeColor.copyFrom(colorValue);
    }

    public void ConvertRTLGlyphsOffsetsToLTR(int[] glyphs, int[] offsets, int count) {
        // Reverses both arrays in place, then mirrors each offset across the run width. E.g. three
        // glyphs of width 3 at offsets 0, 3, 6 give totalWidth 9; reversal makes the offsets 6, 3,
        // 0, and 9 - offset - 3 turns them into 0, 3, 6 with the glyph order reversed. A count of
        // 0 or less changes nothing, and with an odd count the middle entry stays put.
        if (count > 0) {
            int last = count - 1;
            int totalWidth = offsets[last] + GetGlyphWidth(glyphs[last]);
            for (int i = 0; i < count / 2; i++) {
                int glyph = glyphs[i];
                int mirror = (count - i) - 1;
                glyphs[i] = glyphs[mirror];
                glyphs[mirror] = glyph;
                int offset = offsets[i];
                offsets[i] = offsets[mirror];
                offsets[mirror] = offset;
            }
            for (int i = 0; i < count; i++) {
                offsets[i] = (totalWidth - offsets[i]) - GetGlyphWidth(glyphs[i]);
            }
        }
    }

    public int GetStringHeight(String str, int length) {
        return 0;
    }

    public int GetStringWidth(String str, int length) {
        return 0;
    }
}
