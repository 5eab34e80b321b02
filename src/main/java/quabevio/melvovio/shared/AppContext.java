package quabevio.melvovio.shared;

import quabevio.melvovio.util.ActivityManager;

/**
 * The older name the store screens use for ActivityManager: AppContext.Instance().GetAsQuabeVioActivity().
 */
public final class AppContext {
    private AppContext() {
    }

    public static ActivityManager Instance() {
        return ActivityManager.Instance();
    }
}
