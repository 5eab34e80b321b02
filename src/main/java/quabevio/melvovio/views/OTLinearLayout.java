package quabevio.melvovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout the search lists inflate as their current-range header (pill_container).
 */
public class OTLinearLayout extends LinearLayout {

    public OTLinearLayout(Context context) {
        super(context);
    }

    public OTLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
