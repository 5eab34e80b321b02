/*
 * Builds a notification's content from the push data kept in the builder's extras, combined with
 * the SDK-wide NotificationConfig. The static helpers wrap a Bundle in NotificationBundle to read
 * the deep-link flag, message id or alert without building anything. extend sets the text and the
 * tap intent first. It then applies each config field only when that field is set (non-zero or
 * non-null), so unset fields leave the builder's own values in place.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * Fills a notification from the push data in the builder's extras: title, text, icons and colour of
 * the NotificationConfig, and the tap intent.
 */
class CarnivalNotificationExtender implements NotificationCompat.Extender {
    private final Context context;

    CarnivalNotificationExtender(Context context) {
        this.context = context;
    }

    static boolean isDeepLinkNotification(@NonNull Bundle data) {
        return new NotificationBundle(data).isDeepLinkNotification();
    }

    static String getMidFromPayload(@NonNull Bundle data) {
        return new NotificationBundle(data).getMessageIdFromPayload();
    }

    static String getAlertFromPayload(@NonNull Bundle data) {
        return new NotificationBundle(data).getAlert();
    }

    @Override
    public NotificationCompat.Builder extend(@NonNull NotificationCompat.Builder builder) {
        Bundle extras = builder.getExtras();
        NotificationBundle notificationBundle = new NotificationBundle(extras);
        NotificationConfig config = Carnival.getInstance().getNotificationConfig();

        String title = notificationBundle.getTitle();
        // A missing or empty title falls back to the app's label from the package manager.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String alert = notificationBundle.getAlert();
        builder.setContentTitle(title)
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setAutoCancel(true)
                .setContentIntent(new IntentProvider().notificationTapped(context, extras, null));

        // A notification needs a small icon, so a config value of 0 falls back to the app's own
        // icon.
        builder.setSmallIcon(config.smallIcon != 0 ? config.smallIcon : context.getApplicationInfo().icon);
        if (config.largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIcon));
        }
        if (config.color != 0) {
            builder.setColor(config.color);
        }
        if (config.defaults != 0) {
            builder.setDefaults(config.defaults);
        }
        if (config.sound != null) {
            builder.setSound(config.sound);
        }
        // An empty vibration pattern is ignored in the same way as a null one.
        if (config.vibrate != null && config.vibrate.length > 0) {
            builder.setVibrate(config.vibrate);
        }
        // Lights are set only when the colour is non-zero; the on and off durations are passed as
        // they are.
        if (config.lightsArgb != 0) {
            builder.setLights(config.lightsArgb, config.lightsOnMs, config.lightsOffMs);
        }
        return builder;
    }
}
