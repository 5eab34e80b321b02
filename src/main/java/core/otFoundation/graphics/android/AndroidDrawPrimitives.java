/*
 * Draws primitives onto an Android Canvas: colors, fonts, shapes, images, text and highlighter
 * strokes. Drawing calls get their target from GetGraphics, which prefers the internal canvas
 * wrapping the double-buffer bitmap given to SetDoubleBuffer over the external canvas given to
 * SetGraphics. One shared Paint carries color, style, alpha, text size and typeface from call to
 * call. Methods that change alpha or color save and restore them, but several leave the style as
 * they set it. Text widths are summed from per-character measurements in a static cache, keyed
 * first by font face and then by style bits, size and character. Highlighters either stamp a
 * tinted bitmap repeatedly with interpolated alpha or fill one underline bar.
 */
package core.otFoundation.graphics.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.util.LongSparseArray;

import quabevio.melvovio.util.DebugCanvas;

import core.otBook.annotations.otManagedHighlighter;
import quabevio.melvovio.bridge.font.AndroidFontManager;
import core.otFoundation.font.otFont;
import core.otFoundation.font.otFontManager;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.image.otImage;
import core.otFoundation.util.otString;

import java.util.HashMap;
import java.util.Random;

public class AndroidDrawPrimitives extends otDrawPrimitives {

    private static final boolean CACHE_ASC_DESC = false;
    private Paint eraser;
    private int mCurrentFontAscender;
    private int mCurrentFontDescender;
    /**
     * Chooses how GetStringWidth measures: per-character cached widths when true, one measureText
     * over the whole run when false; set by the boolean constructor.
     */
    private boolean shouldCacheCharWidths = true;
    /**
     * When true and the active canvas is a DebugCanvas, Erase saves snapshots before and after,
     * and paints white instead of the background color.
     */
    public static boolean drawDebugImages = false;

    /**
     * The external canvas comes from SetGraphics and the internal one wraps mBuffer; canvas only
     * holds the last result of GetGraphics for the method that fetched it.
     */
    protected Canvas mCanvasExternal = null;
    protected Canvas mCanvasInternal = null;
    protected Canvas canvas = null;
    protected Bitmap mBuffer = null;
    protected Paint mPainter = new Paint();
    /**
     * Holds a copy of the string given to SetStringForRendering; it is measured once there and
     * drawn later by DrawRenderingString.
     */
    protected otString mRenderingString = new otString();   // to support Draw String Functions
    protected int mCachedTextHeight = 0;

    /**
     * Packed ARGB ints built by SetBackColor and SetForeColor; the background is used by Erase and
     * FillRect, the foreground by lines, outlines, circles and text.
     */
    protected int background_color = 0;
    protected int forground_color = 0;
    protected int tempColor = 0;

    protected AndroidFontManager fontManager = null;

    protected Typeface mTypeface = null;
    protected Typeface mCachedTypeface = null;

    /**
     * Reused by every DrawImage call instead of allocating new rectangles each time.
     */
    Rect dstRect = new Rect(0, 0, 0, 0);
    Rect srcRect = new Rect(0, 0, 0, 0);
    int cached_alpha = 0;
    private Bitmap checkBitmap = null; // this is for button code. the bitmaps we need
    private Bitmap arrowBitmap = null; // in all themes and we cache and re use them

    private Bitmap copy = null;
    /**
     * Added only to the destination rectangle in the DrawImage overloads; the other primitives
     * draw at the coordinates they are given.
     */
    private int mXoffset = 0;
    private int mYoffset = 0;

    boolean logging = false; // Log debugging information
    private boolean mDebuggableCanvas = false; //Set to true if mCanvasExternal is a DebugCanvas

    /**
     * mCachedFontSize is the size last pushed into the paint, so SetFont calls setTextSize only
     * when the size actually changes.
     */
    private int mFontSize = 0;
    private int mCachedFontSize = 0;

    public boolean ignoreClears_DEBUG_FLAG = false;

    // --------------------------------------------------------------------------------------------
    // - private helper members
    // --------------------------------------------------------------------------------------------

    private final static long BOLD_MASK   = 0x8000000000000000L;
    /**
     * The top two bits of the cache key mark bold and italic, so the same character and size in
     * different styles get separate entries.
     */
    private final static long ITALLIC_MASK = 0x4000000000000000L;
    /**
     * The low 16 bits hold the character and the size is shifted to bit 16, e.g. size 12 with 'A'
     * (0x41) gives 0xC0041, and bold also sets the top bit; reads mFont, so SetFont must have run
     * first.
     */
    private long getKey(int fontSize, char character) {
        long key = character;
        if (this.mFont.IsBold()) key |= BOLD_MASK;
        if (this.mFont.IsItalic()) key |= ITALLIC_MASK;

        key |= (fontSize << 16);

        return key;
    }

