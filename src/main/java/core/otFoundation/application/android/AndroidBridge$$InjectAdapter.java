package core.otFoundation.application.android;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import unnamed.FontManager;
import core.otReader.webTextView.otWebTextViewManager;

/**
 * A {@code Binding<AndroidBridge>} which constructs AndroidBridge instances and injects each of
 * AndroidBridge's injectable fields.
 */
public final class AndroidBridge$$InjectAdapter extends Binding<AndroidBridge>
        implements MembersInjector<AndroidBridge>, Provider<AndroidBridge> {
    private Binding<AndroidBridge.ContextDelegate> mContextDelegate;
    private Binding<AndroidBridge.LocalizationDelegate> localizer;
    private Binding<AndroidBridge.FileSystemDelegate> filesystem;
    private Binding<AndroidBridge.ResourceDelegate> resources;

    private Binding<AndroidBridge.ThreadDelegate> mThreadDelegate;
    private Binding<AndroidBridge.BuildIdDelegate> mBuildIdDelegate;
    private Binding<AndroidBridge.DeviceDelegate> mDeviceDelegate;
    private Binding<AndroidBridge.DecoderDelegate> mDecoderDelegate;

    private Binding<AndroidBridge.DrawPrimitivesFactory> mDrawPrimitivesFactory;
    private Binding<AndroidBridge.OTImageFactory> mOTImageFactory;
    private Binding<FontManager> mFontManager;
    private Binding<AndroidBridge.WebTextViewFactory> mWebTextViewFactory;

    private Binding<otWebTextViewManager> mWebTextViewManager;

    public AndroidBridge$$InjectAdapter() {
        // Not a singleton, so every get() makes a new AndroidBridge, separate from
        // AndroidBridge.instance().
        super("core.otFoundation.application.android.AndroidBridge", "members/core.otFoundation.application.android.AndroidBridge", false, AndroidBridge.class);
    }

    /**
     * Used to link the fields.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        // Keys are binary class names, with $ for nested interfaces. They must match the keys the
        // module provides, or linking fails.
        mContextDelegate = (Binding<AndroidBridge.ContextDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$ContextDelegate", AndroidBridge.class, getClass().getClassLoader());
        localizer = (Binding<AndroidBridge.LocalizationDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$LocalizationDelegate", AndroidBridge.class, getClass().getClassLoader());
        filesystem = (Binding<AndroidBridge.FileSystemDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$FileSystemDelegate", AndroidBridge.class, getClass().getClassLoader());
        resources = (Binding<AndroidBridge.ResourceDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$ResourceDelegate", AndroidBridge.class, getClass().getClassLoader());
        mThreadDelegate = (Binding<AndroidBridge.ThreadDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$ThreadDelegate", AndroidBridge.class, getClass().getClassLoader());
        mBuildIdDelegate = (Binding<AndroidBridge.BuildIdDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$BuildIdDelegate", AndroidBridge.class, getClass().getClassLoader());
        mDeviceDelegate = (Binding<AndroidBridge.DeviceDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$DeviceDelegate", AndroidBridge.class, getClass().getClassLoader());
        mDecoderDelegate = (Binding<AndroidBridge.DecoderDelegate>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$DecoderDelegate", AndroidBridge.class, getClass().getClassLoader());
        mDrawPrimitivesFactory = (Binding<AndroidBridge.DrawPrimitivesFactory>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$DrawPrimitivesFactory", AndroidBridge.class, getClass().getClassLoader());
        mOTImageFactory = (Binding<AndroidBridge.OTImageFactory>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$OTImageFactory", AndroidBridge.class, getClass().getClassLoader());
        // FontManager and WebTextViewManager are requested under these class-name keys, so the
        // module must provide exactly those types.
        mFontManager = (Binding<FontManager>) linker.requestBinding("core.otFoundation.font.otFontManager", AndroidBridge.class, getClass().getClassLoader());
        mWebTextViewFactory = (Binding<AndroidBridge.WebTextViewFactory>) linker.requestBinding("core.otFoundation.application.android.AndroidBridge$WebTextViewFactory", AndroidBridge.class, getClass().getClassLoader());
        mWebTextViewManager = (Binding<otWebTextViewManager>) linker.requestBinding("core.otReader.webTextView.otWebTextViewManager", AndroidBridge.class, getClass().getClassLoader());
    }

    /**
     * Adds the bindings needed for member injection.
     */
    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All bindings go into the members set because they serve field injection. The constructor
        // takes no arguments, so getBindings stays empty.
        injectMembersBindings.add(mContextDelegate);
        injectMembersBindings.add(localizer);
        injectMembersBindings.add(filesystem);
        injectMembersBindings.add(resources);
        injectMembersBindings.add(mThreadDelegate);
        injectMembersBindings.add(mBuildIdDelegate);
        injectMembersBindings.add(mDeviceDelegate);
        injectMembersBindings.add(mDecoderDelegate);
        injectMembersBindings.add(mDrawPrimitivesFactory);
        injectMembersBindings.add(mOTImageFactory);
        injectMembersBindings.add(mFontManager);
        injectMembersBindings.add(mWebTextViewFactory);
        injectMembersBindings.add(mWebTextViewManager);
    }

    /**
     * Creates a new {@code AndroidBridge} instance and injects its members.
     */
    @Override
    public final AndroidBridge get() {

        // The constructor does nothing, so the instance is usable only after injectMembers fills
        // every field.
        AndroidBridge androidBridge = new AndroidBridge();
        injectMembers(androidBridge);
        return androidBridge;
    }

    /**
     * Injects members into an existing {@code AndroidBridge} instance.
     */
    @Override
    public final void injectMembers(AndroidBridge androidBridge) {
        // Each field gets a value from its bound provider. attach must have run first, or these
        // bindings are null and this throws.
        androidBridge.mContextDelegate = mContextDelegate.get();
        androidBridge.localizer = localizer.get();
        androidBridge.filesystem = filesystem.get();
        androidBridge.resources = resources.get();
        androidBridge.mThreadDelegate = mThreadDelegate.get();
        androidBridge.mBuildIdDelegate = mBuildIdDelegate.get();
        androidBridge.mDeviceDelegate = mDeviceDelegate.get();
        androidBridge.mDecoderDelegate = mDecoderDelegate.get();
        androidBridge.mDrawPrimitivesFactory = mDrawPrimitivesFactory.get();
        androidBridge.mOTImageFactory = mOTImageFactory.get();
        androidBridge.mFontManager = mFontManager.get();
        androidBridge.mWebTextViewFactory = mWebTextViewFactory.get();
        androidBridge.mWebTextViewManager = mWebTextViewManager.get();
    }
}
