package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The intents of the notification flow: the tap broadcast, what opens after a tap, the message
 * screen and the app's launcher.
 */
class IntentProvider {

    /** Broadcast sent when the notification is tapped (action Carnival.ACTION_NOTIFICATION_TAPPED). */
    PendingIntent notificationTapped(Context context, Bundle bundle, @Nullable String action) {
        Intent intent = new Intent(Carnival.ACTION_NOTIFICATION_TAPPED);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        if (action != null) {
            intent.putExtra("com.belmenia.sdk.EXTRA_ACTION", action);
        }
        int requestCode = new NotificationBundle(bundle).generateAndroidNotificationID()
                + (action != null ? action.hashCode() : 0);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** What a tap opens: deep link, the app's builder, configured intent, message screen or launcher. */
    PendingIntent afterNotificationTapped(Context context, Bundle bundle) {
        Bundle extras = bundle != null ? bundle : new Bundle();
        return new NotificationTappedIntentBuilder(context, this, Carnival.getInstance().getNotificationConfig()).build(extras);
    }

    Intent blank() {
        return new Intent();
    }

    Intent messageActivity(Context context, @Nullable Bundle extras, String messageId) {
        return MessageActivity.intentForMessage(context, extras, messageId);
    }

    @Nullable
    Intent launchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
