package com.melvovio.bible.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.BuildConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Start-up check of the content bundled with this version of the app: works out, off the main
 * thread, whether this is the first run or the first run after an update, records the version,
 * and posts a sticky UnBundleFinishedEvent on the main thread with the answer.
 */
public class UnBundleService {

    private static final String KEY_UNBUNDLED_VERSION = "UNBUNDLED_VERSION_CODE";

    public void onUnBundleResources(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            int unbundled = prefs.getInt(KEY_UNBUNDLED_VERSION, -1);
            boolean firstRun = unbundled == -1;
            boolean versionUpdate = !firstRun && unbundled != BuildConfig.VERSION_CODE;
            if (firstRun || versionUpdate) {
                prefs.edit().putInt(KEY_UNBUNDLED_VERSION, BuildConfig.VERSION_CODE).apply();
            }
            UnBundleFinishedEvent event = new UnBundleFinishedEvent(firstRun, versionUpdate);
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().postSticky(event));
        }, "UnBundleService").start();
    }

    public static class UnBundleFinishedEvent {
        private final boolean mFirstRun;
        private final boolean mVersionUpdate;

        public UnBundleFinishedEvent(boolean firstRun, boolean versionUpdate) {
            mFirstRun = firstRun;
            mVersionUpdate = versionUpdate;
        }

        public boolean isFirstRun() {
            return mFirstRun;
        }

        public boolean isVersionUpdate() {
            return mVersionUpdate;
        }
    }
}
