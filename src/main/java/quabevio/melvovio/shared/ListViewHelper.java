/*
 * Static pass-throughs to the platform's WebSettings and ListView methods, reached through one
 * helper class.
 */
package quabevio.melvovio.shared;

import android.webkit.WebSettings;
import android.widget.ListView;

/**
 * Small view helpers the store and html screens call.
 */
public final class ListViewHelper {
    /**
     * No instances; only the static methods are used.
     */
    private ListViewHelper() {
    }

    public static void setLoadWithOverviewMode(WebSettings settings, boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public static void smoothScrollToPosition(ListView listView, int position) {
        listView.smoothScrollToPosition(position);
    }
}