    /**
     * Cache of character widths, per font face, keyed by style, font size and character.
     *
     * Static so that it is shared by all instances.
     */
    private static HashMap<String, LongSparseArray<Float>> charWidths = new HashMap<>();

    // --------------------------------------------------------------------------------------------
    // - public overrides
    // --------------------------------------------------------------------------------------------

    public AndroidDrawPrimitives() {
        // Set default options for Paint, incl. anti-aliasing
        mPainter.setAntiAlias(true);
        mPainter.setSubpixelText(true);
        mPainter.setFilterBitmap(true);
    }

    /**
     * Same paint setup as the default constructor; passing false makes GetStringWidth skip the
     * static width cache.
     */
    public AndroidDrawPrimitives(boolean useCache) {
        mPainter.setAntiAlias(true);
        mPainter.setSubpixelText(true);
        mPainter.setFilterBitmap(true);
        shouldCacheCharWidths = useCache;
    }

    /**
     * Offsets apply to later DrawImage destinations until they are changed again.
     */
    public void setDrawingOffset(int x, int y) {
        mXoffset = x;
        mYoffset = y;
    }

    @Override
    public void finalize() {
        // Drops references to canvases, bitmaps and helpers on finalization; no bitmap is recycled
        // here.
        mCanvasExternal = null;
        mCanvasInternal = null;
        canvas = null;
        mBuffer = null;
        mPainter = null;

        mRenderingString = null;
        fontManager = null;
        mTypeface = null;
        dstRect = null;
        srcRect = null;

        checkBitmap = null;
        arrowBitmap = null;
        copy = null;
    }

    public void SetGraphics(Canvas canvas) {
        // The debug flag follows whichever of SetGraphics or SetDoubleBuffer ran last.
        mCanvasExternal = canvas;
        mDebuggableCanvas = mCanvasExternal instanceof DebugCanvas;
    }

    public Canvas GetGraphics() {
        // double buffer trumps passed in
        // if it is there it is currently being rasterized into
        // and hasnt been displayed yet, so we just use it
        if (mBuffer != null && mCanvasInternal != null) {
            return mCanvasInternal;
        }

        // Returns null when neither a double buffer nor an external canvas has been set; callers
        // check for that before drawing.
        return mCanvasExternal;
    }

    @Override
    public void SetForeColor(otColor c) {
        super.SetForeColor(c);
        // Packs the components as ARGB, e.g. alpha 255, r 0x10, g 0x20, b 0x30 gives 0xFF102030;
        // this assumes each component is in 0 to 255.
        forground_color = (c.GetAlpha() << 24) | (c.GetR() << 16) | (c.GetG() << 8) | c.GetB();
    }

    @Override
    public void SetBackColor(otColor c) {
        super.SetBackColor(c);
        background_color = (c.GetAlpha() << 24) | (c.GetR() << 16) | (c.GetG() << 8) | c.GetB();
    }

    @Override
    public void SetFont(otFont font) {
        // The size is applied first, then the typeface, and mFont is stored last; GetStringWidth
        // reads mFont and mFontSize for its cache keys.
        mFontSize = font.GetSize();
        if (mCachedFontSize != mFontSize) {
            mPainter.setTextSize(mFontSize);
            mCachedFontSize = mFontSize;
        }
        setPainterFontTypeface(font);

        mFont = font;
    }

    private void setPainterFontTypeface(otFont font) {
        // set font into painter - but only change if it has changed from the last one
        // so setting the same font wont cause a change
        fontManager = (AndroidFontManager) otFontManager.Instance();
        mTypeface = fontManager.getTypeFace(font.GetFace().toString(), font.IsBold(), font.IsItalic());
        // Compares typefaces by reference, so the paint is updated only when the manager returns a
        // different Typeface object.
        if (mTypeface != mCachedTypeface) {
            mPainter.setTypeface(mTypeface);
            mFontSize = font.GetSize();
        }
        mCachedTypeface = mTypeface;
    }

    @Override
    public otFont GetFont() {
        return mFont;
    }

    @Override
    public int GetCurrentFontAscender() {
        // The top metric is negative (above the baseline), so its absolute value is the distance
        // from the text top to the baseline that DrawString adds to y.
        return (int) Math.abs(mPainter.getFontMetrics().top);
    }

    @Override
    public int GetCurrentFontDescender() {
        return (int) Math.abs(mPainter.getFontMetrics().bottom);
    }

    // --------------------------------------------------------------------------------------------
    // - public interface extensions
    // --------------------------------------------------------------------------------------------


    public void SetDoubleBuffer(Bitmap db) {
        mBuffer = db;
        // Wraps the bitmap in a new Canvas on every call; from then on GetGraphics returns that
        // canvas as long as both it and the buffer are non-null.
        mCanvasInternal = new Canvas(mBuffer);
        mDebuggableCanvas = mCanvasInternal instanceof DebugCanvas;
    }

