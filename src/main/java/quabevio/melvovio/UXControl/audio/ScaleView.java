/*
 * Draws a time ruler across the view's width and, when versified, verse labels above it. drawScale
 * must run after layout, because it turns the current width into a pixels-per-millisecond factor.
 * onDraw then paints ticks through drawEbookScale and, after setVersified(true), labels through
 * drawVersifiedScale; both share one Paint and one RectF.
 */
package quabevio.melvovio.UXControl.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import quabevio.melvovio.audio.util.AudioTextUtil;
import quabevio.melvovio.util.UIUtils;

import java.util.List;
import java.util.Locale;

public class ScaleView extends FrameLayout
{

    private final RectF mTempRect = new RectF();
    private final Paint mTempPaint = new Paint();
    /**
     * Pixels for each millisecond, width / 240000; -1 until drawScale runs, which keeps the tick
     * drawing from painting.
     */
    private float mPixelsToMillis = -1;
    private boolean isVersified;

    public ScaleView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    private void drawEbookScale( final Canvas canvas )
    {
        if (mPixelsToMillis <= 0)
        {
            return;
        }

        // One tick every 6 seconds. Example: width 1200 gives 0.005 px per ms, so ticks fall every
        // 30 px, 40 across; counts 0, 5, 10 and so on are major, one every 30 seconds.
        final int millisPerTick = 6000;

        mTempPaint.setColor( Integer.MIN_VALUE );
        float xAmount = getWidth();
        final float tickDuration =  millisPerTick * mPixelsToMillis;

        int count = 0;
        for ( float pos = 0; pos < xAmount; pos += tickDuration )
        {
            if ( ( count % 5 ) == 0 )
            {
                drawMajorLine( canvas, (int)pos );
            }
            else
            {
                // Minor ticks sit one pixel right of their slot.
                drawMinorLine( canvas, (int)pos + 1 );
            }
            ++count;
        }
    }

    private void drawMajorLine( final Canvas canvas, int pos )
    {
        final float h = getHeight();

        // Major ticks are 3 px wide and span 35% to 65% of the height; minor ticks are 2 px wide
        // and span 40% to 60%.
        mTempRect.set( pos, (int)( h * 0.35f ), pos + 3, (int)( h * 0.65f ) );
        canvas.drawRect( mTempRect, mTempPaint );
    }


    private void drawMinorLine( final Canvas canvas, int pos )
    {
        final float h = getHeight();

        mTempRect.set( pos, (int)( h * 0.4f ), pos + 2, (int)( h * 0.6f ) );
        canvas.drawRect( mTempRect, mTempPaint );
    }

    private void drawText( final Canvas canvas, final String txt, int pos, int baseline )
    {
        // Text is drawn 25 px below the given baseline at the 30 px size set by drawScale.
        canvas.drawText( txt, pos, baseline + 25, mTempPaint );
    }

    private void drawVersifiedScale(final Canvas canvas) {
        if (mPixelsToMillis < 0)
        {
            return;
        }

        // extracting the collection of verses
        List<AudioTextUtil.AudioVerseData> verses = AudioTextUtil.Instance().getTrackVerses();
        // With a factor of 0 the method gets past the first check, but every position is then 0
        // and none passes the distance test below.
        if ( verses == null )
        {
            return;
        }

        // minimum distance between text
        int minDistance = (int)UIUtils.convertDpToPixels(24);

        int lastPos = 0;

        // draw each verse number where there is room for it
        for(AudioTextUtil.AudioVerseData verse : verses) {
            final int baseline = (int)(getHeight() * 0.68f);

            // getting verse number
            int verseNumber = (int)verse.reference % 1000;
            String textToDraw = String.format(Locale.getDefault(), "v%d", verseNumber);

            // Example: width 1200 and a start of 60000 ms give x = 300.
            int pos = (int)(verse.start * mPixelsToMillis);

            // A label closer than 24 dp to the last drawn one is skipped; because lastPos starts
            // at 0, a verse within 24 dp of the left edge is never labelled.
            if (pos > (lastPos + minDistance)) {
                drawText(canvas, textToDraw, pos, baseline);
                lastPos = pos;
            }
        }
    }

    public void setVersified(boolean versified) {
        isVersified = versified;
    }

    /**
     * Call once the view has its size and again when the width changes; it only stores the factor
     * and the text size, then requests a redraw.
     */
    public void drawScale()
    {
        int w = getWidth();
        float maxTime = 240000 ;
        // The full width stands for 240000 ms, which is four minutes. A width of 0 makes the
        // factor 0, and no ticks are drawn until drawScale runs again with a width.
        mPixelsToMillis = ( (float) w / maxTime );
        mTempPaint.setTextSize( 30 );
        invalidate();
    }

    @Override
    public void onDraw( final Canvas canvas )
    {
        super.onDraw( canvas );
        drawEbookScale( canvas );
        if (isVersified) {
            drawVersifiedScale(canvas);
        }
    }
}
