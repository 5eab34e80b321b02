/*
 * Registers the thirteen provider bindings of AndroidBridgeModule with a Dagger 1 object graph
 * without reflection. The adapter declares the module's metadata and creates a module instance
 * when asked. In getBindings it wraps the module in one ProvidesBinding subclass per provider
 * method, each registered under the string key of the type that method returns. When the graph
 * needs one of those types it calls that binding's get(), which forwards to the matching module
 * method. Every binding is flagged singleton, so the graph keeps the first result instead of
 * calling again.
 */
package com.melvovio.bible.bridge;

import core.otFoundation.application.android.AndroidBridge;

import dagger.internal.BindingsGroup;
import dagger.internal.ProvidesBinding;
import dagger.internal.ModuleAdapter;

import javax.inject.Provider;

import core.otFoundation.font.otFontManager;
import core.otReader.webTextView.otWebTextViewManager;

/**
 * A manifest of {@code @Provides} methods for {@link AndroidBridgeModule}.
 */
public final class AndroidBridgeModule$$ModuleAdapter extends ModuleAdapter<AndroidBridgeModule> {
  /**
   * The "members/" prefix marks members injection into AndroidBridge, not a provided AndroidBridge
   * value; it matches injects = AndroidBridge.class on the module.
   */
  private static final String[] INJECTS = { "members/core.otFoundation.application.android.AndroidBridge", };
  /**
   * Both arrays are empty: the module asks for no static injection and includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AndroidBridgeModule$$ModuleAdapter() {
    // After the arrays come three flags. The module overrides no other bindings. It is complete,
    // so every dependency must resolve within it. It is a library, so bindings that nothing uses
    // are not reported.
    super(AndroidBridgeModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public AndroidBridgeModule newModule() {
    // Uses the no-argument constructor; the module has no fields, so any instance yields the same
    // providers.
    return new AndroidBridgeModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, AndroidBridgeModule module) {
    // Each key string must equal the key the graph computes for the requested type, with a nested
    // type written Outer$Inner. A mismatch means lookups for that type do not find this binding.
    // The same module instance backs all thirteen adapters.
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$ContextDelegate", new ProvidesContextDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$LocalizationDelegate", new ProvideLocalizationDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$FileSystemDelegate", new ProvideFileSystemDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$ResourceDelegate", new ProvideResourceDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$ThreadDelegate", new ProvideThreadDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$BuildIdDelegate", new ProvideBuildIdDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$DeviceDelegate", new ProvideDeviceDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$DecoderDelegate", new ProvideDecoderDelegateProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$WebTextViewFactory", new ProvideWebTextViewFactoryProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$DrawPrimitivesFactory", new ProvideDrawPrimitivesFactoryProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.application.android.AndroidBridge$OTImageFactory", new ProvideOTImageFactoryProvidesAdapter(module));
    bindings.contributeProvidesBinding("core.otFoundation.font.otFontManager", new ProvideFontManagerProvidesAdapter(module));
    // The two manager types are top-level classes, so their keys are plain class names with no $
    // segment.
    bindings.contributeProvidesBinding("core.otReader.webTextView.otWebTextViewManager", new ProvideOTWebTextViewManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ContextDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#providesContextDelegate()}.
   */
  public static final class ProvidesContextDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.ContextDelegate> implements Provider<AndroidBridge.ContextDelegate> {
    /**
     * Module instance handed over by getBindings; get() delegates to it.
     */
    private final AndroidBridgeModule module;

    public ProvidesContextDelegateProvidesAdapter(AndroidBridgeModule module) {
      // The arguments are, in order: provide key, singleton flag, and the module class and method
      // named in error messages. The singleton flag makes the graph cache the result; get() itself
      // does not cache.
      super("core.otFoundation.application.android.AndroidBridge$ContextDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "providesContextDelegate");
      this.module = module;
      // Marks this one binding as library, so the graph does not report it when nothing injects
      // ContextDelegate.
      setLibrary(true);
    }

    /**
     * Calls the module on every invocation and adds no checks of its own; repeated lookups share
     * one delegate only through the graph's singleton handling.
     */
    @Override
    public AndroidBridge.ContextDelegate get() {
      return module.providesContextDelegate();
    }
  }

  /**
   * A {@code Binding<LocalizationDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideLocalizationDelegate()}.
   */
  public static final class ProvideLocalizationDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.LocalizationDelegate> implements Provider<AndroidBridge.LocalizationDelegate> {
    private final AndroidBridgeModule module;

