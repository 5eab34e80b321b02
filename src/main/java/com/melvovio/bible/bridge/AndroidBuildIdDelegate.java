/*
 * Gives the bridge a build identifier, which is the package name of the Context passed to the
 * constructor.
 */
package com.melvovio.bible.bridge;

import android.content.Context;

import core.otFoundation.application.android.AndroidBridge;

public class AndroidBuildIdDelegate implements AndroidBridge.BuildIdDelegate {
    Context mContext;
    public AndroidBuildIdDelegate(Context context) {
        mContext = context;
    }

    @Override
    public String getBuildId() {
        return mContext.getPackageName();
    }
}