    public Bitmap GetDoubleBuffer() {
        return mBuffer;
    }

    public int GetDoubleBufferWidth() {
        // Both size getters dereference mBuffer and so need SetDoubleBuffer to have been called.
        return mBuffer.getWidth();
    }

    public int GetDoubleBufferHeight() {
        return mBuffer.getHeight();
    }

    // --------------------------------------------------------------------------------------------
    // - drawing functions
    // --------------------------------------------------------------------------------------------

    @Override
    public void BitBlt(int destX, int destY, int width, int height, int srcX, int srcY) {
        // The source region is always cut from mBuffer, even when the target is the external
        // canvas, so a double buffer must exist; the drawing offsets are not applied.
        canvas = GetGraphics();
        if (canvas != null) {
            // createBitmap makes a separate bitmap for the region, which is drawn and then
            // recycled at once so its pixel memory is released.
            copy = Bitmap.createBitmap(mBuffer, srcX, srcY, width, height);
            mPainter.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(copy, destX, destY, mPainter);
            // now set back to where we were...
            mPainter.setStyle(Paint.Style.STROKE);
            copy.recycle();
            copy = null;
        }
    }


    @Override
    public void DrawImage(otImage img, int dstX, int dstY, int srcX, int srcY, int width, int height, int alphaOpacity) {
        // The canvas is not null-checked here, and img must be an AndroidImage or the cast throws.
        canvas = GetGraphics();

        // Set alpha level
        cached_alpha = mPainter.getAlpha();
        // setAlpha changes the alpha of the paint's color, so both color and alpha are saved here
        // and restored in that order afterwards.
        int cached_color = mPainter.getColor();
        // Opacity is a percentage: 50 becomes (int)(0.5 * 255) = 127, and 100 or more leaves the
        // paint alpha as it is.
        if (alphaOpacity < 100) {
            mPainter.setAlpha((int) (((double) alphaOpacity / 100.0) * 255.0));
        }

        // Set destination rectangle
        dstRect.left = mXoffset + dstX;
        dstRect.top = mYoffset + dstY;
        // Source and destination have the same size here, so the bitmap is copied without scaling.
        dstRect.right = dstX + width + mXoffset;
        dstRect.bottom = dstY + height + mYoffset;

        // Set source rectangle
        srcRect.left = srcX;
        srcRect.top = srcY;
        srcRect.right = srcX + width;
        srcRect.bottom = srcY + height;

        // Draw image
        canvas.drawBitmap(((AndroidImage) img).GetBitmap(), srcRect, dstRect, mPainter);

        // Reset alpha level
        mPainter.setColor(cached_color);
        mPainter.setAlpha(cached_alpha);
    }

    @Override
    public void Erase(int x, int y, int width, int height) {
        canvas = GetGraphics();
        // background_color is swapped for white in debug mode and restored at the end, so the
        // debug rectangle does not change the caller's color.
        int bgColorCopy = background_color;

        if (mDebuggableCanvas && drawDebugImages) {
            //Save the contents of the canvas, draw a white rectangle of appropriate size, save again
            //this should help distinguish between erase actions and drawing actions
            ((DebugCanvas)canvas).SaveToFile("Erase_canvas_before_");
            background_color = Color.WHITE;
        }

        if (canvas != null) {
            // Leaves the paint in FILL style with the background color.
            mPainter.setStyle(Paint.Style.FILL);
            mPainter.setColor(background_color);
            canvas.drawRect(x, y, x + width, y + height, mPainter);
        }

        if (mDebuggableCanvas && drawDebugImages) {
            ((DebugCanvas)canvas).SaveToFile("Erase_canvas_after_");
        }
        background_color = bgColorCopy;
    }

    @Override
    public void DrawLine(int x1, int y1, int x2, int y2) {
        // Android on some hardware doesnt appear to have accurate hline and vline,
        // so the end point is extended
        int hack = 2;
        canvas = GetGraphics();
        if (canvas != null) {
            mPainter.setColor(forground_color);
            canvas.drawLine(x1, y1, x2 + (x1 == x2 ? 0 : hack), y2 + (x1 == x2 ? hack : 0), mPainter);
        }
    }

    @Override
    public void DrawRect(int x, int y, int width, int height) {
        canvas = GetGraphics();
        if (canvas != null) {
            // Converts width and height into right and bottom edges; the outline uses the
            // foreground color.
            mPainter.setStyle(Paint.Style.STROKE);
            mPainter.setColor(forground_color);
            canvas.drawRect(x, y, x + width, y + height, mPainter);
        }
    }

