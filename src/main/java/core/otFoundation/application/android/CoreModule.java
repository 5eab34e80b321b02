/*
 * Supplies the core library's shared services to Dagger 1, with each @Provides method building one
 * instance. All methods are marked @Singleton except SaxReader, so the graph returns a fresh SAX
 * reader per request and one shared instance of everything else. Android-specific implementations
 * are chosen here, such as AndroidPasswordManager and AndroidDevice. IDeviceInfo and IImageFactory
 * get fixed in-place implementations.
 */
package core.otFoundation.application.android;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otEPubBuilder.builder.BuilderDefinitionFetcher;
import core.otEPubBuilder.builder.IBuilderDefinitionFetcher;
import core.otFoundation.device.android.IDeviceInfo;
import core.otFoundation.device.otDevice;
import core.otFoundation.image.IImageFactory;
import core.otFoundation.image.otImage;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.android.AndroidPasswordManager;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.xml.sax2.ISaxReader;
import core.otFoundation.xml.sax2.java.otJavaSaxReader;
import core.otReader.readerSettings.otColorThemer;

import dagger.Provides;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import unnamed.AndroidDevice;

/**
 * The injects list must name the same types the module adapter registers keys for; library = true
 * means bindings nothing uses are not treated as errors.
 */
@dagger.Module(library = true, injects = {IBuilderDefinitionFetcher.class, otLibrary.class, DRMManager.class,
        otPasswordManager.class, otDevice.class, ISaxReader.class, Executor.class, otLogger.class,
        IDeviceInfo.class, IImageFactory.class, otColorThemer.class})

public class CoreModule {
    @Singleton
    @Provides
    IBuilderDefinitionFetcher BuilderDefinitionFetcher()
    {
        return new BuilderDefinitionFetcher();
    }

    @Singleton
    @Provides
    otLibrary Library() {
        return new otLibrary();
    }

    @Singleton
    @Provides
    DRMManager DrmManager() {
        return new DRMManager();
    }

    @Singleton
    @Provides
    otPasswordManager PasswordManager() {
        return new AndroidPasswordManager();
    }

    @Singleton
    @Provides
    otDevice Device() {
        return new AndroidDevice();
    }

    @Provides
    ISaxReader SaxReader() {
        return new otJavaSaxReader();
    }

    @Singleton
    @Provides
    Executor ThreadExecutor() {
        // A cached pool creates threads on demand and reuses idle ones; as a singleton it is the
        // one pool shared by every Executor injection.
        return  Executors.newCachedThreadPool();
    }

    @Singleton
    @Provides
    otLogger Logger() {
        return new otLogger();
    }

    @Singleton
    @Provides
    IDeviceInfo DeviceInfo() {
        // Identifiers come back as empty strings, the flags as false and the diagonal size as 0,
        // whatever the actual device.
        return new IDeviceInfo() {
            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public String getAltInstallId() {
                return "";
            }

            @Override
            public String getPlatformId() {
                return "";
            }

            @Override
            public boolean isTablet() {
                return false;
            }

            @Override
            public boolean isMediumDensityorHigher() {
                return false;
            }

            @Override
            public long getDiagonalSize() {
                return 0;
            }

            @Override
            public boolean isWifiEnabled() {
                return false;
            }

            @Override
            public boolean isNetworkEnabled() {
                return false;
            }
        };
    }

    @Singleton
    @Provides
    IImageFactory ImageFactory() {
        // Every Create overload returns null, so anything that asks this factory for an image
        // receives null and has to handle that.
        return new IImageFactory() {
            @Override
            public otImage Create(String uri) {
                return null;
            }

            @Override
            public otImage Create(byte[] imageData, int imageInputFormat) {
                return null;
            }

            @Override
            public otImage Create(int width, int height, otImage imageCopy) {
                return null;
            }
        };
    }

    @Singleton
    @Provides
    otColorThemer ColorThemer() {
        return new otColorThemer();
    }
}
