/*
 * An image view that shades the part of a download that is still left. A pie wedge is drawn over
 * the image, inside a rectangle fitted to the chosen overlay drawable. The overlay drawable and
 * margin come from XML attributes once, in init. setProgress stores a percent and asks for a
 * redraw, and onDraw then recomputes the rectangle from the current size and draws the wedge.
 */
package quabevio.melvovio.fragments.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.UIUtils;

import java.util.Locale;

import unnamed.StackLogger;

public class DownloadProgressView extends AppCompatImageView
{
    /**
     * The rectangle is reused on every draw and is refilled by updateProgressRect.
     */
    private RectF mRect;
    private Paint mPaint;
    /**
     * A completion percent, drawn as expected only within 0..100.
     */
    private int mProgress;
    /**
     * An inset in pixels taken from every side of the drawable's inner area.
     */
    private float mMargin;
    @DrawableRes
    int mRes;

    public DownloadProgressView( Context context )
    {
        super( context );
        // Every constructor calls init, so mRect and mPaint exist before the first onDraw.
        init(null);
    }

    public DownloadProgressView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init(attrs);
    }

    public DownloadProgressView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init(attrs);
    }

    private void init( AttributeSet attrs )
    {
        // If overlayDrawable has no value, mRes and mMargin stay 0, updateProgressRect takes its default
        // branch and the arc rect stays empty.
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.DownloadProgressView);
        if( a != null )
        {
            if (a.hasValue(R.styleable.DownloadProgressView_overlayDrawable))
            {
                // The fallback resource ID is used only if the attribute is present but resolves
                // to no resource. Without the attribute, mRes stays 0.
                mRes = a.getResourceId(R.styleable.DownloadProgressView_overlayDrawable, R.drawable.ic_book_download_overlay);
                // The margin defaults to 5dp, converted to pixels, when overlayMargin is unset.
                mMargin = a.getDimension(R.styleable.DownloadProgressView_overlayMargin, UIUtils.convertDpToPixels(5.0f));
            }
            a.recycle();
        }


        mRect = new RectF();

        mPaint = new Paint();
        // A semi-transparent black fill, so the image stays faintly visible under the unfinished
        // part.
        mPaint.setColor(0xBB000000);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /*
     * just hulpful for finding margin to acount or transparent bits around drawable
     */
    public static void logTransparentDimens(Bitmap bitmap)
    {
        // Starting lo at the full size and hi at 0 means that, if no pixel is exactly 0, the
        // logged result is lo=size and hi=0.
        int loX = bitmap.getWidth();
        int hiX = 0;
        int loY = bitmap.getHeight();
        int hiY = 0;
        for(int y = 0; y < bitmap.getHeight(); y++)
        {
            for(int x = 0; x < bitmap.getWidth(); x++)
            {
                int pixelColor = bitmap.getPixel(x, y);
                // Only pixels whose ARGB value is exactly 0 count. These are fully transparent
                // black, and they widen the bounding box.
                if(pixelColor == 0)
                {
                    if(x < loX)
                    {
                        loX = x;
                    }
                    if(x > hiX)
                    {
                        hiX = x;
                    }
                    if(y < loY)
                    {
                        loY = y;
                    }
                    if(y > hiY)
                    {
                        hiY = y;
                    }
                }
            }
        }
        String msg = String.format(Locale.getDefault(), "---------------------RESULT loX=%d, hiX=%d, loY=%d, hiY=%d", loX, hiX, loY, hiY );
        StackLogger.getInstance().logCallerMessage(msg);
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        // The rectangle is rebuilt on every draw, so it follows any change in the view's size.
        updateProgressRect( mRes );

        // Example: at progress 25 the start is 25/100*360−90 = 0 degrees (three o'clock) and the
        // sweep is 270. The wedge then covers the remaining 75% clockwise back to twelve o'clock.
        // At 0 the whole circle is shaded, and at 100 the sweep is 0 and nothing is drawn.
        float startAngle = (float)mProgress / 100.0f * 360.0f - 90.0f;
        float sweepAngle = 360.0f * (1.0f - (float)mProgress / 100.0f);
        // With useCenter set to true, the arc is closed through the centre and filled as a pie
        // slice, not drawn as a ring segment.
        boolean useCenter = true;
        canvas.drawArc( mRect, startAngle, sweepAngle, useCenter, mPaint );
    }

    public void setProgress( int percent )
    {
        mProgress = percent;
        // redraw the view
        invalidate();
    }

    /**
     * Each case places the rectangle as fractions of the view's current width and height, then
     * moves every edge inward by mMargin.
     */
    public void
    updateProgressRect( @DrawableRes int res )
    {
        switch( res )
        {
            case( R.drawable.ic_book_download_overlay):
                // hard-wired proportions of this drawable's inner area
                mRect.left = 0.0882353f * (float)getWidth() + mMargin;
                mRect.right = 0.9117647f * (float)getWidth() - mMargin;
                mRect.top = 0.21232876f * (float)getHeight() + mMargin;
                mRect.bottom = 0.7853881f * (float)getHeight() - mMargin;
                break;

            case( R.drawable.ic_book_downloading_overlay_list_view ):
                mRect.left = 0.11111111f * (float)getWidth() + mMargin;
                mRect.right = 0.92222220f * (float)getWidth() - mMargin;
                mRect.top = 0.18939394f * (float)getHeight() + mMargin;
                mRect.bottom = 0.78787880f * (float)getHeight() - mMargin;
                break;

            case( R.drawable.ic_audio_book_download_overlay ):
                mRect.left = 0.16666667f * (float)getWidth() + mMargin;
                mRect.right = 0.8333333f * (float)getWidth() - mMargin;
                mRect.top = 0.16993465f * (float)getHeight() + mMargin;
                mRect.bottom = 0.83006537f * (float)getHeight() - mMargin;
                break;

            case( R.drawable.ic_audio_book_downloading_overlay_list_view ):
                mRect.left = 0.06818182f * (float)getWidth() + mMargin;
                mRect.right = 0.92424244f * (float)getWidth() - mMargin;
                mRect.top = 0.07575758f * (float)getHeight() + mMargin;
                mRect.bottom = 0.92424244f * (float)getHeight() - mMargin;
                break;

            // Any other resource leaves mRect unchanged from its previous value.
            default:
                break;
        }
    }
}
