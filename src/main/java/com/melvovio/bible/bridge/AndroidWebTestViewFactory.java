package com.melvovio.bible.bridge;

import quabevio.melvovio.bridge.reader.AndroidWebTextView;

import core.otFoundation.application.android.AndroidBridge;

import unnamed.WebTextView;

public class AndroidWebTestViewFactory implements AndroidBridge.WebTextViewFactory {
    @Override
    public WebTextView newWebTextView(long cppHandle, int index) {
        return new AndroidWebTextView(cppHandle, index);
    }
}
