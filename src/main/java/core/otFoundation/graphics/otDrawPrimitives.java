/*
 * Holds the state every drawing call reads: the fore and back colours, the font, and one rendering
 * string. That string is either plain characters or, after SetStringForRendering_RelativeOffsets,
 * a glyph run with a start offset for each glyph. Setting a string by characters drops any glyph
 * run. Platform subclasses supply the actual drawing, measuring and font metrics through the
 * abstract methods. The concrete helpers (the otString overloads, the arrow and the check mark)
 * are built only from those methods, so they work on every platform.
 */
package core.otFoundation.graphics;

import core.otBook.annotations.otManagedHighlighter;
import core.otFoundation.font.otFont;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * The drawing surface the text engine renders through: the current fore and back colors and
 * font, a string set for rendering (measured once), and the drawing operations, which each
 * platform implements.
 */
public abstract class otDrawPrimitives extends otObject
{
	/**
	 * The setters copy into these colour objects rather than swapping the reference, so each
	 * getter keeps returning the same object.
	 */
	protected otColor mForeColor = new otColor(0, 0, 0);
	protected otColor mBackColor = new otColor(255, 255, 255);
	protected otFont mFont = new otFont();

	/** Set by a platform when the rendering string is drawn as glyphs (mGlyphs at mOffsets). */
	protected boolean mDrawRenderStringWithGlyphs = false;
	/**
	 * The glyph ids of the current glyph run; only the first mGlyphOffsetsLen entries belong to
	 * it.
	 */
	protected int[] mGlyphs = new int[0];
	protected int[] mOffsets = new int[0];
	/**
	 * Zero means the current rendering string has no glyph run.
	 */
	protected int mGlyphOffsetsLen = 0;

	/**
	 * Filled in here only for glyph runs; for character strings the width and height come from the
	 * platform's getters.
	 */
	protected int mRenderingStringWidth = 0;
	protected int mRenderingStringHeight = 0;

	protected boolean mIgnoreDoubleBuffer = false;