    public ProvideLocalizationDelegateProvidesAdapter(AndroidBridgeModule module) {
      // Same argument order as the first adapter; the method name must match
      // provideLocalizationDelegate, the method get() calls.
      super("core.otFoundation.application.android.AndroidBridge$LocalizationDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideLocalizationDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Each module call builds a new Localizer from the application instance, so the singleton flag
     * is what keeps a single Localizer shared.
     */
    @Override
    public AndroidBridge.LocalizationDelegate get() {
      return module.provideLocalizationDelegate();
    }
  }

  /**
   * A {@code Binding<FileSystemDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideFileSystemDelegate()}.
   */
  public static final class ProvideFileSystemDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.FileSystemDelegate> implements Provider<AndroidBridge.FileSystemDelegate> {
    private final AndroidBridgeModule module;

    public ProvideFileSystemDelegateProvidesAdapter(AndroidBridgeModule module) {
      // The true flag mirrors @Singleton on provideFileSystemDelegate in the module.
      super("core.otFoundation.application.android.AndroidBridge$FileSystemDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideFileSystemDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The returned delegate reads its paths from FileSystemUtil at call time, so sharing one
     * instance does not freeze those paths.
     */
    @Override
    public AndroidBridge.FileSystemDelegate get() {
      return module.provideFileSystemDelegate();
    }
  }

  /**
   * A {@code Binding<ResourceDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideResourceDelegate()}.
   */
  public static final class ProvideResourceDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.ResourceDelegate> implements Provider<AndroidBridge.ResourceDelegate> {
    private final AndroidBridgeModule module;

    public ProvideResourceDelegateProvidesAdapter(AndroidBridgeModule module) {
      // Key and method name pair the ResourceDelegate type with provideResourceDelegate.
      super("core.otFoundation.application.android.AndroidBridge$ResourceDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideResourceDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * One AndroidResourceDelegate, built over the application instance, serves every asset request
     * from the graph.
     */
    @Override
    public AndroidBridge.ResourceDelegate get() {
      return module.provideResourceDelegate();
    }
  }

  /**
   * A {@code Binding<ThreadDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideThreadDelegate()}.
   */
  public static final class ProvideThreadDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.ThreadDelegate> implements Provider<AndroidBridge.ThreadDelegate> {
    private final AndroidBridgeModule module;

    public ProvideThreadDelegateProvidesAdapter(AndroidBridgeModule module) {
      // Keyed on ThreadDelegate; the singleton flag means one AndroidThreadDelegate is shared
      // graph-wide.
      super("core.otFoundation.application.android.AndroidBridge$ThreadDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideThreadDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidBridge.ThreadDelegate get() {
      return module.provideThreadDelegate();
    }
  }

  /**
   * A {@code Binding<BuildIdDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideBuildIdDelegate()}.
   */
  public static final class ProvideBuildIdDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.BuildIdDelegate> implements Provider<AndroidBridge.BuildIdDelegate> {
    private final AndroidBridgeModule module;

    public ProvideBuildIdDelegateProvidesAdapter(AndroidBridgeModule module) {
      // Keyed on BuildIdDelegate, whose module method wraps the application instance.
      super("core.otFoundation.application.android.AndroidBridge$BuildIdDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideBuildIdDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidBridge.BuildIdDelegate get() {
      return module.provideBuildIdDelegate();
    }
  }

  /**
   * A {@code Binding<DeviceDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideDeviceDelegate()}.
   */
  public static final class ProvideDeviceDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.DeviceDelegate> implements Provider<AndroidBridge.DeviceDelegate> {
    private final AndroidBridgeModule module;

    public ProvideDeviceDelegateProvidesAdapter(AndroidBridgeModule module) {
      // Keyed on DeviceDelegate; the module method takes the application instance as its only
      // argument.
      super("core.otFoundation.application.android.AndroidBridge$DeviceDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideDeviceDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidBridge.DeviceDelegate get() {
      return module.provideDeviceDelegate();
    }
  }

  /**
   * A {@code Binding<DecoderDelegate>} that creates its value by calling
   * {@link AndroidBridgeModule#provideDecoderDelegate()}.
   */
  public static final class ProvideDecoderDelegateProvidesAdapter extends ProvidesBinding<AndroidBridge.DecoderDelegate> implements Provider<AndroidBridge.DecoderDelegate> {
    private final AndroidBridgeModule module;

    public ProvideDecoderDelegateProvidesAdapter(AndroidBridgeModule module) {
      super("core.otFoundation.application.android.AndroidBridge$DecoderDelegate", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideDecoderDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Forwards to provideDecoderDelegate, which takes no arguments and so does not depend on the
     * application instance.
     */
    @Override
    public AndroidBridge.DecoderDelegate get() {
      return module.provideDecoderDelegate();
    }
  }

  /**
   * A {@code Binding<WebTextViewFactory>} that creates its value by calling
   * {@link AndroidBridgeModule#provideWebTextViewFactory()}.
   */
  public static final class ProvideWebTextViewFactoryProvidesAdapter extends ProvidesBinding<AndroidBridge.WebTextViewFactory> implements Provider<AndroidBridge.WebTextViewFactory> {
    private final AndroidBridgeModule module;

    public ProvideWebTextViewFactoryProvidesAdapter(AndroidBridgeModule module) {
      // The key names WebTextViewFactory while the module returns AndroidWebTestViewFactory; the
      // key follows the declared return type, not the implementation class.
      super("core.otFoundation.application.android.AndroidBridge$WebTextViewFactory", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideWebTextViewFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidBridge.WebTextViewFactory get() {
      return module.provideWebTextViewFactory();
    }
  }

  /**
   * A {@code Binding<DrawPrimitivesFactory>} that creates its value by calling
   * {@link AndroidBridgeModule#provideDrawPrimitivesFactory()}.
   */
  public static final class ProvideDrawPrimitivesFactoryProvidesAdapter extends ProvidesBinding<AndroidBridge.DrawPrimitivesFactory> implements Provider<AndroidBridge.DrawPrimitivesFactory> {
    private final AndroidBridgeModule module;

    public ProvideDrawPrimitivesFactoryProvidesAdapter(AndroidBridgeModule module) {
      super("core.otFoundation.application.android.AndroidBridge$DrawPrimitivesFactory", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideDrawPrimitivesFactory");
      this.module = module;
      setLibrary(true);
    }

    /**
     * One factory is shared, yet each newDrawPrimitives call on it still returns a new
     * drawing-primitives object.
     */
    @Override
    public AndroidBridge.DrawPrimitivesFactory get() {
      return module.provideDrawPrimitivesFactory();
    }
  }

  /**
   * A {@code Binding<OTImageFactory>} that creates its value by calling
   * {@link AndroidBridgeModule#provideOTImageFactory()}.
   */
  public static final class ProvideOTImageFactoryProvidesAdapter extends ProvidesBinding<AndroidBridge.OTImageFactory> implements Provider<AndroidBridge.OTImageFactory> {
    private final AndroidBridgeModule module;

    public ProvideOTImageFactoryProvidesAdapter(AndroidBridgeModule module) {
      // Keyed on OTImageFactory; get() returns the module's AndroidOTImageFactory.
      super("core.otFoundation.application.android.AndroidBridge$OTImageFactory", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideOTImageFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidBridge.OTImageFactory get() {
      return module.provideOTImageFactory();
    }
  }

  /**
   * A {@code Binding<otFontManager>} that creates its value by calling
   * {@link AndroidBridgeModule#provideFontManager()}.
   */
  public static final class ProvideFontManagerProvidesAdapter extends ProvidesBinding<otFontManager> implements Provider<otFontManager> {
    private final AndroidBridgeModule module;

    public ProvideFontManagerProvidesAdapter(AndroidBridgeModule module) {
      // Keyed on the top-level otFontManager class, though it is registered alongside the
      // AndroidBridge delegates.
      super("core.otFoundation.font.otFontManager", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideFontManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otFontManager get() {
      return module.provideFontManager();
    }
  }

  /**
   * A {@code Binding<WebTextViewManager>} that creates its value by calling
   * {@link AndroidBridgeModule#provideOTWebTextViewManager()}.
   */
  public static final class ProvideOTWebTextViewManagerProvidesAdapter extends ProvidesBinding<otWebTextViewManager> implements Provider<otWebTextViewManager> {
    private final AndroidBridgeModule module;

    public ProvideOTWebTextViewManagerProvidesAdapter(AndroidBridgeModule module) {
      super("core.otReader.webTextView.otWebTextViewManager", true, "com.melvovio.bible.bridge.AndroidBridgeModule", "provideOTWebTextViewManager");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The module builds AndroidWebTextViewManager with no arguments, so this lookup does not
     * depend on the application instance.
     */
    @Override
    public otWebTextViewManager get() {
      return module.provideOTWebTextViewManager();
    }
  }
}
