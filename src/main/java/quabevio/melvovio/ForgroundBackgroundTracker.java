/*
 * Tracks whether any activity is started, and logs an anonymous telemetry session on a background
 * task when the app returns to the foreground after more than ten seconds away. onActivityStarted
 * and onActivityStopped share a started-activity counter and the base timestamp in seconds. base
 * is set when the class loads and again each time the counter falls back to zero.
 */
package quabevio.melvovio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.tasks.GenericAsyncTask;

import core.otFoundation.application.otTelemetry;

import org.jetbrains.annotations.NotNull;

public class ForgroundBackgroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final ForgroundBackgroundTracker ourInstance = new ForgroundBackgroundTracker();

    private long numStarted = 0;
    /**
     * This holds seconds since the epoch, compared in truncated whole seconds. For example, with
     * base 100, a restart at 110 gives a gap of 10 and does not log, while a restart at 111 logs.
     */
    private long base = System.currentTimeMillis() / 1000;


    public static ForgroundBackgroundTracker getInstance() {
        return ourInstance;
    }

    /**
     * Any failure, including one thrown by the crash reporter itself, is swallowed, so the
     * background task never throws; the method always returns null.
     */
    private static Object logSessionInternal() {
        try {
            otTelemetry.Instance().SetPlatform("android");
            otTelemetry.Instance().LogAnonymousSession();
        } catch (final Throwable t) {
            try {
                CrashlyticsDelegate.Companion.logException(t);
            } catch (final Throwable t2) {
                //ignored
            }
        }
        return null;
    }

    public static Object logSession() {
        return logSessionInternal();
    }

    private static void consumeValueInternal(Object value) {
    }

    /**
     * This is the no-op completion callback for the async session log, and it discards the null
     * result.
     */
    public static void consumeValue(Object value) {
        consumeValueInternal(value);
    }


    private ForgroundBackgroundTracker() {
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
        if (numStarted==0) {
            if (System.currentTimeMillis()/1000 - base > 10) GenericAsyncTask.Companion.runAsync(ForgroundBackgroundTracker::logSession, ForgroundBackgroundTracker::consumeValue);
        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {

    }


    @Override
    public void onActivityPaused(@NotNull Activity activity) {
   }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        numStarted--;

        if (numStarted==0) base = System.currentTimeMillis()/1000;
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {

    }



}
