package quabevio.melvovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Global access to the main activity. The main activity makes one in onCreate, which becomes the
 * instance every caller reaches through Instance().
 */
public class ActivityManager {

    private static ActivityManager sInstance;
    private static boolean sIsFirstInstall;

    private final Activity mParent;

    public ActivityManager(Activity parent) {
        mParent = parent;
        sInstance = this;
    }

    public static ActivityManager Instance() {
        return sInstance;
    }

    public Activity GetParent() {
        return mParent;
    }

    /**
     * The main activity (QuabeVioMainActivity), typed by the caller: callers assign it to a
     * QuabeVioMainActivity or use it as an Activity.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T GetAsQuabeVioMainActivity() {
        return (T) mParent;
    }

    /**
     * The main screen the older callers knew as QuabeVioActivity is now QuabeVioMainActivity.
     */
    public <T extends Activity> T GetAsQuabeVioActivity() {
        return GetAsQuabeVioMainActivity();
    }

    /** True when the parent is the main activity (SearchActivity also makes an ActivityManager for itself). */
    public boolean isQuabeVioActivity() {
        return mParent != null && "quabevio.melvovio.activities.QuabeVioMainActivity".equals(mParent.getClass().getName());
    }

    /** Remembers whether this run is on a fresh install (never updated). */
    public static void setIsFirstInstall(Context context) {
        sIsFirstInstall = isPackageManagerFirstInstall(context);
    }

    /** True when the package has never been updated since it was installed. */
    public static boolean isPackageManagerFirstInstall(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /** Install time in ms since the epoch, or -1 when unknown. */
    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1L : info.firstInstallTime;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
