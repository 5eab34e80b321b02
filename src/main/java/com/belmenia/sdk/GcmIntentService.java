/*
 * Receives GCM push payloads and decides whether they become system notifications. Deep-link
 * payloads are shown at once. Any other payload is first offered to a message listener, either one
 * that was injected or one built reflectively from the class registered with Carnival, and is
 * shown only if the listener does not handle it; a message id found in the payload is then
 * broadcast. The protected setters let the notification manager, listener, executor and builder be
 * injected; otherwise each getter falls back to a default on every call. While a
 * LockingExecutorService is in use, the listener runs with the current thread locked.
 */
package com.belmenia.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import java.lang.reflect.Constructor;

/**
 * This class is used to receive data from a GCM message
 */
public final class GcmIntentService extends GcmListenerService {

    /**
     * Payloads without a collapse_key or _nid share this id, which hashes to 48690, so each such
     * notification replaces the previous one.
     */
    private static final String DEFAULT_NOTIFICATION_ID = "123";

    /**
     * Static, so one configuration is shared by all service instances.
     */
    private static NotificationConfig notificationConfig;
    private CarnivalMessageListener carnivalMessageListener;
    private RunnableExecutor carnivalLockingExecutorService;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    protected final void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    protected final void setCarnivalMessageListener(CarnivalMessageListener carnivalMessageListener) {
        this.carnivalMessageListener = carnivalMessageListener;
    }

    protected final void setCarnivalLockingExecutorService(RunnableExecutor carnivalLockingExecutorService) {
        this.carnivalLockingExecutorService = carnivalLockingExecutorService;
    }

    protected final void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    private NotificationManager getNotificationManager() {
        // The system service is fetched again on each call because the fallback is never stored.
        if (notificationManager == null) {
            return (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            return this.notificationManager;
        }
    }

    public final CarnivalMessageListener getCarnivalMessageListener() {
        if (carnivalMessageListener == null) {
            // The reflectively built listener is not stored, so every message without an injected
            // listener gets a fresh instance.
            return instantiateCarnivalMessageListener();
        } else {
            return this.carnivalMessageListener;
        }
    }

    public final RunnableExecutor getCarnivalLockingExecutorService() {
        if (carnivalLockingExecutorService == null) {
            return Carnival.getInstance().getExecutorQueue();
        } else {
            return carnivalLockingExecutorService;
        }
    }

    private NotificationCompat.Builder getBuilder() {
        if (builder == null) {
            // Without an injected builder, each notification starts from a new builder; an
            // injected one is reused for every notification.
            return new NotificationCompat.Builder(getBaseContext());
        } else {
            return builder;
        }
    }

    @Override
    public final void onMessageReceived(String from, Bundle data) {
        // An empty bundle is dropped entirely: no notification, no listener call and no broadcast.
        if (!data.isEmpty()) {
            CarnivalNotificationExtender notificationExtender = getCarnivalNotificationExtender();

            // Deep link notifications are displayed directly
            if (CarnivalNotificationExtender.isDeepLinkNotification(data)) {
                // Returning here skips both the listener and the message id broadcast.
                publishCarnivalMessage(data, notificationExtender);
                return;
            }

            String messageId = CarnivalNotificationExtender.getMidFromPayload(data);

            // Let the listener handle the message first, otherwise display the notification
            boolean intentHandled = this.sendNotificationToListener(data);
            if (!intentHandled) {
                publishCarnivalMessage(data, notificationExtender);
            }

            // Broadcast the message id if the payload carries one
            if (messageId != null) {
                // The broadcast is sent whether or not the listener handled the message.
                Intent intent = new Intent("com.belmenia.MessageIntent");
                intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);

                sendBroadcast(intent);
            }
        }
    }

    /**
     * Send the notification bundle to the message listener, locking the current thread while it runs
     * if using the LockingExecutorService
     *
     * @param bundle the notification payload
     * @return true if the listener handled the message
     */
    private boolean sendNotificationToListener(@NonNull Bundle bundle) {
        CarnivalMessageListener messageListener = getCarnivalMessageListener();
        if (messageListener == null) {
            // With no listener available, the message counts as unhandled and a notification is
            // shown.
            return false;
        }

        boolean wasHandled;
        RunnableExecutor executionQueue = getCarnivalLockingExecutorService();
        long threadId = Thread.currentThread().getId();

        if (executionQueue instanceof LockingExecutorService) {
            LockingExecutorService executorService = (LockingExecutorService) executionQueue;
            try{
                // The finally block releases this thread id even if the listener throws.
                executorService.lockThread(threadId);
                wasHandled = messageListener.onMessageReceived(getApplicationContext(), bundle, null);
            } finally {
                executorService.unlockThread(threadId);
            }
        } else {
            // Other executor types call the listener without any locking.
            wasHandled = messageListener.onMessageReceived(getApplicationContext(), bundle, null);
        }

        return wasHandled;
    }

    @Nullable
    private CarnivalMessageListener instantiateCarnivalMessageListener() {
        Class messageReceivedListener = Carnival.getInstance().getMessageReceivedListener();
        if (messageReceivedListener != null) {
            try {
                // The registered class needs a public no-argument constructor. Any failure, such
                // as a missing constructor, a constructor that throws or a class that is not a
                // CarnivalMessageListener, is logged and yields null, so the notification is shown
                // instead.
                Constructor listenerConstructor = messageReceivedListener.getConstructor();
                return (CarnivalMessageListener) listenerConstructor.newInstance();
            } catch(Exception e){
                Carnival.getLogger().e("Carnival", "Failed to instantiate message listener " + messageReceivedListener.getCanonicalName() + ": " + e.getLocalizedMessage());
            }
        }
        return null;
    }

    private void publishCarnivalMessage(@NonNull Bundle data, CarnivalNotificationExtender notificationExtender) {
        String payload = CarnivalNotificationExtender.getAlertFromPayload(data);
        // A payload without alert text shows nothing, even when no listener handled it.
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        int notificationId = generateAndroidNotificationID(data);

        NotificationCompat.Builder notificationBuilder = getBuilder();
        // Will use the special Carnival keys to extend the notification appropriately
        notificationBuilder.addExtras(data);
        // The extender runs after the raw payload has been copied into the extras, so it can read
        // the Carnival keys from there.
        notificationBuilder.extend(notificationExtender);

        NotificationManager manager = getNotificationManager();
        // Posting with an id already on screen replaces that notification rather than adding a new
        // one.
        manager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Using the notification id for identifying or optionally using the collapse key to collapse together pushes
     */
    private int generateAndroidNotificationID(@NonNull Bundle data) {
        // Prefers the collapse key, then the notification id, then the default id
        String notificationId = data.getString("collapse_key", data.getString("_nid", DEFAULT_NOTIFICATION_ID));

        // Two payloads that carry the same collapse_key map to the same id and so collapse into
        // one notification.
        return notificationId.hashCode();
    }

    @NonNull
    protected static NotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            // Created lazily, so calling setNotificationConfig(null) leads to a fresh default on
            // the next call.
            notificationConfig = new NotificationConfig();
        }

        return notificationConfig;
    }

    protected static void setNotificationConfig(@Nullable NotificationConfig customNotificationConfig) {
        notificationConfig = customNotificationConfig;
    }

    private CarnivalNotificationExtender getCarnivalNotificationExtender() {
            // A new extender is built for every message.
            return new CarnivalNotificationExtender(getApplicationContext());
    }
}
