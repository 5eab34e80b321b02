package quabevio.melvovio.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Setup shared by the app's plain web pages (the reading-plan store): scripts and page storage on,
 * since those pages call back into the app through scripts.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void genericPrepare(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