	/**
	 * The trailing NUL lets otObject.IsKindOfClass compare this name with wstrcmp.
	 */
	public static char[] ClassName() { return "otDrawPrimitives\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void SetForeColor(otColor c) { mForeColor.Copy(c); }

	public otColor GetForeColor() { return mForeColor; }

	public void SetBackColor(otColor c) { mBackColor.Copy(c); }

	public otColor GetBackColor() { return mBackColor; }

	/** A new rendering string is drawn as characters until a platform sets glyphs for it. */
	public void SetStringForRendering(char[] str, int len)
	{
		// Clears the glyph state so a previous word's glyphs are not drawn for the new string; the
		// characters themselves are not stored here.
		mDrawRenderStringWithGlyphs = false;
		mGlyphOffsetsLen = 0;
	}

	public void SetStringForRendering(otString str)
	{
		mDrawRenderStringWithGlyphs = false;
		mGlyphOffsetsLen = 0;
	}

	/** A right-to-left word the caller has already put in drawing (reversed) order. */
	public void SetStringForRendering_RTL(char[] str, int len)
	{
		SetStringForRendering(str, len);
	}

	/**
	 * A word of glyphs, each drawn at its offset from the start; width is the whole word's width.
	 */
	public void SetStringForRendering_RelativeOffsets(int[] glyphs, int[] offsets, int width, int len)
	{
		// copyOf pads with zeros when len exceeds an array's length and throws when len is
		// negative. The copies mean the caller may reuse its arrays afterwards.
		mGlyphs = java.util.Arrays.copyOf(glyphs, len);
		mOffsets = java.util.Arrays.copyOf(offsets, len);
		mGlyphOffsetsLen = len;
		mDrawRenderStringWithGlyphs = true;
		// The caller gives the width, which is not measured from the glyphs.
		mRenderingStringWidth = width;
		// The height comes from the font current at this call, so set the font before setting the
		// glyph run.
		mRenderingStringHeight = GetCurrentFontAscender() + GetCurrentFontDescender();
	}

	public abstract void SetFont(otFont font);

	public abstract otFont GetFont();

	public abstract int GetCurrentFontAscender();

	public abstract int GetCurrentFontDescender();

	public abstract void BitBlt(int destX, int destY, int width, int height, int srcX, int srcY);

	public abstract void DrawImage(otImage img, int dstX, int dstY);

	public abstract void DrawImage(otImage img, int dstX, int dstY, int srcX, int srcY, int width, int height);

	public abstract void DrawImage(otImage img, int dstX, int dstY, int srcX, int srcY, int width, int height, int alphaOpacity);

	public abstract void DrawImage(otImage img, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight, int alphaOpacity);

	public abstract void Erase(int x, int y, int width, int height);

	public abstract void DrawLine(int x1, int y1, int x2, int y2);

	public abstract void DrawRect(int x, int y, int width, int height);

	public abstract void FillRect(int x, int y, int width, int height);

	public abstract void FillRoundedRect(int x1, int y1, int width, int height);

	public abstract void FillCircle(int cX, int cY, int radius);

	public abstract void GradientFillVert(int x, int y, int width, int height, otColor topColor, otColor bottomColor);

	public abstract void GradientFillHoriz(int x, int y, int width, int height, otColor leftColor, otColor rightColor);

	public abstract int GetRenderingStringWidth();

	public abstract int GetRenderingStringHeight();

	public abstract void DrawRenderingString(int x, int y);

	public abstract void DrawString(int x, int y, char[] str, int len);

	public abstract int GetStringWidth(char[] str, int len);

	public abstract int GetStringHeight(char[] str, int len);

	public int GetStringWidth(otString str) { return GetStringWidth(str.GetWCHARPtr(), str.Length()); }

	public int GetStringHeight(otString str) { return GetStringHeight(str.GetWCHARPtr(), str.Length()); }

	public void DrawString(int x, int y, otString str) { DrawString(x, y, str.GetWCHARPtr(), str.Length()); }

	public abstract void DoSlideUp(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft, int srcTop, int width, int height);

	public abstract void DoSlideDown(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft, int srcTop, int width, int height);

	public abstract void DoSlideRight(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft, int srcTop, int width, int height);

	public abstract void DoSlideLeft(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft, int srcTop, int width, int height);

	public abstract boolean DisplayIsOK();

	public abstract void SetIgnoreDoubleBuffer(boolean ignoreDoubleBuffer);

	public abstract void InitializeDraw();

	public abstract void FinalizeDraw();

	public abstract boolean SupportsOverdrawHighlights();

	public abstract boolean SupportsOverdrawBrushHighlights();

	public abstract boolean SupportsOverdrawPenHighlights();

	public abstract boolean SupportsOverdrawUnderlineHighlights();

	public abstract void DrawHighlightLine(int x, int y, int width, int height, int baselineY,
			otManagedHighlighter highlighter, int offset_seed, boolean alphaComposeWithMultiply);

	public abstract int GetGlyphForCharacter(char c);

	public abstract int GetGlyphWidth(int glyph);

	public abstract int GetGlyphHeight(int glyph);

	/** A right-pointing arrowhead at the right edge of the box, centred vertically, drawn with lines. */
	public void DrawArrow(int left, int top, int width, int height)
	{
		// For a 12 by 9 box, size is max(2, 9/3) = 3, midY is top+4 and tipX is left+11. The two
		// strokes run from (left+8, top+1) and (left+8, top+7) to the tip. Small boxes still get
		// strokes of at least 2.
		int size = Math.max(2, Math.min(width, height) / 3);
		int midY = top + height / 2;
		int tipX = left + width - 1;
		DrawLine(tipX - size, midY - size, tipX, midY);
		DrawLine(tipX - size, midY + size, tipX, midY);
	}

	/** A check mark filling the box, drawn with two lines. */
	public void DrawCheck(int left, int top, int width, int height)
	{
		// For a 9 by 12 box, the short stroke runs from (left, top+6) down to (left+3, top+11).
		// The long stroke then rises to (left+8, top).
		int bottomX = left + width / 3;
		int bottomY = top + height - 1;
		DrawLine(left, top + height / 2, bottomX, bottomY);
		DrawLine(bottomX, bottomY, left + width - 1, top);
	}

	public abstract void DrawStringWithGlyphsAtOffset(int[] glyphs, int[] offsets, int len, int x, int y);
}
