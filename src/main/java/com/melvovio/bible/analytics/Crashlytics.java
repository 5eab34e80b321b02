/*
 * Decides once per process whether crash tracking applies: it needs a non-debug application and a
 * version name that does not contain "DEV".
 */
package com.melvovio.bible.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import quabevio.melvovio.QuabeVioApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helper deciding whether crashes should be tracked
 */
public final class Crashlytics {
    private static final String TAG = Crashlytics.class.getSimpleName();
    /**
     * Null until start first runs; later calls reuse the stored result.
     */
    private static AtomicBoolean sShouldTrackCrashes;

    /**
     * start
     * Crashes are tracked only for non-debug builds whose version name doesn't contain "DEV"
     */
    public static void start(Context context) {
        if (sShouldTrackCrashes == null){
            String ver_string;
            try
            {
                ver_string = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch(PackageManager.NameNotFoundException nnfe){
                ver_string = null;
                Log.e(TAG, "couldn't get version name", nnfe);
            }
            // For example, version "2.1-DEV" gives false, and version "2.1" in a non-debug build
            // gives true.
            sShouldTrackCrashes = new AtomicBoolean(!QuabeVioApplication.getInstance().isDebug() && !ver_string.contains("DEV"));
        }
        sShouldTrackCrashes.get();
    }
}
