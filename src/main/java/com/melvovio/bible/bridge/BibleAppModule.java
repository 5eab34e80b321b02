/*
 * Supplies the core's object graph for the Android Bible app, building each platform service the
 * core asks for: account, DRM, device, threading, storage, fonts, localization, text views and
 * more. Most factory methods build a new instance on every call, while NotificationCenter and the
 * DRM wiring use existing shared instances. The stored Context is the one shared piece of state;
 * the anonymous providers reach it through getModuleContext to get the package name, string
 * resources and the application object.
 */
package com.melvovio.bible.bridge;

import android.content.Context;
import android.content.res.Resources;

import quabevio.melvovio.bridge.reader.AndroidWebTextViewManager;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.themes.typographyData.QuabeVioTypography;

import com.melvovio.bible.util.FileSystemUtil;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otEPubBuilder.builder.BuilderDefinitionFetcher;
import core.otEPubBuilder.builder.IBuilderDefinitionFetcher;
import core.otFoundation.application.android.CoreObjectGraph;
import core.otFoundation.application.android.IAppIdProvider;
import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.application.otApplication;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.android.IDeviceInfo;
import core.otFoundation.device.otDevice;
import core.otFoundation.font.otFontManager;
import core.otFoundation.image.IImageFactory;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.storage.IApplicationData;
import core.otFoundation.thread.ThreadDelegate;
import core.otFoundation.xml.sax2.ISaxReader;
import core.otFoundation.xml.sax2.java.otJavaSaxReader;
import core.otReader.localization.ILocalizer;
import core.otReader.readerSettings.otColorThemer;
import core.otReader.webTextView.otWebTextView;
import core.otReader.webTextView.otWebTextViewManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.AccountPasswordManager;
import unnamed.AppDataStorage;
import unnamed.DeviceInfoProvider;
import unnamed.Directory;
import unnamed.FileDirectory;
import unnamed.LazyValue;
import unnamed.LibraryModuleProvider;
import unnamed.ManifestLoader;

/**
 * Bible app implementation of the core app object graph
 */
public class BibleAppModule implements CoreObjectGraph
{
    /**
     * Used for the application object, device delegate, build ID and string lookups.
     */
    private final Context _context;

    public BibleAppModule ( final Context context )
    {
        _context = context;
    }

    @Override
    public MelvoVioAccountManager AccountManager()
    {
        return new MelvoVioAccountManager();
    }

    @Override
    public otApplication Application()
    {
        // Passes the module's own IAppIdProvider, so the application reports the package name as
        // its build ID.
        return new otAndroidApplication( _context, getAppIdProvider() );
    }

    @Override
    public IBuilderDefinitionFetcher BuilderDefinitionFetcher()
    {
        return new BuilderDefinitionFetcher();
    }

    @Override
    public otColorThemer ColorThemer()
    {
        return new AndroidColorThemer();
    }

    @Override
    public otDevice Device()
    {
        return new DeviceInfoProvider();
    }

    @Override
    public IDeviceInfo DeviceInfo()
    {
        return new AndroidDeviceDelegate( _context );
    }

    @Override
    public DRMManager DrmManager()
    {
        // Reads the current shared instances instead of calling this module's factories, so the
        // DRM manager is wired to whatever those singletons hold when this runs.
        otDevice mDeviceInfo = otDevice.Instance();
        MelvoVioAccountManager mAccountManager = MelvoVioAccountManager.Instance();
        otApplication mApplication = otApplication.GetInstance();
        otNotificationCenter mNotificationCenter = otNotificationCenter.Instance();
        otLibrary mLibrary = otLibrary.getInstance();

        ManifestLoader canDoFetcher = new ManifestLoader( mApplication, mDeviceInfo );

        // The library module provider is wrapped in a LazyValue instead of being handed over
        // directly.
        return new DRMManager( canDoFetcher, mAccountManager, mNotificationCenter,
                mApplication, new LazyValue( new LibraryModuleProvider( mLibrary, 1 ) ) );
    }

    @Override
    public IImageFactory ImageFactory()
    {
        return new AndroidOTImageFactory();
    }

    @Override
    public otLibrary Library()
    {
        return new otLibrary();
    }

