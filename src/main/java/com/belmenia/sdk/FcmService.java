/*
 * Messaging service entry point: each incoming message goes to Carnival.handleNotification and
 * each new registration token to Carnival.setDeviceToken, with no handling of its own.
 */
package com.belmenia.sdk;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

@SuppressWarnings("WeakerAccess")
public final class FcmService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Carnival.handleNotification(remoteMessage);
    }

    @Override
    public final void onNewToken(String token) {
        Carnival.setDeviceToken(token);
    }
}
