package quabevio.melvovio;

import quabevio.melvovio.logging.CoreLogger;
import quabevio.melvovio.util.DefaultExceptionHandler;
import quabevio.melvovio.util.FullscreenLifecycleCallbacks;

import com.melvovio.bible.bridge.BibleAppModule;

import core.otFoundation.application.android.IoC;

/**
 * The application's start registrations that need the core engine: the crash handler, the core
 * object graph and the activity trackers when the process starts, the core log listener before the
 * launcher first opens the main screen.
 */
public final class ApplicationStart {

    private ApplicationStart() {
    }

    /** Called from QuabeVioApplication.onCreate. */
    public static void onCreate(QuabeVioApplication app) {
        // Android's runtime always sets a default handler to pass on to; a plain JVM (Robolectric) sets none
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (systemHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(systemHandler));
        }
        // the core object graph comes first: the launcher's database check and the fullscreen tracker read the core
        IoC.Graph(new BibleAppModule(app));
        app.registerActivityLifecycleCallbacks(ForgroundBackgroundTracker.getInstance());
        app.registerActivityLifecycleCallbacks(FullscreenLifecycleCallbacks.Instance());
    }

    /** Called once per process from QuabeVioApplication.initializeCoreDataOnFirstLaunchIfNeeded. */
    public static void initializeCoreData(QuabeVioApplication app) {
        // CoreLogger adds itself to otLogger's listeners when it is first used.
        CoreLogger.INSTANCE.getClass();
    }
}
