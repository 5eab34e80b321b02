/*
 * Static helpers for screen size, unit conversion, the soft keyboard, a confirm dialog and a
 * main-thread check. The screen size and dpi are read once by initScreenDimensions into static
 * fields, and getWidth, getHeight and getDiagInInches return that snapshot, so it must run first.
 * The density-based conversions read the application's current display metrics on each call
 * instead, so they need no Context but do need the application instance to exist.
 */
package quabevio.melvovio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import quabevio.melvovio.QuabeVioApplication;

/**
 * Screen size and unit conversions, keyboard and small view helpers.
 */
public class UIUtils {

    /**
     * Snapshot filled by initScreenDimensions; all four stay 0 until it runs.
     */
    private static int sWidth;
    private static int sHeight;
    private static float sXdpi;
    private static float sYdpi;

    private UIUtils() {
    }

    /**
     * Uses the application's resources so callers need no Context.
     */
    private static DisplayMetrics metrics() {
        return QuabeVioApplication.getInstance().getResources().getDisplayMetrics();
    }

    /** Reads the screen size in pixels and dots per inch. */
    public static void initScreenDimensions(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
        sXdpi = dm.xdpi;
        sYdpi = dm.ydpi;
    }

    public static int getWidth() {
        return sWidth;
    }

    public static int getHeight() {
        return sHeight;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** Screen diagonal in inches, from the size read by initScreenDimensions. */
    public static double getDiagInInches() {
        // Pixels over dpi per axis, then Pythagoras: 1080 px and 1920 px at 420 dpi give 2.571 and
        // 4.571 inches, so sqrt(6.612 + 20.898) is about 5.25. With no snapshot both terms are 0 /
        // 0.0, which is NaN.
        double x = sWidth / (double) sXdpi;
        double y = sHeight / (double) sYdpi;
        return Math.sqrt(x * x + y * y);
    }

    public static boolean isTablet() {
        return QuabeVioApplication.isTablet();
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isBarnesNoble() {
        return "barnesandnoble".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static float convertDpToPixels(float dp) {
        // applyDimension multiplies by density without rounding: 12 dp at density 2.0 gives 24.0
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float convertPixelsToDp(float px) {
        return px / metrics().density;
    }

    public static float convertSpToPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static float convertPixelsToSp(float px) {
        // scaledDensity includes the user's font scale, so this differs from convertPixelsToDp
        // when that scale is not 1.
        return px / metrics().scaledDensity;
    }

    /** Step number of value on a scale from min to max in steps of delta. */
    public static int convertToScale(float value, float min, float max, float delta) {
        // Clamping keeps the step between 0 and (max - min) / delta: with min 0, max 1, delta
        // 0.25, a value of 0.6 gives round(2.4) = 2 and a value of 1.3 clamps to 1 and gives 4.
        float clamped = Math.max(min, Math.min(max, value));
        return Math.round((clamped - min) / delta);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        // Unchecked cast: a T that does not match the view's class fails with ClassCastException
        // where the caller assigns the result.
        return (T) root.findViewById(id);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token identifies the view's window; flags 0 asks for no special hide
        // behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {
        // Focus comes first because the input method shows input for the focused view;
        // SHOW_IMPLICIT is a request the input method may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** A message with OK, which runs listener, and Cancel. */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Cancel has no listener, so it only closes the dialog; the listener runs only on OK.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Throws when called off the main thread. */
    public static void enforceOnUIThread() {
        // Compares Looper instances: only the main thread's own looper is the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }
}
