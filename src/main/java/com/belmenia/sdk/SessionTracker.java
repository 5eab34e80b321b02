package com.belmenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Follows the app's activities: a session starts when the first activity starts (new session hash)
 * and ends when the last one stops; the events logged meanwhile are posted when it ends. At each
 * session start it asks for an in-app message and hands it to the activity receiver.
 */
class SessionTracker implements Application.ActivityLifecycleCallbacks, NotificationTappedListener {

    /** Told when an activity resumes or pauses (Carnival registers its receivers there). */
    interface LifecycleCallback {
        void onActivityResumed(@NonNull Activity activity);

        void onActivityPaused(@NonNull Activity activity);
    }

    private final Context context;
    private final LockingExecutorService executor;
    private final EventStore eventStore = new EventStore();
    private LifecycleCallback lifecycleCallback;
    private int startedActivities = 0;
    @Nullable
    private String sessionHash;

    SessionTracker(Context context, LockingExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    void setLifecycleCallback(LifecycleCallback callback) {
        this.lifecycleCallback = callback;
    }

    @Nullable
    String getSessionHash() {
        return sessionHash;
    }

    void saveEvent(Event event) {
        eventStore.saveEvent(event);
    }

    EventStore getEventStore() {
        return eventStore;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        boolean newSession = startedActivities == 0;
        if (newSession) {
            sessionHash = UUID.randomUUID().toString();
        }
        startedActivities++;
        if (newSession && Carnival.getInstance().isInAppNotificationsEnabled()) {
            checkForNewMessages(context);
        }
    }

    /** Asks the server for a waiting in-app message and broadcasts it to the activity receiver. */
    void checkForNewMessages(final Context context) {
        if (executor.isShutdown()) {
            return;
        }
        executor.submit(new RequestRunnable.GetInAppMessageRunnable(new RequestRunnable.ResponseHandler<Message>() {
            @Override
            public void onSuccess(int httpStatusCode, Message message) {
                if (message != null) {
                    Intent intent = new Intent("com.belmenia.MessageIntent");
                    intent.putExtra(Carnival.EXTRA_PARCELABLE_MESSAGE, message);
                    intent.putExtra(Carnival.EXTRA_MESSAGE_ID, message.getMessageID());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Error error) {
                Carnival.getLogger().w("Carnival", "Unable to check for in-app messages: " + error.getMessage());
            }
        }));
    }

    /** A tapped notification opens the app: a new session starts with the next activity. */
    @Override
    public void onNotificationTapped(Context context, Bundle bundle) {
        if (startedActivities == 0) {
            sessionHash = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            if (eventStore.size() > 0 && !executor.isShutdown()) {
                executor.submit(new RequestRunnable.PostEventsRunnable(eventStore));
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
