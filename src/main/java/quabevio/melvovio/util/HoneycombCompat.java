/*
 * Each method makes its view call only when supported() holds. On older systems it returns without
 * touching the view, so the view keeps its earlier dividers or layer type.
 */
package quabevio.melvovio.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * View calls that first came with Honeycomb (API 11); on older systems they do nothing.
 */
public final class HoneycombCompat {
    private HoneycombCompat() {
    }

    /**
     * True from API 11 upward, API 11 included.
     */
    private static boolean supported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public static void setDividerDrawable(LinearLayout layout, Drawable divider) {
        if (supported()) {
            layout.setDividerDrawable(divider);
        }
    }

    public static void setShowDividers(LinearLayout layout, int showDividers) {
        if (supported()) {
            layout.setShowDividers(showDividers);
        }
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        if (supported()) {
            view.setLayerType(layerType, paint);
        }
    }
}
