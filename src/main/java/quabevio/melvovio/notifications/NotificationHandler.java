package quabevio.melvovio.notifications;

import androidx.core.app.NotificationManagerCompat;

import quabevio.melvovio.QuabeVioApplication;

/**
 * The app's status-bar notifications as a whole: the main activity removes them all when it
 * finishes.
 */
public class NotificationHandler {

    public static void cancelAll() {
        NotificationManagerCompat.from(QuabeVioApplication.getInstance()).cancelAll();
    }
}
