/*
 * Builds a new AndroidWebTextView for each request, passing the native handle and index through
 * with null as the first constructor argument.
 */
package com.melvovio.bible.bridge;

import quabevio.melvovio.bridge.reader.AndroidWebTextView;

import core.otFoundation.application.android.AndroidBridge;
import core.otReader.webTextView.otWebTextView;

public class AndroidWebTestViewFactory implements AndroidBridge.WebTextViewFactory {
    @Override
    public otWebTextView newWebTextView(long cppHandle, int index) {
        return new AndroidWebTextView(null, cppHandle, index);
    }
}
