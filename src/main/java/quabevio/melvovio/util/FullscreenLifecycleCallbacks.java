/*
 * Reapplies the user's fullscreen setting each time an activity in the app resumes, so window
 * flags follow a setting changed while another screen was shown. Four intent-handler activities
 * are left out; every other lifecycle callback does nothing.
 */
package quabevio.melvovio.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import quabevio.melvovio.audio.dash.downloaders.service.activities.DashDownloadServiceIntentHandler;
import quabevio.melvovio.fragments.nrp.receiver.ReadingPlansIntentHandlerActivity;
import quabevio.melvovio.fragments.vofd.receiver.VerseOfTheDayIntentHandlerActivity;
import quabevio.melvovio.messaging.MessagingIntentHandlerActivity;

import org.jetbrains.annotations.NotNull;

public class FullscreenLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static FullscreenLifecycleCallbacks instance;

    private FullscreenLifecycleCallbacks() {}

    /**
     * Created on the first call and returned on every later one.
     */
    public static FullscreenLifecycleCallbacks Instance() {
        if (instance == null) {
            instance = new FullscreenLifecycleCallbacks();
        }
        return instance;
    }

    /**
     * These intent handlers are left alone, so their windows keep whatever flags they already
     * have.
     */
    private boolean shouldSkipFullscreenHandling(Activity activity) {
        return activity instanceof DashDownloadServiceIntentHandler ||
               activity instanceof MessagingIntentHandlerActivity ||
               activity instanceof ReadingPlansIntentHandlerActivity ||
               activity instanceof VerseOfTheDayIntentHandlerActivity;
    }

    @Override
    public void onActivityCreated(@NotNull final Activity activity, final Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NotNull final Activity activity) {

    }

    @Override
    public void onActivityPaused(@NotNull final Activity activity) {
    }

    @Override
    public void onActivityResumed(@NotNull final Activity activity) {
        // Running on resume applies the setting again whenever the user returns to an activity;
        // DisplayMapping picks FLAG_FULLSCREEN or FLAG_FORCE_NOT_FULLSCREEN from the stored
        // setting.
        if (shouldSkipFullscreenHandling(activity)) {
            return;
        }
        DisplayMapping.Instance().handleFullscreenSetting(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull final Activity activity, @NotNull final Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NotNull final Activity activity) {

    }

    @Override
    public void onActivityStopped(@NotNull final Activity activity) {

    }
}