    @Override
    public void FillRect(int x, int y, int width, int height) {
        canvas = GetGraphics();
        if (canvas != null) {
            // Fills with the background color, not the foreground one.
            mPainter.setStyle(Paint.Style.FILL);
            mPainter.setColor(background_color);
            canvas.drawRect(x, y, x + width, y + height, mPainter);
        }
    }

    @Override
    public void FillCircle(int cX, int cY, int radius) {
        canvas = GetGraphics();
        if (canvas != null) {
            mPainter.setStyle(Paint.Style.FILL);
            mPainter.setColor(forground_color);
            canvas.drawCircle(cX, cY, radius, mPainter);
        }
    }

    @Override
    public void GradientFillVert(int x, int y, int width, int height, otColor topColor, otColor bottomColor) {
        // convert the otColors to normal colors
        int tcolor = (topColor.GetAlpha() << 24) | (topColor.GetR() << 16) | (topColor.GetG() << 8) | topColor.GetB();
        int bcolor = (bottomColor.GetAlpha() << 24) | (bottomColor.GetR() << 16) | (bottomColor.GetG() << 8) | bottomColor.GetB();

        canvas = GetGraphics();
        if (canvas != null) {
            // create a gradient fill paint
            Paint painter = new Paint();
            // Runs the gradient from y to y + height along a vertical line, and CLAMP repeats the
            // end colors outside that span.
            painter.setShader(new LinearGradient(x, y, x, y + height, tcolor, bcolor, Shader.TileMode.CLAMP));
            painter.setStyle(Paint.Style.FILL);

            canvas.drawRect(x, y, x + width, y + height, painter);
        }
    }


    // --------------------------------------------------------------------------------------------
    // - text functions
    // --------------------------------------------------------------------------------------------


    @Override
    public void SetStringForRendering(char[] str, int len) {
        super.SetStringForRendering(str, len);

        // Copies the string and measures it once; the cached width and height reflect the font set
        // at the time of this call.
        mRenderingString.Strncpy(str, len);
        mRenderingStringWidth = GetStringWidth(mRenderingString.GetWCHARPtr(), mRenderingString.Length());
        mRenderingStringHeight = GetStringHeight(mRenderingString.GetWCHARPtr(), mRenderingString.Length());
    }

    @Override
    public void SetStringForRendering(otString str) {
        super.SetStringForRendering(str);
        mRenderingString.Strcpy(str);
        mRenderingStringWidth = GetStringWidth(mRenderingString.GetWCHARPtr(), mRenderingString.Length());
        mRenderingStringHeight = GetStringHeight(mRenderingString.GetWCHARPtr(), mRenderingString.Length());
    }

    @Override
    public int GetRenderingStringWidth() {
        return mRenderingStringWidth;
    }

    @Override
    public int GetRenderingStringHeight() {
        return mRenderingStringHeight;
    }

    @Override
    public void DrawRenderingString(int x, int y) {
        // The glyph path uses the glyph, offset and length fields held by the base class.
        if (mDrawRenderStringWithGlyphs) {
            DrawStringWithGlyphsAtOffset(mGlyphs, mOffsets, mGlyphOffsetsLen, x, y);
        } else {
            DrawString(x, y, mRenderingString.GetWCHARPtr(), mRenderingString.Length());
        }
    }

    @Override
    public void DrawString(int x, int y, char[] str, int len) {
        canvas = GetGraphics();
        if (canvas != null) {
            mPainter.setColor(forground_color);
            mPainter.setStyle(Paint.Style.FILL);
            // y is the top of the text, drawText expects the baseline
            canvas.drawText(str, 0, len, x, GetCurrentFontAscender() + y, mPainter);
        }
    }

    @Override
    public int GetStringWidth(char[] str, int len) {
        float width = 0;
        if (shouldCacheCharWidths) {
            // The face name alone selects the per-font array; style and size are folded into each
            // entry's long key.
            String fontKey = mFont.GetFace().toString();

            // Get font width cache for current font
            LongSparseArray<Float> widthArray = charWidths.get(fontKey);
            // Early: Font width cache not found: add it.
            if (widthArray == null) {
                widthArray = new LongSparseArray<>();
                charWidths.put(fontKey, widthArray);
            }

            // Iterate over characters
	        for (int i=0; i<len; i++) {
                // Get key for key: combine font size and character
                long key = getKey(mFontSize, str[i]);

                // Look up character size
                Float currWidth = widthArray.get(key);

                // If not found, calculate and add
                if (currWidth == null) {
                    // Measures only character i with the current paint, so the stored width
                    // depends on the typeface and size active at first lookup.
                    currWidth = mPainter.measureText(str, i, 1);
                    widthArray.put(key, currWidth);
                }

                // Add to width
                width += currWidth;
            }
        } else {
            width = this.mPainter.measureText(str, 0, len);
        }
        return Math.round(width);
    }


