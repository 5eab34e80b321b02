package quabevio.melvovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import core.otFoundation.graphics.otColor;

/**
 * A small square filled with one core colour, outlined in grey so light colours stay visible:
 * the swatch of a highlighter or colour choice in the legacy lists.
 */
public class SwatchView extends View {

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwatchView(Context context) {
        this(context, null);
    }

    public SwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill.setStyle(Paint.Style.FILL);
        mFill.setColor(Color.TRANSPARENT);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(Color.GRAY);
        mBorder.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** Shows the colour (with its alpha); null shows an empty swatch. */
    public void SetOTColor(otColor color) {
        mFill.setColor(color == null ? Color.TRANSPARENT : color.GetPlatformRGB());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mBorder.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mFill);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mBorder);
    }
}
