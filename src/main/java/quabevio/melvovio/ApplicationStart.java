package quabevio.melvovio;

import quabevio.melvovio.logging.CoreLogger;
import quabevio.melvovio.util.DefaultExceptionHandler;
import quabevio.melvovio.util.FullscreenLifecycleCallbacks;

import com.melvovio.bible.bridge.BibleAppModule;

import core.otFoundation.application.android.IoC;

/**
 * The application's start registrations that need the core engine: the crash handler and the
 * activity trackers when the process starts, the core object graph and the core log listener
 * before the launcher first opens the main screen.
 */
public final class ApplicationStart {

    private ApplicationStart() {
    }

    /** Called from QuabeVioApplication.onCreate. */
    public static void onCreate(QuabeVioApplication app) {
        Thread.setDefaultUncaughtExceptionHandler(
                new DefaultExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        app.registerActivityLifecycleCallbacks(ForgroundBackgroundTracker.getInstance());
        app.registerActivityLifecycleCallbacks(FullscreenLifecycleCallbacks.Instance());
    }

    /** Called once per process from QuabeVioApplication.initializeCoreDataOnFirstLaunchIfNeeded. */
    public static void initializeCoreData(QuabeVioApplication app) {
        IoC.Graph(new BibleAppModule(app));
        // CoreLogger adds itself to otLogger's listeners when it is first used.
        CoreLogger.INSTANCE.getClass();
    }
}
