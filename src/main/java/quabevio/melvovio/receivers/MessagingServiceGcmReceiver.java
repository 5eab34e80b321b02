/*
 * Turns Firebase Cloud Messaging pushes into a system notification whose tap opens
 * MessagingIntentHandlerActivity with the push data as extras. onMessageReceived copies the data
 * map into a Bundle, adds the notification title and hands it to sendNotification.
 * sendNotification filters by sender, builds a one-shot PendingIntent, makes sure the notification
 * channel exists and posts the notification. onNewToken stores each refreshed registration token
 * through FirebaseTokenPersister.
 */
package quabevio.melvovio.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.firebase.FirebaseTokenPersister;
import quabevio.melvovio.messaging.MessagingIntentHandlerActivity;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.notification.NotificationInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;

public class MessagingServiceGcmReceiver extends FirebaseMessagingService {

    /**
     * Only pushes whose sender matches this value, ignoring case, are shown as notifications.
     */
    private final String SenderID = "YOUR_FCM_SENDER_ID";

    private Context getAppContext() {
        // Falls back to the service itself when ActivityManager has no instance, so the channel
        // setup and the builder still get a Context.
        return ActivityManager.Instance() != null ? ActivityManager.Instance().GetAsQuabeVioMainActivity() : this;
    }

    private String getAppName() {
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        // Any lookup failure leaves applicationInfo null, so the method returns "(unknown)"
        // instead of throwing.
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        }
        catch (final Throwable throwable) { }
        return (String)(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    private void sendNotification(String sender, RemoteMessage.Notification notif, Bundle start) {

        // Pushes from any other sender produce no notification, even though their data was already
        // bundled.
        if (!SenderID.equalsIgnoreCase(sender))
            return;

        // A data-only push, which has no notification part, is dropped here.
        if(start == null || notif == null)
            return;

        Intent intent = new Intent(this, MessagingIntentHandlerActivity.class);
        intent.putExtras(start);
        // Using the current time as the action makes each Intent differ under Intent.filterEquals.
        // As a result, getActivity with request code 0 yields a fresh PendingIntent rather than
        // reusing an earlier one with stale extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, and FLAG_IMMUTABLE stops its
        // receiver from changing the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationInfo notificationInfo = new NotificationInfo(getAppContext(), 4);
        // The channel is built and registered on every push, before the notification that uses its
        // id is posted.
        NotificationChannel channel = new NotificationChannel(notificationInfo.getChannelID(), notificationInfo.getChannelName(), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(notificationInfo.getChannelDescription());

        // create this notification channel in your manager
        NotificationManager notificationManager = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getAppContext(), notificationInfo.getChannelID())
                .setSmallIcon(R.drawable.ic_stat_default)
                .setContentTitle(notif.getTitle())
                .setContentText(StringEscapeUtils.unescapeHtml4(notif.getBody()))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the previously shown notification instead of
        // stacking.
        manager.notify(0, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        Bundle extras = new Bundle();
        // Every data entry is copied as a string extra, so the opened activity can read the push
        // data from its Intent.
        for (String key : data.keySet()) {
            extras.putString(key, data.get(key));
        }

        if (notification != null)
            extras.putString("notification_title", notification.getTitle());

        sendNotification(remoteMessage.getFrom(), notification, extras);

        // The base handler is called only after the notification has been posted.
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NotNull String token) {
        super.onNewToken(token);
        // Each new registration token is persisted so later consent and messaging code can read
        // it.
        FirebaseTokenPersister.Companion.setToken(token);
    }
}
