/*
 * A Button that keeps the widget's standard constructors, so layouts can inflate it, and adds a
 * font setter that reuses BaseTextView's style-name mapping.
 */
package quabevio.melvovio.UXControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button: like BaseTextView, callers pick the font by family and style name.
 */
public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The style is lowercased before matching, so ("SourceSansPro", "Bold") gives Typeface.BOLD; a
     * null or unknown style falls back to normal.
     */
    public void setFamilyAndStyle(String family, String style) {
        setTypeface(BaseTextView.typeface(family, style));
    }
}