    @Override
    public int GetStringHeight(char[] str, int len) {
        // The height comes only from the font metrics, so every string, empty or not, gets
        // ascender plus descender.
        return GetCurrentFontDescender() + GetCurrentFontAscender();
    }

    @Override
    public void DoSlideUp(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft,
            int srcTop, int width, int height) {
        // Each slide method draws the incoming image directly in one step, without animation, and
        // ignores the outgoing image.
        this.DrawImage(areaToSlideOn, dstLeft, dstTop, srcLeft, srcTop, width, height);
    }

    @Override
    public void DoSlideDown(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft,
            int srcTop, int width, int height) {
        this.DrawImage(areaToSlideOn, dstLeft, dstTop, srcLeft, srcTop, width, height);
    }

    @Override
    public void DoSlideRight(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft,
            int srcTop, int width, int height) {
        this.DrawImage(areaToSlideOn, dstLeft, dstTop, srcLeft, srcTop, width, height);
    }

    @Override
    public void DoSlideLeft(otImage areaToSlideOn, otImage areaToSlideOff, int dstLeft, int dstTop, int srcLeft,
            int srcTop, int width, int height) {
        this.DrawImage(areaToSlideOn, dstLeft, dstTop, srcLeft, srcTop, width, height);
    }

    @Override
    public boolean DisplayIsOK() {
        // Returns true when a target canvas is available; any Throwable from fetching it is
        // printed, clears canvas and yields false.
        boolean rtn = false;
        try {
            canvas = GetGraphics();
            if (canvas != null) {
                rtn = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            canvas = null;
        }
        return rtn;
    }

    @Override
    public void SetIgnoreDoubleBuffer(boolean ignoreDoubleBuffer) {
        // Only stored; GetGraphics in this class does not read it.
        mIgnoreDoubleBuffer = ignoreDoubleBuffer;
    }

    @Override
    public void InitializeDraw() {
    }

    @Override
    public void FinalizeDraw() {
    }
    @Override
    public void DrawImage(otImage img, int dstX, int dstY) {
        // Draws the whole image at full opacity at the given point.
        DrawImage(img,dstX,dstY,0,0,img.GetWidth(), img.GetHeight());
    }
    @Override
    public void DrawImage(otImage img, int dstX, int dstY, int srcX, int srcY, int width, int height) {
        DrawImage(img, dstX, dstY, srcX, srcY, width, height, 100);
    }
    @Override
    public void DrawImage(otImage img, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight, int alphaOpacity) {
        // Source and destination sizes can differ here, so the bitmap is scaled into the
        // destination, with filtering enabled in the constructors.
        canvas = GetGraphics();

        // Set alpha level
        cached_alpha = mPainter.getAlpha();

        int cached_color = mPainter.getColor();
        if (alphaOpacity < 100) {
            mPainter.setAlpha((int) (((double) alphaOpacity / 100.0) * 255.0));
        }

        // Set destination rectangle
        dstRect.left = mXoffset + dstX;
        dstRect.top = mYoffset + dstY;
        dstRect.right = dstX + dstWidth + mXoffset;
        dstRect.bottom = dstY + dstHeight + mYoffset;

        // Set source rectangle
        srcRect.left = srcX;
        srcRect.top = srcY;
        srcRect.right = srcX + srcWidth;
        srcRect.bottom = srcY + srcHeight;

        // Draw image
        canvas.drawBitmap(((AndroidImage) img).GetBitmap(), srcRect, dstRect, mPainter);

        // Reset alpha level
        mPainter.setColor(cached_color);
        mPainter.setAlpha(cached_alpha);
    }

    @Override
    public void FillRoundedRect(int x1, int y1, int width, int height) {
        // Draws square corners, filled with the background color through FillRect.
        FillRect(x1, y1, width, height);
    }

    @Override
    public void GradientFillHoriz(int x, int y, int width, int height, otColor leftColor, otColor rightColor) {
    }

    /**
     * Works on a mutable ARGB_8888 copy; if reading, recoloring or writing the pixels throws, the
     * original bitmap is returned unchanged.
     */
    public Bitmap getColorVersionOfGrayBitmap(Bitmap b, int tint) {
        Bitmap rtn;

        int width = b.getWidth();
        int height = b.getHeight();

        int []source = new int[width*height];
        rtn = b.copy(Bitmap.Config.ARGB_8888, true);

        try {
            rtn.getPixels(source,0,width,0,0,width,height);
            source = getColorVersionOfGrayImageArray(source,tint);
            rtn.setPixels(source,0,width,0,0,width,height);
        } catch (Throwable e) {
            rtn = b;
        }

        return rtn;

    }

    public int[] getColorVersionOfGrayImageArray(int []source,int tint) {
        // Each output pixel takes the tint's RGB and an alpha equal to the source alpha scaled by
        // how dark the low (blue) byte is; the tint's own alpha is dropped.
        int []rtn = new int[source.length];
        // get the RGB vals
        int r = (0x00ff0000 & tint)>>16;
        int g = (0x0000ff00 & tint)>>8;
        int b = tint & 0x000000ff;

        int len = source.length;
        for (int i=0; i<len; i++) {
            int orig = source[i];
            int pixel = 0;

            // Assumes a gray image, so we dont check all channels
            int alpha = (orig>>24)&0xFF;
            // With gray 64 and alpha 255, scale is (255 - 64) / 255 ≈ 0.749, giving alpha 191;
            // white becomes fully transparent and black keeps its alpha.
            int grayValue = (orig & 0xFF);
            double scale = (255.0 - grayValue) / 255.0;
            pixel = pixel | ((int)((double)alpha * scale) << 24);

            pixel = pixel | (r<<16);
            pixel = pixel | (g<<8);
            pixel = pixel | b;

            rtn[i] = pixel;

        }

        return rtn;
    }

    @Override
    public boolean SupportsOverdrawHighlights() {
        return false;
    }

    @Override
    public boolean SupportsOverdrawBrushHighlights() {
        return false;
    }

    @Override
    public boolean SupportsOverdrawPenHighlights() {
        return true;
    }

    @Override
    public boolean SupportsOverdrawUnderlineHighlights() {
        return true;
    }

    @Override
    public void DrawHighlightLine(int x, int y, int width, int height, int baselineY,
                                  otManagedHighlighter highlighter, int offset_seed, boolean alphaComposeWithMultiply) {
        // Brush and pen-underline highlighters share the stamped-bitmap routine; plain underline
        // highlighters get a solid bar, and any other type draws nothing.
        if (highlighter.IsBrushHighlighter() || highlighter.IsPenUnderlineHighlighter()) {
            DrawHighlighterWithBrush(x, y, width, height, highlighter, offset_seed, alphaComposeWithMultiply);
        } else if (highlighter.IsUnderlineHighlighter()) {
            DrawHighlighterWithUnderline(x, y, width, height, highlighter, offset_seed, alphaComposeWithMultiply);
        }
    }

    private void DrawHighlighterWithBrush(int x, int y, int width, int height,
                                          otManagedHighlighter highlighter, int offset_seed, boolean alphaComposeWithMultiply) {
        // A zero width or height returns before anything is drawn; negative sizes are then made
        // positive.
        if (width == 0 || height == 0) return;

        width = Math.abs(width);
        height = Math.abs(height);

        canvas = GetGraphics();

        // Store previous alpha setting
        cached_alpha = mPainter.getAlpha();
        int cached_color = mPainter.getColor();

        // Seeding with offset_seed makes the same seed produce the same stroke shape and alpha
        // pattern on every redraw.
        Random rand = new Random(offset_seed);
        // startingOffset falls in -8..1 and endOffset in -1..4, so the stroke can start a little
        // before x and overshoot the end.
        int startingOffset = rand.nextInt(10) - 8;
        int endOffset = rand.nextInt(6) - 1;
        if (!highlighter.IsVariableStartAndEnd()) {
            // for more consistent wide pen highlight within underlines
            startingOffset = -3;
            endOffset = 5;
        }

        // decide how many times the alpha should change
        // times/percentage is based on the width
        int numberAlphaChangePoints =  rand.nextInt(width/30 + 1) + 4;
        if (!highlighter.IsVariableAlpha()) {
            numberAlphaChangePoints = 2;
        }

        // an array for each point where the alpha changes (along the length of the
        // shape
        int[] alphaChangePoints = new int[numberAlphaChangePoints];
        // Interior points get random x positions within the width; the first and last slots are
        // then set to the stroke's start and end.
        for (int i = 1; i < (numberAlphaChangePoints - 2); i++) {
            alphaChangePoints[i] = rand.nextInt(width);
        }
        alphaChangePoints[0] = startingOffset; // starting points x value - this is where the first point in the brush starts
        alphaChangePoints[numberAlphaChangePoints - 1] = width +  endOffset; // ending points x value

        // NOTE: this makes sure the array is in order
        for (int i = 0; i < numberAlphaChangePoints; i++) {
            int min = alphaChangePoints[i];
            int minIndex = i;
            for (int j = i + 1; j < numberAlphaChangePoints; j++) {
                if (alphaChangePoints[j] < min) {
                    min = alphaChangePoints[j];
                    minIndex = j;
                }
            }
            if (i != minIndex) {
                int temp = alphaChangePoints[i];
                alphaChangePoints[i] = alphaChangePoints[minIndex];
                alphaChangePoints[minIndex] = temp;
            }
        }

        // Maps intensity 0..100 to an alpha boost of 0..0.4, e.g. 50 gives 0.2.
        double intensity = ((double) highlighter.GetIntensity(true) / 100.0) * 0.4; // should give a number between 0 and .4 if full intentity
        double[] alphaValues = new double[numberAlphaChangePoints]; // 0 - 1;
        // go thru each array and set values
        for (int i = 0; i < numberAlphaChangePoints; i++) {
            // Points past two thirds of the width get 0.03 to 0.10 plus intensity, the last point
            // 0.03 to 0.05, and the others 0.08 to 0.18; a random number is drawn for each point
            // even when it is later overwritten.
            int rValue =  rand.nextInt(1000);
            if (alphaChangePoints[i] > ((width * 2) / 3)) {
                // points in the last third of the shape are more transparent
                alphaValues[i] = .03 + intensity + (.07 * (double) rValue / 1000.0);
            } else if (i == (numberAlphaChangePoints - 1)) {
                alphaValues[i] = .03 + intensity + (.02 * (double) rValue / 1000.0);
            } else {
                alphaValues[i] = .08 + intensity + (.1 * (double) rValue / 1000.0);
            }
        }

        // With fixed alpha the two points fade linearly from 0.1 to 0.03, each plus intensity.
        if (!highlighter.IsVariableAlpha()) {
            // if not variable alpha - we use start and end points only
            alphaValues[0] = .1 + intensity;
            alphaValues[1] = .03 + intensity;
        }

        int yPos = 0;
        // A pen underline sits near the bottom: y 100, height 20 and line width 4 give yPos 100 +
        // 20 - (4 + 2) = 114; other brushes start 2 pixels below y.
        if (highlighter.IsPenUnderlineHighlighter()) {
            // subtract the height of the pen from the bottom of the rect along with the fact that we are offsetting the image
            yPos = y + height - (4 + (highlighter.GetLineWidth() / 2));
        } else {
            yPos = y + 2;
            height = height - 4;
        }

        otString imgName = highlighter.GetBrushImageName();
        // Loads the brush bitmap by name from the highlighters folder and tints it with the
        // highlighter color on every call.
        Bitmap img = AndroidImage.bitmapFromName("highlighters/" + imgName.toString());
        int imgWidth = img.getWidth();

        // re-color image with highlighter color
        Bitmap coloredImg = getColorVersionOfGrayBitmap(img, highlighter.GetColor().GetPlatformRGB());

        // The stamp step is a sixth of the brush width (a tenth with fixed alpha), e.g. 30 pixels
        // gives 5 or 3, and never less than 1 so the loop advances.
        int xOffsetAmount = (imgWidth / 6); // pen tip width
        if (!highlighter.IsVariableAlpha()) {
            xOffsetAmount = (imgWidth /10);
        }
        if (xOffsetAmount < 1) {
            xOffsetAmount = 1;
        }
        // Stamps continue while the stamp's right edge stays left of width + endOffset, so a brush
        // wider than the area draws nothing.
        for (int i = startingOffset; i + imgWidth < (width + endOffset); i = i + xOffsetAmount) {
            int previousAlphaChangeIndex = 0; // set to 0 in case we dont have any 'points'
            // The previous point is the one before the first point beyond i; if no point lies
            // beyond i, the index stays 0.
            for (int j = 0; j < numberAlphaChangePoints; j++) {
                if (alphaChangePoints[j] > i) {
                    previousAlphaChangeIndex = j - 1;
                    break;
                }
            }

            if (previousAlphaChangeIndex < 0) previousAlphaChangeIndex = 0;
            int nextAlphaChangeIndex = previousAlphaChangeIndex + 1;
            if (nextAlphaChangeIndex >= numberAlphaChangePoints) {
                nextAlphaChangeIndex = numberAlphaChangePoints - 1;
            }
            double alpha = alphaValues[previousAlphaChangeIndex]; // default if not finding a good one
            // Interpolates linearly between the two points: points at 0 and 40 with alphas 0.3 and
            // 0.1 give 0.25 at i = 10, drawn as alpha 63.
            if (nextAlphaChangeIndex > previousAlphaChangeIndex &&
                    alphaChangePoints[nextAlphaChangeIndex] > alphaChangePoints[previousAlphaChangeIndex]) {
                // get the raw distance to the previous point
                int distance = i - alphaChangePoints[previousAlphaChangeIndex];
                // get the raw distance between change points
                int distanceBetweenChangePoints =
                        alphaChangePoints[nextAlphaChangeIndex] - alphaChangePoints[previousAlphaChangeIndex];
                // get the percent
                double percentageDistance = ((double) distance / (double) distanceBetweenChangePoints);
                // get the total change amount of the alpha
                double distanceBetweenAlpha = (alphaValues[nextAlphaChangeIndex] - alphaValues[previousAlphaChangeIndex]);
                double percentageAlpha = percentageDistance * distanceBetweenAlpha;
                alpha = alphaValues[previousAlphaChangeIndex] + percentageAlpha;
            }

            int xPos = x + i;
            // Alpha is capped at 255 when intensity and noise add up to 1.0 or more.
            if (alpha < 1.0) {
                mPainter.setAlpha((int) (255.0 * alpha));
            } else {
                mPainter.setAlpha(255);
            }

            canvas.drawBitmap(coloredImg, xPos, yPos, mPainter);

        }

        // Reset alpha/color to previous level
        mPainter.setColor(cached_color);
        mPainter.setAlpha(cached_alpha);
    }

    private void DrawHighlighterWithUnderline(int x, int y, int width, int height,
                                              otManagedHighlighter highlighter, int offset_seed, boolean alphaComposeWithMultiply) {

        // Store previous alpha setting
        cached_alpha = mPainter.getAlpha();

        // Store previous color setting
        otColor oldColor = new otColor();
        // The old foreground color and paint style are saved and put back at the end.
        oldColor.Copy(GetForeColor());

        // Store previous style setting
        Paint.Style oldStyle = mPainter.getStyle();

        // Set style to fill
        mPainter.setStyle(Paint.Style.FILL);

        canvas = GetGraphics();


        // get the intensity
        long intensity = highlighter.GetIntensity(true);
        double alpha = (double) intensity / 100.0;

        // get the color
        otColor c = highlighter.GetColor();

        // set up to draw
        SetForeColor(c);
        mPainter.setColor(forground_color);
        // The highlighter intensity is a percentage turned into paint alpha, e.g. 40 gives 102.
        mPainter.setAlpha((int) (255.0 * alpha));

        int lineWidth = highlighter.GetLineWidth();

        // The bar starts at y - descender + height and is lineWidth thick: y 100, descender 5,
        // height 20 and line width 3 fill rows 115 to 118.
        int i = y - GetCurrentFontDescender();
        canvas.drawRect(
                x, i + height,
                x + width, i + height + lineWidth, mPainter);

        // Reset old style, color, alpha setting to previous level
        mPainter.setStyle(oldStyle);
        mPainter.setAlpha(cached_alpha);
        // Restores the packed foreground value; the paint's own color is set again by the next
        // primitive that uses the foreground.
        SetForeColor(oldColor);
    }

    @Override
    public int GetGlyphForCharacter(char c) {
        // Glyph numbers and characters are converted through the lookup table in both directions,
        // here and in the glyph width and drawing methods.
        return HebrewLookupTable.getGlyphForChar(c);
    }

    @Override
    public int GetGlyphWidth(int glyph) {
        // Builds a one-character string with a trailing NUL; only the first character is measured,
        // because the length passed is 1.
        String str = new String(HebrewLookupTable.getCharForGlyph(glyph) + "\0");
        return GetStringWidth(str.toCharArray(), 1);
    }

    @Override
    public int GetGlyphHeight(int glyph) {
        // Glyph height matches string height: ascender plus descender of the current paint font.
        return GetCurrentFontDescender() + GetCurrentFontAscender();
    }

    @Override
    public void DrawArrow(int left, int top, int width, int height) {
        // Uses the base class drawing while no arrow bitmap is set; otherwise the bitmap is
        // right-aligned and vertically centered, e.g. top 10, height 30 and bitmap height 10 give
        // y 20.
        if (arrowBitmap == null) {
            // draw the default until the bitmaps are loaded
            super.DrawArrow(left, top, width, height);
        } else {
            canvas = GetGraphics();
            if (canvas != null) {
                int y = top + (height / 2) - (arrowBitmap.getHeight() / 2);
                int x = left + width - arrowBitmap.getWidth();
                canvas.drawBitmap(arrowBitmap, x, y, mPainter);
            }
        }
    }

    @Override
    public void DrawCheck(int left, int top, int width, int height) {
        // Without a check bitmap the base class draws; otherwise the bitmap is placed at the
        // top-left corner, unscaled.
        if (checkBitmap == null) {
            // draw the default until the bitmaps are loaded
            super.DrawCheck(left, top, width, height);
        } else {
            canvas = GetGraphics();
            if (canvas != null) {
                canvas.drawBitmap(checkBitmap, left, top, mPainter);
            }
        }
    }

    @Override
    public void DrawStringWithGlyphsAtOffset(int[] glyphs, int[] offsets, int len, int x, int y) {
        canvas = GetGraphics();
        if (canvas != null) {
            mPainter.setColor(forground_color);
            mPainter.setStyle(Paint.Style.FILL);
            for (int i = 0; i < len; i++) {
                // use the hebrew lookup table to convert the glyph to a unicode character
                String str = new String(HebrewLookupTable.getCharForGlyph(glyphs[i]) + "\0");
                canvas.drawText(str, 0, 1, offsets[i] + x, GetCurrentFontAscender() + y, mPainter);
            }
        }
    }
}
