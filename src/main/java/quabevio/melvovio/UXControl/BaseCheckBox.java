/*
 * A CheckBox that only forwards the standard constructors to the platform widget, so it can be
 * inflated from layouts and extended.
 */
package quabevio.melvovio.UXControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box (SquareCheckBox builds on it).
 */
public class BaseCheckBox extends CheckBox {

    public BaseCheckBox(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this form, passing the XML attributes through.
     */
    public BaseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
