package quabevio.melvovio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
}
