/*
 * Groups stateless static wrappers around Android framework calls, so callers reach these APIs
 * through one class. Most methods forward their arguments unchanged or cast an Object to a
 * framework callback type. Two fix arguments for the caller: boring-text measurement passes set
 * extra parameters, and back-callback registration uses a set priority.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.QuillWebView;
import quabevio.melvovio.fragments.reader.view.BibleWebView;

public abstract class ApiCompat {

    /**
     * Flags value 0 requests no optional package details.
     */
    public static PackageManager.PackageInfoFlags emptyPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    /**
     * Passes true for useFallbackLineSpacing and null for the metrics to reuse, so no existing
     * Metrics object is filled in. The result is null when the text cannot be laid out as a single
     * boring line.
     */
    public static BoringLayout.Metrics measureBoring(CharSequence charSequence, TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic) {
        return BoringLayout.isBoring(charSequence, textPaint, textDirectionHeuristic, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence source, TextPaint paint, int outerWidth, Layout.Alignment alignment, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, boolean useFallbackLineSpacing, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // The platform constructor takes useFallbackLineSpacing last, after the ellipsized width,
        // so it moves to the end.
        return new BoringLayout(source, paint, outerWidth, alignment, spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    /**
     * Unchecked cast: a listener that does not implement the framework interface throws
     * ClassCastException here, not at registration.
     */
    public static AccessibilityManager.AccessibilityServicesStateChangeListener asAccessibilityStateListener(Object listener) {
        return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static OnBackInvokedCallback asOnBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registers with the fixed priority 1000000; on a dispatcher, higher-priority callbacks
        // receive back events before lower-priority ones.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * Turns stylus auto-handwriting off for the note editor web view; the method below does the
     * same for the reader web view.
     */
    public static void disableAutoHandwritingOnEditor(QuillWebView webView) {
        webView.setAutoHandwritingEnabled(false);
    }

    public static void disableAutoHandwritingOnView(BibleWebView bibleWebView) {
        bibleWebView.setAutoHandwritingEnabled(false);
    }
}
