/*
 * Hands the bridge the application singleton as its Context, reading it from QuabeVioApplication
 * on every call rather than storing it.
 */
package com.melvovio.bible.bridge;

import android.content.Context;

import quabevio.melvovio.QuabeVioApplication;

import core.otFoundation.application.android.AndroidBridge;

public class AndroidContextDelegate implements AndroidBridge.ContextDelegate {
    public Context getContext() {
        return QuabeVioApplication.getInstance();
    }
}
