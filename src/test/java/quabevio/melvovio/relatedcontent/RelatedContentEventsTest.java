/*
 * Builds RelatedContentEvents around a main-looper Handler that copies each Message it handles.
 * Engine notifications are then posted through the shared otNotificationCenter and the looper is
 * idled. Of the first two posts, only DocumentsDoneDownloading is delivered, wrapped in EventData.
 * A post made while setActive(false) is in force is not delivered, even after delivery is turned
 * back on. After breakDown, posts stop arriving altogether.
 */
package quabevio.melvovio.relatedcontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import core.otFoundation.application.otNotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The related-content pane learns of engine events (documents downloaded, related-content changes)
 * through RelatedContentEvents, which hands each one to the pane's handler while delivery is on.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedContentEventsTest {

    @Test
    public void engineNotificationsReachThePaneHandler() {
        final List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original after
                // handleMessage returns, which clears obj before the assertions could read it.
                received.add(Message.obtain(msg));
            }
        };
        RelatedContentEvents events = new RelatedContentEvents(handler);

        otNotificationCenter.Instance().PostNotification(null, "DocumentsDoneDownloading");
        otNotificationCenter.Instance().PostNotification(null, "SomeOtherEvent");
        // Messages sent to the handler are only handled once the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        RelatedContentEvents.EventData data = (RelatedContentEvents.EventData) received.get(0).obj;
        assertEquals("DocumentsDoneDownloading", data.notificationName);

        // switched off: dropped, not queued
        events.setActive(false);
        otNotificationCenter.Instance().PostNotification(null, "UpdateRelatedContentEvent");
        events.setActive(true);
        // Idling after setActive(true) shows the post made while off was dropped, not held back
        // and delivered once delivery resumed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());

        // after breakDown nothing more arrives
        events.breakDown();
        otNotificationCenter.Instance().PostNotification(null, "UpdateRelatedContentEvent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
