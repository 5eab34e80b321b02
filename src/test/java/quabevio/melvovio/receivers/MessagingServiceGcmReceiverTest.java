/*
 * Feeds the messaging service RemoteMessages built from Bundles and inspects the notification
 * manager's shadow. The same message is sent first from another sender, which must leave no
 * notification at id 0. It is then sent from the accepted sender id, which must post one. The test
 * then checks the title, the body with its HTML entity decoded, and the intent saved in the
 * content PendingIntent. That intent must target MessagingIntentHandlerActivity and carry the URL
 * extra and the title.
 */
package quabevio.melvovio.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.messaging.MessagingIntentHandlerActivity;

/**
 * A pushed message from the app's sender shows a status-bar notification whose tap opens the
 * message handler with the message's data; a message from another sender shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceGcmReceiverTest {

    /**
     * Only the from value differs between calls, so any difference in outcome comes from the
     * sender check.
     */
    private static RemoteMessage message(String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "New plan");
        // The body is sent with an escaped ampersand so the assertion below can show it reaches
        // the notification decoded to a plain &.
        bundle.putString("gcm.notification.body", "Psalms &amp; Proverbs in 30 days");
        bundle.putString("com.melvovio.url", "melvovio://product/123");
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageFromTheAppsSenderIsShown() {
        MessagingServiceGcmReceiver service = Robolectric.buildService(MessagingServiceGcmReceiver.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Sent first, while the manager is empty, so a null at id 0 shows this message posted
        // nothing rather than being replaced later.
        service.onMessageReceived(message("someone-else"));
        assertNull(shadowOf(manager).getNotification(0));

        service.onMessageReceived(message("YOUR_FCM_SENDER_ID"));
        Notification shown = shadowOf(manager).getNotification(0);
        assertNotNull(shown);
        assertEquals("New plan", shadowOf(shown).getContentTitle().toString());
        assertEquals("Psalms & Proverbs in 30 days", shadowOf(shown).getContentText().toString());

        // Robolectric keeps the Intent a PendingIntent wraps, so the tap target and its extras can
        // be read without sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessagingIntentHandlerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("melvovio://product/123", tap.getStringExtra("com.melvovio.url"));
        assertEquals("New plan", tap.getStringExtra("notification_title"));
    }
}
