package com.melvovio.bible.util;

import android.content.SharedPreferences;

import java.io.File;

/**
 * Storage requests that take effect on the next start: moving the content between internal and
 * external storage, and clearing the cache.
 */
public class storageStates {

    private static final String KEY_MOVE_PENDING = "STORAGE_MOVE_PENDING";
    private static final String KEY_CLEAR_CACHE = "STORAGE_CLEAR_CACHE";

    private static storageStates sInstance;

    private storageStates() {
    }

    public static synchronized storageStates Instance() {
        if (sInstance == null) {
            sInstance = new storageStates();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return FileSystemUtil.getInstance().prefs();
    }

    /** True while the content is kept on external storage. */
    public boolean isExternal() {
        return prefs().getBoolean(FileSystemUtil.KEY_STORAGE_EXTERNAL, false);
    }

    /** True when a move to the other storage has been asked for and not yet done. */
    public boolean needsMoving() {
        return prefs().getBoolean(KEY_MOVE_PENDING, false);
    }

    /** Asks for the content to be moved to the other storage on the next start. */
    public void setupMoveState() {
        prefs().edit().putBoolean(KEY_MOVE_PENDING, true).apply();
    }

    /**
     * Ends a requested move: a finished one switches the content to the other storage, a failed
     * one leaves it where it was. Either way the request is cleared.
     */
    public void moveFinished(boolean moved) {
        SharedPreferences.Editor editor = prefs().edit();
        if (moved) {
            editor.putBoolean(FileSystemUtil.KEY_STORAGE_EXTERNAL, !isExternal());
        }
        editor.putBoolean(KEY_MOVE_PENDING, false).apply();
    }

    /** Makes sure the cache folder under the current root exists. */
    public void configureCache() {
        File cache = new File(FileSystemUtil.getInstance().getCachePath());
        if (!cache.exists()) {
            cache.mkdirs();
        }
    }

    public void setClearCacheAfterReboot() {
        prefs().edit().putBoolean(KEY_CLEAR_CACHE, true).apply();
    }

    public boolean CachedNeedsCleared() {
        return prefs().getBoolean(KEY_CLEAR_CACHE, false);
    }

    public void cachedCleared() {
        prefs().edit().putBoolean(KEY_CLEAR_CACHE, false).apply();
    }
}
