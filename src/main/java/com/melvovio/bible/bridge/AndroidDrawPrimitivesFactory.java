/*
 * Creates a new AndroidDrawPrimitives on every request, so each caller gets its own object; the
 * factory itself holds no state.
 */
package com.melvovio.bible.bridge;

import core.otFoundation.graphics.android.AndroidDrawPrimitives;

import core.otFoundation.application.android.AndroidBridge;
import core.otFoundation.graphics.otDrawPrimitives;

public class AndroidDrawPrimitivesFactory implements AndroidBridge.DrawPrimitivesFactory {

    @Override
    public otDrawPrimitives newDrawPrimitives() {
        return new AndroidDrawPrimitives();
    }
}
