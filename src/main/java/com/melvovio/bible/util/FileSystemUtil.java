/*
 * Resolves the content root from a preference flag plus a live check of external storage, and
 * derives the cache folder from that root. It also deletes folder trees recursively. One lazily
 * created instance, bound to the application context, serves every caller.
 */
package com.melvovio.bible.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.QuabeVioApplication;

import java.io.File;

/**
 * Where the app keeps its content: the app's internal files folder, or its folder on external
 * storage once the user has moved the content there (storageStates).
 */
public class FileSystemUtil {

    /**
     * Package-visible so that storageStates reads and flips the same preference key.
     */
    static final String KEY_STORAGE_EXTERNAL = "STORAGE_EXTERNAL";

    private static FileSystemUtil sInstance;

    private final Context mContext;

    private FileSystemUtil(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FileSystemUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FileSystemUtil(QuabeVioApplication.getInstance());
        }
        return sInstance;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public boolean hasExternal() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && mContext.getExternalFilesDir(null) != null;
    }

    public String getInternalRootPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /** The app's folder on external storage, or null when there is none. */
    public String getExternalRootPath() {
        File dir = mContext.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public String getCurrentRootPath() {
        // The flag alone is not enough: if external storage is unmounted, the internal path is
        // returned even while the flag says external.
        if (prefs().getBoolean(KEY_STORAGE_EXTERNAL, false) && hasExternal()) {
            return getExternalRootPath();
        }
        return getInternalRootPath();
    }

    public String getCachePath() {
        // Follows whichever root is current, so a root R gives R/cache.
        return getCurrentRootPath() + "/cache";
    }

    public void deleteCacheDirectory() {
        deleteDirectory(new File(getCachePath()));
    }

    public void deleteDirectory(String path) {
        deleteDirectory(new File(path));
    }

    /** Deletes the folder and everything in it. */
    public boolean deleteDirectory(File dir) {
        // listFiles returns null for a missing path or a plain file, and in that case only the
        // final delete runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Only the top folder's own delete decides the result, which is false if anything inside
        // it remained.
        return dir.delete();
    }
}
