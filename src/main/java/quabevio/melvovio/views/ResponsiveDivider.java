package quabevio.melvovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin shadow line under a toolbar; screens hide it where the container draws its own.
 */
public class ResponsiveDivider extends View {
    public ResponsiveDivider(Context context) {
        super(context);
    }

    public ResponsiveDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
