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
import android.util.Log;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.UXControl.events.DrawerLockEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;

import core.otFoundation.application.otNotificationCenter;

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
    /** Ids of the text engines that have drawn since they were last asked to render again. */
    private final java.util.Set<Long> rendered_engines = new java.util.HashSet<Long>();

    /** The split window's tab that shows the second reading window (SplitWindowTabsEnum.PARALLEL). */
    private static final int SPLIT_TAB_PARALLEL = 1;
    /** The popup frame's callout (arrow) size in pixels, as OTPopupWindow draws it. */
    private static final int POPUP_CALLOUT_SIZE = 18;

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
            // True at the first char in U+0590–U+05FF inclusive. A null bookName throws.
            if ((c >= 0x0590 && c <= 0x05ff)) {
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

    /** The longer side of the screen in pixels, so a strip made this long fits either orientation. */
    public static int getMaxWindowSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** The screen width in pixels for the context's resources. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A height past any screen, so a scrolling text engine view draws only one screen. */
    public int getMaxScrollRange() {
        return getMaxWindowSize(mContext) * 10;
    }

    /** Touch-target scale for the splitter's raw pixel sizes: the display density, at least 1. */
    public int getScrollTargetFactor() {
        return Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density));
    }

    /**
     * Width a text engine leaves free at its right edge: the main window (engine 1) gives the
     * splitter its room while the split window stands beside it in landscape; others use it all.
     */
    public int getWidthOffsetTextEngine(long engineId) {
        if (engineId == 1 && isHorizontal() && SplitWindowIsVisible()) {
            return getSplitterSize() / 2;
        }
        return 0;
    }

    /** Inset of the grey fill inside a text engine popup's outline, in pixels. */
    public int getWidthOffsetTextEnginePopup() {
        return (int) UIUtils.convertDpToPixels(2);
    }

    /** Room a popup frame takes beside its content: the callout on each side. */
    public int getPopupWindowMinWidth() {
        return POPUP_CALLOUT_SIZE * 2;
    }

    public int getPopupWindowMinHight() {
        return POPUP_CALLOUT_SIZE * 2;
    }

    /**
     * After the splitter moved: the text engines, which lay out by the new scroll position, are
     * asked to draw again.
     */
    public void handleLayoutChange() {
        synchronized (rendered_engines) {
            rendered_engines.clear();
        }
        otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(null, otNotificationCenter.RepaintEvent_TextEngine, null);
    }

    /** Whether the split window (the second reading window) is open. */
    public boolean SplitWindowIsVisible() {
        return SplitWindowState.isOpen(mContext);
    }

    /** Opens the split window on its second reading window. */
    public void openSecondaryWindow() {
        SplitWindowState.openOnTab(mContext, SPLIT_TAB_PARALLEL);
    }

    /** Window 2 shows only while the split window is open; the main window and popups always. */
    public boolean isWindowVisable(long engineId) {
        if (engineId == 2) {
            return SplitWindowIsVisible();
        }
        return true;
    }

    public void markRendered(int engineId) {
        synchronized (rendered_engines) {
            rendered_engines.add((long) engineId);
        }
    }

    /** Clears the engine's rendered mark and asks the text engine views to draw again. */
    public void forceRender(int engineId) {
        synchronized (rendered_engines) {
            rendered_engines.remove((long) engineId);
        }
        otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(null, otNotificationCenter.RepaintEvent_TextEngine, null);
    }

    /** Logs the view's bounds in screen coordinates. */
    public void dumpViewScreenCords(View view) {
        if (view != null) {
            Log.d(TAG, view + " " + absRect(view).toShortString());
        }
    }
}
