package quabevio.melvovio.views.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import quabevio.melvovio.util.ActivityManager;

/**
 * Reaches the fragment manager of the main screen, where the popup overlays put their fragments.
 */
public class ContentManager {

    private static final ContentManager sInstance = new ContentManager();

    public static ContentManager Instance() {
        return sInstance;
    }

    /** The main activity's fragment manager, or null while there is no main activity. */
    public FragmentManager getSupportFragmentManager() {
        ActivityManager manager = ActivityManager.Instance();
        Activity parent = manager == null ? null : manager.GetParent();
        return parent instanceof FragmentActivity ? ((FragmentActivity) parent).getSupportFragmentManager() : null;
    }
}
