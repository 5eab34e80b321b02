package quabevio.melvovio.audio.dash.util.license;

import android.content.Context;

/**
 * Remembers that this device could only get Widevine licences at security level L3, so later
 * licence requests and players go straight to L3.
 */
public final class SecurityLevelCache {

    private static final String PREFS = "audio_drm_security_level";
    private static final String KEY = "requires_l3";

    private SecurityLevelCache() {
    }

    public static boolean requiresL3(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void putRequiresL3(Context context, boolean requiresL3) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, requiresL3).apply();
    }
}
