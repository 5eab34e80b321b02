/*
 * Shows an in-app notification for each received message broadcast, but only while in-app
 * notifications are enabled and a host Activity is still alive. onReceive takes the message from
 * the parcelable extra, or, failing that, fetches it by ID on the SDK executor queue. Either path
 * ends in showInAppNotification, which posts a DisplayInAppNotificationRunnable to the Activity's
 * UI thread. That runnable lets the display listener veto the message, clears the app's status-bar
 * notifications, and builds the notification. The built notification records an impression when
 * shown and broadcasts a display-stream intent when clicked. setActivity must be called first, or
 * every message is dropped.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Broadcast receiver for incoming messages. Displays an in-app notification to the user.
 */
class ActivityMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "ActivityMessageReceiver";

    /**
     * Held weakly so the receiver does not keep the Activity alive; an empty reference means
     * messages are silently ignored.
     */
    private WeakReference<Activity> activity;

    /**
     * Constructor.
     */
    public ActivityMessageReceiver() {
        this.activity = new WeakReference<>(null);
    }

    /**
     * Sets the host {@link android.app.Activity Activity} of this message receiver.
     *
     * @param activity the host {@link android.app.Activity Activity} for displaying in-app messages.
     *
     * @return this message receiver, to be used in register chaining.
     */
    public ActivityMessageReceiver setActivity(Activity activity) {

        // Replaces any earlier host; returning this lets registration code chain the call.
        this.activity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        // Checked before any work, so a disabled setting also skips the network fetch below.
        if(!Carnival.getInstance().isInAppNotificationsEnabled()) {
            return;
        }

        final Message message = intent.getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
        final String messageID = intent.getStringExtra("com.belmenia.sdk.MESSAGE_ID");

        // A parcelable message takes precedence; the ID extra is only used when no message was
        // attached.
        if (message != null) {
            showInAppNotification(message);
            return;
        }

        // The response arrives off the UI thread, which is why showInAppNotification hops to the
        // UI thread instead of building views here.
        RequestRunnable.GetMessageRunnable getMessageRunnable = new RequestRunnable.GetMessageRunnable(messageID, new RequestRunnable.ResponseHandler<Message>() {
            @Override
            public void onSuccess(int code, Message message) {
                showInAppNotification(message);
            }

            @Override
            public void onFailure(int code, Error error) {
                // A failed fetch is only logged; nothing is retried and no notification appears.
                Carnival.getLogger().w("Carnival", "Failed to load Message for In-App Notification: " + code + ", " + error.getLocalizedMessage());
            }
        });

        Carnival.getInstance().getExecutorQueue().submit(getMessageRunnable);
    }

    private void showInAppNotification(final Message message) {

        // The Activity may have been collected while the fetch was running, in which case the
        // message is dropped.
        Activity activity = this.activity.get();
        if (activity != null) {
            // The weak reference, not the Activity, is handed over so it is checked again when the
            // UI thread actually runs the task.
            activity.runOnUiThread(new DisplayInAppNotificationRunnable(message, this.activity));
        }
    }

    /**
     * Handler to display the in-app message on the main thread using the provided host
     * {@link android.app.Activity Activity}.
     */
    class DisplayInAppNotificationRunnable implements Runnable {

        private Message message;
        private WeakReference<Activity> activityWeakReference;

        public DisplayInAppNotificationRunnable(Message message, WeakReference<Activity> activityWeakReference) {
            this.message = message;
            this.activityWeakReference = activityWeakReference;
        }

        @Override
        public void run() {

            // Re-checked because the Activity can disappear between posting and running.
            Activity activity = activityWeakReference.get();

            if (activity == null) {
                return;
            }
            // With no listener registered every message is shown; a listener returning false
            // suppresses it.
            boolean shouldDisplay = true;
            Carnival.OnInAppNotificationDisplayListener listener = Carnival.getInstance().getOnInAppNotificationDisplayListener();
            if(listener != null) {
                shouldDisplay = listener.shouldPresentInAppNotification(message);
            }
            if(shouldDisplay) {
                // The application context serves the system service and the local broadcast, while
                // the Activity itself hosts the notification's views.
                InAppNotification inAppNotification = buildInAppForMessage(activity.getApplicationContext(), activity, message);
                inAppNotification.show();
            }
        }

        private InAppNotification buildInAppForMessage(final Context context, Activity activity, final Message message) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            InAppNotification.Builder builder = new InAppNotification.Builder(activity);
            builder.setTitle(message.getTitle())
                    .setText(message.getText())
                    .setImageUrl(message.getImageURL())
                    .setOnShowListener(new InAppNotification.OnShowListener() {
                        @Override
                        public void onShow(InAppNotification notification) {
                            // The impression is registered when the notification is shown, not
                            // when it is built, so a vetoed or never-shown notification records
                            // nothing.
                            Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_IN_APP_VIEW, message);
                        }
                    })
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click intent carries the same two extra keys onReceive reads,
                            // and goes through LocalBroadcastManager so only receivers in this
                            // process get it.
                            Intent intent = new Intent("com.evnetix.DISPLAY_STREAM");
                            intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
                            intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    });
            return builder.build();
        }
    }
}
