/*
 * Reports storage folders to the bridge, reading FileSystemUtil's current root on each call so a
 * changed root is picked up; the local folder is the root itself.
 */
package com.melvovio.bible.bridge;

import android.content.Context;

import com.melvovio.bible.util.FileSystemUtil;

import core.otFoundation.application.android.AndroidBridge;

public class AndroidFileSystemDelegate implements AndroidBridge.FileSystemDelegate {
    private static final String TAG = AndroidFileSystemDelegate.class.getSimpleName();

    private Context mContext;

    public AndroidFileSystemDelegate(Context context) {
        mContext = context;
    }

    @Override
    public String GetTemporaryFolderPath() {
        // Appends a fixed subfolder: a root of /root gives /root/cache.
        return FileSystemUtil.getInstance().getCurrentRootPath() + "/cache";
    }

    @Override
    public String GetLocalFolderPath() {
        return FileSystemUtil.getInstance().getCurrentRootPath();
    }
}
