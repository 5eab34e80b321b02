package quabevio.melvovio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import quabevio.melvovio.util.keyboard.events.KeyBoardEventBus;
import quabevio.melvovio.util.keyboard.events.KillAndRestartEvent;

/**
 * What follows a login screen: cancelling closes it; a login that changes the account's data
 * (annotations) restarts the app through the launcher, so every screen and the core start again
 * with the new account.
 */
public final class LoginRestartUtil {

    private LoginRestartUtil() {
    }

    public static void onCancel(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void onSuccess(Activity activity, boolean reInitAnnotations) {
        if (reInitAnnotations) {
            restartToMainActivity(activity);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /** The launcher closes the app and starts it again on its main screen. */
    public static void restartToMainActivity(Context context) {
        KeyBoardEventBus.getDefault().post(new KillAndRestartEvent(new Bundle()));
    }
}
