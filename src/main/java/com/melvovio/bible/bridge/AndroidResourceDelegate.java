/*
 * Serves bundled assets to the bridge through the stored context's AssetManager: one method opens
 * a single asset as a stream, the other lists the entries under a folder path.
 */
package com.melvovio.bible.bridge;

import android.content.Context;

import core.otFoundation.application.android.AndroidBridge;
import core.otFoundation.application.android.ConsoleLogger;

import java.io.IOException;
import java.io.InputStream;

public class AndroidResourceDelegate implements AndroidBridge.ResourceDelegate {
    private static final String TAG = AndroidResourceDelegate.class.getSimpleName();

    private Context mContext;

    public AndroidResourceDelegate(Context context) {
        mContext = context;
    }

    @Override
    public InputStream getStreamForResourcePath(String path) {
        InputStream inputStream = null;
        // An IOException is logged and swallowed, so a missing asset yields null rather than an
        // exception. Callers must check for null and close any stream they receive.
        try {
            inputStream = mContext.getAssets().open(path);

        } catch (IOException ioex) {
            ConsoleLogger.loge(TAG, "Couldn't open stream for " + path, ioex);
        }

        return inputStream;
    }

    @Override
    public String[] getAssets(String path) {
        String[] assets = null;
        try {
            // Also returns null when listing fails, so callers must handle null as well as an
            // empty array.
            assets = mContext.getAssets().list(path);
        } catch (IOException e) {
            ConsoleLogger.loge(TAG, String.format("Couldn't list assets at %s", path), e);
        }
        return assets;
    }
}
