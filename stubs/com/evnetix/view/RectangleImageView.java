// Stand-in for the messaging vendor's stream UI library (com.evnetix), not served by any registry:
// the tiles' picture, an ImageView that keeps a 16:9 rectangle, its height following its width.
package com.evnetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 9 / 16);
    }
}
