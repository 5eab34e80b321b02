/*
 * Default Logger: each of the six methods passes the tag and message unchanged to the
 * android.util.Log call of the same level, so SDK output goes to logcat.
 */
package com.belmenia.sdk;

import android.util.Log;

/**
 * Default logger: writes to logcat.
 */
class LoggerImpl implements Logger {
    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
