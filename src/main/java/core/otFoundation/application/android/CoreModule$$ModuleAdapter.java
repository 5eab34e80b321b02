/*
 * Adapts CoreModule to Dagger 1's object graph. The constructor declares which keys the module can
 * inject, newModule supplies the module instance, and getBindings registers one binding per
 * provider method under its string key. Each nested adapter holds the module and answers get by
 * calling the matching CoreModule method. Its provide key, the method named in its requiredBy
 * string and the call in get must all stay in step with CoreModule. Every binding is flagged as a
 * library binding, and all but the SAX reader are flagged singleton, mirroring the @Singleton
 * annotations on the module.
 */
package core.otFoundation.application.android;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otEPubBuilder.builder.IBuilderDefinitionFetcher;
import core.otFoundation.device.android.IDeviceInfo;
import core.otFoundation.device.otDevice;
import core.otFoundation.image.IImageFactory;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.xml.sax2.ISaxReader;
import core.otReader.readerSettings.otColorThemer;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CoreModule$$ModuleAdapter extends ModuleAdapter<CoreModule> {
  /**
   * Keys of the types in the module's injects attribute. Concrete classes carry the members/
   * prefix for members injection, while interfaces and Executor appear as plain provide keys; the
   * order follows the injects list.
   */
  private static final String[] INJECTS = {
      "core.otEPubBuilder.builder.IBuilderDefinitionFetcher",
      "members/core.otBook.library.otLibrary",
      "members/core.otBook.library.drm.DRMManager",
      "members/core.otFoundation.settings.otPasswordManager",
      "members/core.otFoundation.device.otDevice",
      "core.otFoundation.xml.sax2.ISaxReader",
      "java.util.concurrent.Executor",
      "members/core.otFoundation.logging.otLogger",
      "core.otFoundation.device.android.IDeviceInfo",
      "core.otFoundation.image.IImageFactory",
      "members/core.otReader.readerSettings.otColorThemer",
  };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { };

  public CoreModule$$ModuleAdapter() {
    // After the two arrays the flags are overrides false, complete true and library true, matching
    // @Module(library = true) with its default completeness.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public CoreModule newModule() {
    // Creates the CoreModule instance whose provider methods every binding below calls.
    return new CoreModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> bindings) {
    // Map keys are fully qualified type names; a request is matched to a binding only when its
    // type's key equals this string exactly.
    bindings.put("core.otEPubBuilder.builder.IBuilderDefinitionFetcher", new BuilderDefinitionFetcherProvidesAdapter(module));
    bindings.put("core.otBook.library.otLibrary", new LibraryProvidesAdapter(module));
    bindings.put("core.otBook.library.drm.DRMManager", new DrmManagerProvidesAdapter(module));
    bindings.put("core.otFoundation.settings.otPasswordManager", new PasswordManagerProvidesAdapter(module));
    bindings.put("core.otFoundation.device.otDevice", new DeviceProvidesAdapter(module));
    bindings.put("core.otFoundation.xml.sax2.ISaxReader", new SaxReaderProvidesAdapter(module));
    bindings.put("java.util.concurrent.Executor", new ThreadExecutorProvidesAdapter(module));
    bindings.put("core.otFoundation.logging.otLogger", new LoggerProvidesAdapter(module));
    bindings.put("core.otFoundation.device.android.IDeviceInfo", new DeviceInfoProvidesAdapter(module));
    bindings.put("core.otFoundation.image.IImageFactory", new ImageFactoryProvidesAdapter(module));
    bindings.put("core.otReader.readerSettings.otColorThemer", new ColorThemerProvidesAdapter(module));
  }

  public static final class BuilderDefinitionFetcherProvidesAdapter extends Binding<IBuilderDefinitionFetcher> implements Provider<IBuilderDefinitionFetcher> {
    private final CoreModule module;

    public BuilderDefinitionFetcherProvidesAdapter(CoreModule module) {
      // Arguments are the provide key, no members key, the singleton flag and the requiredBy text
      // Dagger uses in diagnostics to name where this binding comes from.
      super("core.otEPubBuilder.builder.IBuilderDefinitionFetcher", null, true, "core.otFoundation.application.android.CoreModule.BuilderDefinitionFetcher()");
      this.module = module;
      // Marks the binding as coming from a library module, so it is not reported when nothing in
      // the graph uses it.
      setLibrary(true);
    }

    @Override
    public IBuilderDefinitionFetcher get() {
      // Delegates to the module on each call; with the singleton flag set, the graph keeps the
      // first result and reuses it for later requests.
      return module.BuilderDefinitionFetcher();
    }
  }

  public static final class LibraryProvidesAdapter extends Binding<otLibrary> implements Provider<otLibrary> {
    private final CoreModule module;

    public LibraryProvidesAdapter(CoreModule module) {
      super("core.otBook.library.otLibrary", null, true, "core.otFoundation.application.android.CoreModule.Library()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otLibrary get() {
      return module.Library();
    }
  }

  public static final class DrmManagerProvidesAdapter extends Binding<DRMManager> implements Provider<DRMManager> {
    private final CoreModule module;

    public DrmManagerProvidesAdapter(CoreModule module) {
      super("core.otBook.library.drm.DRMManager", null, true, "core.otFoundation.application.android.CoreModule.DrmManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DRMManager get() {
      return module.DrmManager();
    }
  }

  public static final class PasswordManagerProvidesAdapter extends Binding<otPasswordManager> implements Provider<otPasswordManager> {
    private final CoreModule module;

    public PasswordManagerProvidesAdapter(CoreModule module) {
      super("core.otFoundation.settings.otPasswordManager", null, true, "core.otFoundation.application.android.CoreModule.PasswordManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otPasswordManager get() {
      return module.PasswordManager();
    }
  }

  public static final class DeviceProvidesAdapter extends Binding<otDevice> implements Provider<otDevice> {
    private final CoreModule module;

    public DeviceProvidesAdapter(CoreModule module) {
      super("core.otFoundation.device.otDevice", null, true, "core.otFoundation.application.android.CoreModule.Device()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otDevice get() {
      return module.Device();
    }
  }

  public static final class SaxReaderProvidesAdapter extends Binding<ISaxReader> implements Provider<ISaxReader> {
    private final CoreModule module;

    public SaxReaderProvidesAdapter(CoreModule module) {
      // The singleton flag is false here, matching the unannotated SaxReader method, so each
      // injection gets a fresh otJavaSaxReader.
      super("core.otFoundation.xml.sax2.ISaxReader", null, false, "core.otFoundation.application.android.CoreModule.SaxReader()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ISaxReader get() {
      return module.SaxReader();
    }
  }

  public static final class ThreadExecutorProvidesAdapter extends Binding<Executor> implements Provider<Executor> {
    private final CoreModule module;

    public ThreadExecutorProvidesAdapter(CoreModule module) {
      // Bound under the plain java.util.concurrent.Executor key, so this module's pool answers any
      // unqualified Executor request in the graph.
      super("java.util.concurrent.Executor", null, true, "core.otFoundation.application.android.CoreModule.ThreadExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.ThreadExecutor();
    }
  }

  public static final class LoggerProvidesAdapter extends Binding<otLogger> implements Provider<otLogger> {
    private final CoreModule module;

    public LoggerProvidesAdapter(CoreModule module) {
      super("core.otFoundation.logging.otLogger", null, true, "core.otFoundation.application.android.CoreModule.Logger()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otLogger get() {
      return module.Logger();
    }
  }

  public static final class DeviceInfoProvidesAdapter extends Binding<IDeviceInfo> implements Provider<IDeviceInfo> {
    private final CoreModule module;

    public DeviceInfoProvidesAdapter(CoreModule module) {
      super("core.otFoundation.device.android.IDeviceInfo", null, true, "core.otFoundation.application.android.CoreModule.DeviceInfo()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IDeviceInfo get() {
      // Returns the module's fixed IDeviceInfo implementation; CoreModule.DeviceInfo shows the
      // values it reports.
      return module.DeviceInfo();
    }
  }

  public static final class ImageFactoryProvidesAdapter extends Binding<IImageFactory> implements Provider<IImageFactory> {
    private final CoreModule module;

    public ImageFactoryProvidesAdapter(CoreModule module) {
      super("core.otFoundation.image.IImageFactory", null, true, "core.otFoundation.application.android.CoreModule.ImageFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IImageFactory get() {
      return module.ImageFactory();
    }
  }

  public static final class ColorThemerProvidesAdapter extends Binding<otColorThemer> implements Provider<otColorThemer> {
    private final CoreModule module;

    public ColorThemerProvidesAdapter(CoreModule module) {
      super("core.otReader.readerSettings.otColorThemer", null, true, "core.otFoundation.application.android.CoreModule.ColorThemer()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public otColorThemer get() {
      // The last of the eleven bindings; its key closes both the INJECTS array and the getBindings
      // map.
      return module.ColorThemer();
    }
  }
}
