package com.melvovio.bible.bridge;

import quabevio.melvovio.bridge.graphics.AndroidDrawPrimitives;

import core.otFoundation.application.android.AndroidBridge;

import unnamed.DrawPrimitives;

public class AndroidDrawPrimitivesFactory implements AndroidBridge.DrawPrimitivesFactory {

    @Override
    public DrawPrimitives newDrawPrimitives() {
        return new AndroidDrawPrimitives();
    }
}
