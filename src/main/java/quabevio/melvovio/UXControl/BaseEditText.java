/*
 * An EditText that only forwards the standard constructors to the platform widget, so layouts can
 * inflate it under this type.
 */
package quabevio.melvovio.UXControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used from layouts.
 */
public class BaseEditText extends EditText {

    public BaseEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this form, passing the XML attributes through.
     */
    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
