/*
 * Supplies the Android implementations behind the AndroidBridge delegate and factory interfaces,
 * plus the font and web-text-view managers, to a Dagger 1 graph. Every provider constructs a fresh
 * object, and @Singleton has the graph reuse the first object it gets from each provider.
 */
package com.melvovio.bible.bridge;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.bridge.font.AndroidFontManager;
import quabevio.melvovio.bridge.reader.AndroidWebTextViewManager;

import core.otFoundation.application.android.AndroidBridge;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import core.otFoundation.font.otFontManager;
import core.otReader.webTextView.otWebTextViewManager;

/**
 * Declares AndroidBridge for members injection; library = true keeps providers that nothing uses
 * from being reported.
 */
@Module(injects = AndroidBridge.class, library = true)
public class AndroidBridgeModule {
    @Provides
    @Singleton
    AndroidBridge.ContextDelegate providesContextDelegate() {
        // Takes no context at construction; the delegate looks up the application each time it is
        // asked.
        return new AndroidContextDelegate();
    }

    @Provides
    @Singleton
    AndroidBridge.LocalizationDelegate provideLocalizationDelegate() {
        // The providers that pass QuabeVioApplication.getInstance() need that instance to be
        // set before they are first requested.
        return new Localizer(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    AndroidBridge.FileSystemDelegate provideFileSystemDelegate() {
        return new AndroidFileSystemDelegate(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    AndroidBridge.ResourceDelegate provideResourceDelegate() {
        return new AndroidResourceDelegate(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    AndroidBridge.ThreadDelegate provideThreadDelegate() {
        return new AndroidThreadDelegate();
    }

    @Provides
    @Singleton
    AndroidBridge.BuildIdDelegate provideBuildIdDelegate() {
        return new AndroidBuildIdDelegate(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    AndroidBridge.DeviceDelegate provideDeviceDelegate() {
        return new AndroidDeviceDelegate(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    AndroidBridge.DecoderDelegate provideDecoderDelegate() {
        return new AndroidDecoderDelegate();
    }

    @Provides
    @Singleton
    AndroidBridge.WebTextViewFactory provideWebTextViewFactory() {
        // The WebTextViewFactory is the AndroidWebTestViewFactory class; each newWebTextView call
        // on it creates a new view.
        return new AndroidWebTestViewFactory();
    }

    @Provides
    @Singleton
    AndroidBridge.DrawPrimitivesFactory provideDrawPrimitivesFactory() {
        return new AndroidDrawPrimitivesFactory();
    }

    @Provides
    @Singleton
    AndroidBridge.OTImageFactory provideOTImageFactory() {
        return new AndroidOTImageFactory();
    }

    @Provides
    @Singleton
    otFontManager provideFontManager() {
        return new AndroidFontManager(QuabeVioApplication.getInstance());
    }

    @Provides
    @Singleton
    otWebTextViewManager provideOTWebTextViewManager() {
        // Built without arguments, unlike the font manager, so it needs no application instance.
        return new AndroidWebTextViewManager();
    }
}
