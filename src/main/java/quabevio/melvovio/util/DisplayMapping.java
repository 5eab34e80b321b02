package quabevio.melvovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.UXControl.events.DrawerLockEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;

import unnamed.SettingsStore;

/**
 * Process-wide display helper bound to the application context, so it holds no Activity.
 */
public class DisplayMapping {

    private static final String TAG = "DisplayMapping";
    private static DisplayMapping singletonObject;
    private final Context mContext;
    private final DisplayMetrics metrics;
    private final WindowManager mWindowManager;
    private int scroll_position = 0;
    protected int cached_scroll_position = 0;

    private boolean is_scrolling = false;
    private boolean menu_open = false;
    private Button queued_hyperlink_mask;

    private DisplayMapping(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances.
     */
    public static synchronized DisplayMapping Instance() {
        if (singletonObject == null) {
            singletonObject = new DisplayMapping(QuabeVioApplication.getInstance());
        }
        return singletonObject;
    }

    public int convertHeight(float dp) {
        // Metrics are read again on every call, so a change of display or rotation is picked up.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Multiplies by densityDpi, not by the density scale. For example, 2 at 480 dpi gives 960.
        return (int) (dp * (metrics.densityDpi));
    }

    public boolean getScrollState() {
        return is_scrolling;
    }

    /**
     * 36 dp, converted to pixels for the current screen.
     */
    public int getSplitterSize(){
        return (int) UIUtils.convertDpToPixels(36);
    }

    public void handleFullscreenSetting(Activity activity) {
        boolean isFullscreen = SettingsStore.getInstance().getBoolean(191, false);
        // The opposite flag is cleared in each branch so that a state set earlier is fully undone.
        if (!isFullscreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Applies the display settings to a newly created activity: keep-screen-on and fullscreen.
     */
    public void handleDisplaySettings(Activity activity) {
        handleKeepScreenOn(activity);
        handleFullscreenSetting(activity);
    }

    public void handleKeepScreenOn(Activity activity) {
        if (activity != null) {
            // Does nothing when activity is null. The setting defaults to false.
            boolean keepScreenOn = SettingsStore.getInstance().getBoolean(1277, false);
            if (keepScreenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * True at the first char in U+0342–U+0345 or U+0370–U+03FF. A null bookName throws.
     */
    public boolean isStringGreek(String bookName) {
        for (int i = 0, length = bookName.length(); i < length; i++) {
            char c = bookName.charAt(i);
            if ((c >= 0x0342 && c <= 0x0345) || (c >= 0x370 && c <= 0x3ff)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStringHebrew(String bookName) {
        for (int i = 0, length = bookName.length(); i < length; i++) {
            char c = bookName.charAt(i);
            // True at the first char in U+0590–U+05DF inclusive. A null bookName throws.
            if ((c >= 0x0590 && c <= 0x05df)) {
                return true;
            }
        }
        return false;
    }

    /**
     * text is only checked for null. Button and EditText are TextView subclasses, so every branch
     * adds the same subpixel flag.
     */
    public void setCorrectFont(View view, String text) {
        if (view == null || text == null) {
            return;
        }
        if (view instanceof Button) {
            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof EditText) {
            ((EditText) view).setPaintFlags(((EditText) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof TextView) {
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public void setScrollState(boolean is_scrolling) {
        this.is_scrolling = is_scrolling;
        // An event is posted on every call, even when the state did not change, so the drawer lock
        // follows the scroll state.
        UXEventBus.getDefault().post(new DrawerLockEvent(is_scrolling));
    }

    /**
     * Applies the orientation lock setting (1243) to the activity: the stored
     * ActivityInfo.SCREEN_ORIENTATION_* value, or -1 (unspecified) when unlocked. 0xFFFF is the
     * "never set" value and counts as unlocked.
     */
    public void handleOrientationLock(Activity activity) {
        if (activity == null) {
            return;
        }
        int orientation = (int) SettingsStore.getInstance().getInt64(1243, 0xFFFF);
        if (orientation == 0xFFFF) {
            orientation = -1;
        }
        activity.setRequestedOrientation(orientation);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE for the context's resources. */
    public int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public boolean isVertical() {
        return getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isHorizontal() {
        return getOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isHoneycomb() {
        return QuabeVioApplication.isHoneycomb();
    }

    public boolean isTablet() {
        return QuabeVioApplication.isTablet();
    }

    /** Barnes & Noble Nook devices. */
    public boolean isNook() {
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The e-ink Nook Simple Touch, whose model name is just "NOOK". */
    public boolean isNookTouch() {
        return isNook() && "NOOK".equalsIgnoreCase(Build.MODEL);
    }

    /** The Nook HD and HD+ tablets (models BNTV400 and BNTV600). */
    public boolean isNookHD() {
        return isNook() && Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("BNTV");
    }

    public boolean isVizio() {
        return "VIZIO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public int getScreenWidth() {
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getXLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public int getYLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** The view's bounds in screen coordinates. */
    public Rect absRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public int getScrollPosition() {
        return scroll_position;
    }

    public void setScrollPosition(int scroll_position) {
        this.scroll_position = scroll_position;
    }

    public int getCachedScrollPosition() {
        return cached_scroll_position;
    }

    public void setCachedScrollPosition(int cached_scroll_position) {
        this.cached_scroll_position = cached_scroll_position;
    }

    /** Whether a text engine menu is open. */
    public boolean getMenuState() {
        return menu_open;
    }

    public void setMenuState(boolean menu_open) {
        this.menu_open = menu_open;
    }

    /** Keeps the hyperlink mask button most recently shown, for the quick action anchored on it. */
    public void QueHyperLinkMask(Button mask) {
        this.queued_hyperlink_mask = mask;
    }

    public Button QuedHyperLinkMask() {
        return queued_hyperlink_mask;
    }
}
