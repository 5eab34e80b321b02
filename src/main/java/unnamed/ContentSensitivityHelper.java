/*
 * Static wrappers that turn off bounds-based width on a StaticLayout.Builder and set a View's
 * content sensitivity to 1 or back to 0.
 */
package unnamed;

import android.text.StaticLayout;
import android.view.View;

public abstract class ContentSensitivityHelper {
    public static void disableBoundsForWidth(StaticLayout.Builder builder) {
        builder.setUseBoundsForWidth(false);
    }

    public static void setContentSensitive(View view) {
        view.setContentSensitivity(1);
    }


    public static void clearContentSensitive(View view) {
        view.setContentSensitivity(0);
    }
}
