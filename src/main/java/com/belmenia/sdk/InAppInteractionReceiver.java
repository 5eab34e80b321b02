/*
 * Holds the front activity through a weak reference, so the receiver never keeps that activity
 * alive. setActivity must be called before a broadcast arrives, or onReceive does nothing. On a
 * broadcast it opens MessageActivity with the full Message when the intent carries one, and
 * otherwise by the message id alone.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Receives the tap on an in-app notification ("com.evnetix.DISPLAY_STREAM") while an activity is in
 * front and opens the message on that activity.
 */
class InAppInteractionReceiver extends BroadcastReceiver {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    InAppInteractionReceiver setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity host = activity.get();
        // If the activity was never set or has since been collected, the broadcast is dropped.
        if (host == null) {
            return;
        }
        Message message = intent.getParcelableExtra(Carnival.EXTRA_PARCELABLE_MESSAGE);
        if (message != null) {
            host.startActivity(MessageActivity.intentForMessage(host, intent.getExtras(), message));
        } else {
            String messageId = intent.getStringExtra(Carnival.EXTRA_MESSAGE_ID);
            // When the intent has neither a parcelled message nor an id, nothing is opened.
            if (messageId != null) {
                host.startActivity(MessageActivity.intentForMessage(host, intent.getExtras(), messageId));
            }
        }
    }
}
