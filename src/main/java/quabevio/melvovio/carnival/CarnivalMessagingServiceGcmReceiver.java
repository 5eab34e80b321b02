/*
 * Receives Firebase messages and turns data messages from the configured sender into a system
 * notification that opens CarnivalIntentHandlerActivity with the message data as extras. The
 * payload map is copied into a Bundle and checked against SenderID. It is then used to build a
 * channel (on Android O and later), a pending intent and the notification. Refreshed push tokens
 * are passed on to CarnivalDelegate.
 */
package quabevio.melvovio.carnival;

import analytics.CarnivalDelegate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.notification.NotificationInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CarnivalMessagingServiceGcmReceiver extends FirebaseMessagingService {
    /**
     * Only messages whose sender equals this value, ignoring case, produce a notification.
     */
    private String SenderID = "YOUR_SENDER_ID";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> rawData = message.getData();
        // Each key/value pair is copied so the payload can be attached to the intent as string
        // extras.
        Bundle tmpData = new Bundle();
        for(String key : rawData.keySet()) {
            tmpData.putString(key, rawData.get(key));
        }
        sendNotification(message.getFrom(), tmpData);
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        CarnivalDelegate.Companion.setDeviceToken(s);
    }

    private void sendNotification(String from, Bundle dataBundle) {
        // A null sender also fails this check, so such messages are dropped.
        if(!SenderID.equalsIgnoreCase(from)) {
            return;
        }

        if (dataBundle != null) {
            Intent intent = new Intent(this, CarnivalIntentHandlerActivity.class);
            intent.putExtras(dataBundle);
            // The "alert" entry becomes the notification text; without it the text is null.
            String message = dataBundle.getString("alert");
            // A unique action per notification stops the system from treating the new
            // PendingIntent as equal to an earlier one with request code 0 and reusing its extras.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            //Create a notification
            NotificationInfo info = new NotificationInfo(getAppContext(), NotificationManager.IMPORTANCE_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not change its importance, so
                // repeating this call on every message is harmless.
                NotificationChannel mChannel = new NotificationChannel(info.getChannelID(), info.getChannelName(), NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription(info.getChannelDescription());
                NotificationManager mNotificationManager = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getAppContext(), info.getChannelID())
                    .setSmallIcon(R.drawable.ic_stat_default)
                    .setContentTitle(getAppName())
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed ID 0 makes each new notification replace the previous one.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * Uses the main activity held by ActivityManager when its singleton exists, otherwise this
     * service.
     */
    private Context getAppContext(){
        if (ActivityManager.Instance() != null){
            return ActivityManager.Instance().GetAsQuabeVioMainActivity();
        }

        return this;
    }

    private String getAppName()
    {
        ApplicationInfo appInfo = null;
        PackageManager packMgmr = getApplicationContext().getPackageManager();
        try {
            appInfo = packMgmr.getApplicationInfo(getPackageName(), 0);
        } catch (final Throwable t) { }
        if (appInfo != null)
            packMgmr.getApplicationLabel(appInfo);
        // Falls back to "(unknown)" when the package lookup threw; any failure there is swallowed.
        // The label is cast to String.
        return (String)(appInfo != null ? packMgmr.getApplicationLabel(appInfo) : "(unknown)");

    }
}
