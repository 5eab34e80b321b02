package quabevio.melvovio.util;

import android.view.View;

/**
 * Converts a length in dp to pixels with the display density of the view's resources, rounded to
 * the nearest pixel.
 */
public final class dp2px {
    private dp2px() {
    }

    public static int get(View view, int dp) {
        float density = view.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