    @Override
    public otLogger Logger()
    {
        return new otLogger();
    }

    @Override
    public otNotificationCenter NotificationCenter()
    {
        // Unlike most factories here, this returns the shared instance rather than a new object.
        return otNotificationCenter.Instance();
    }

    @Override
    public ThreadDelegate ThreadDelegate()
    {
        return new AndroidThreadDelegate();
    }

    @Override
    public Executor ThreadExecutor()
    {
        // Each call makes a new pool that creates threads on demand and reuses idle ones.
        return Executors.newCachedThreadPool();
    }

    @Override
    public IAppIdProvider getAppIdProvider()
    {
        // Each call returns a new provider; both answers are read again on every call.
        return new IAppIdProvider()
        {
            @Override
            public String getBuildID()
            {
                // Uses the package name of the stored Context as the build ID.
                return getModuleContext( BibleAppModule.this ).getPackageName();
            }

            @Override
            public List< Long > getBundledProductIds()
            {
                return FirstRunUtil.Companion.getProducts();
            }
        };
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static otLibrary identityLibrary( otLibrary library )
    {
        return library;
    }

    /**
     * Public entry point that just passes the library through identityLibrary.
     */
    public static otLibrary libraryIdentity( otLibrary library )
    {
        return identityLibrary( library );
    }

    /**
     * Static access to the private context, used by the anonymous providers in this class.
     */
    public static Context getModuleContext( final BibleAppModule module )
    {
        return module._context;
    }

	@Override
	public IApplicationData getApplicationData() {

        final FileSystemUtil util = FileSystemUtil.getInstance();

        // Every call builds fresh directory objects from the current root path, so a changed root
        // is picked up on the next call.
        return new AppDataStorage() {
            @Override
            public Directory GetInstallFolder() {
                // The cast holds because GetLocalFolder below always returns a FileDirectory.
                FileDirectory root = (FileDirectory) GetLocalFolder();
                return root.createDirectory( 3, "bundled" );
            }

            @Override
            public Directory GetLocalFolder() {
                return new FileDirectory( new File( util.getCurrentRootPath() ) );
            }

            @Override
            public Directory GetTemporaryFolder() {
                // The temporary folder is the cache subfolder of the current root, for example
                // root /data/app/files gives /data/app/files/cache.
                return new FileDirectory( new File( util.getCurrentRootPath() + "/cache" ) );
            }
        };
	}

	@Override
	public Context getContext() {
		return _context;
	}

	@Override
	public otFontManager getFontManager() {
		return new QuabeVioTypography();
	}

	@Override
	public ILocalizer getLocalizer() {
		return new ILocalizer() {
			// A missing resource id does not reach the caller as an exception: it is logged with
			// its number and null is returned.
			public String getStringResource(int i) {
                try {
                    return getModuleContext(BibleAppModule.this).getString(i);
                } catch (Resources.NotFoundException e) {
                    CrashlyticsDelegate.Companion.log("Could not find string resource: " + i);
                    CrashlyticsDelegate.Companion.logException(e);
                }
				// Only reached when the lookup threw, since the try block returns on success.
				return null;
			}

			@Override
			public String getStringResource(String resName) {

                Context context = getModuleContext(BibleAppModule.this);
                Resources resources = context.getResources();

                // getIdentifier returns 0 when no string has that name in this package.
                int resId = resources.getIdentifier(resName, "string", getModuleContext(BibleAppModule.this).getPackageName());
                // The name is logged but the lookup still goes on with id 0.
                if (resId == 0) {
                    CrashlyticsDelegate.Companion.log("Could not find string resource with name: " + resName);
                }
                // An unknown name such as "no_such_key" gives id 0, getString(0) throws
                // NotFoundException, the int overload logs it and null comes back.
                return getStringResource(resId);
			}
		};
	}

	@Override
	public otPasswordManager getPasswordManager() {
		return new AccountPasswordManager();
	}

	@Override
	public ISaxReader getSaxReader() {
		return new otJavaSaxReader();
	}

	@Override
	public otWebTextView getWebTextView() {
		return new QuabeVioCoreInterface();
	}

	@Override
	public otWebTextViewManager getWebTextViewManager() {
		return new AndroidWebTextViewManager();
	}
}
