/*
 * A subclass records each notification name it receives. The test posts FileDownloadStarted once
 * while the screen lives and once after it is destroyed, and expects a single record.
 */
package quabevio.melvovio.fragments.webstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import core.otFoundation.application.otNotificationCenter;
import unnamed.OTBaseObject;

/**
 * The download screen hears the core's file-download notifications while it lives.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadIndicatorTest {

    /**
     * The class is public and static so Robolectric can create it as an activity. Its override
     * replaces the screen's own handling with recording, so only delivery is observed.
     */
    public static class RecordingIndicator extends DownloadIndicator {
        final List<String> heard = new ArrayList<>();

        @Override
        public void HandleNotification(OTBaseObject in_sender, String in_theNotification, OTBaseObject in_data) {
            heard.add(in_theNotification);
        }
    }

    @Test
    public void destroyedScreenNoLongerHearsDownloads() {
        // setup() takes the screen through create, start and resume before the first post.
        ActivityController<RecordingIndicator> controller = Robolectric.buildActivity(RecordingIndicator.class).setup();
        RecordingIndicator screen = controller.get();
        otNotificationCenter.Instance().PostNotification(null, otNotificationCenter.FileDownloadStarted);
        // The second post comes after destroy. A count of 1 then shows that the first post was
        // heard and the second was not.
        controller.pause().stop().destroy();

        otNotificationCenter.Instance().PostNotification(null, otNotificationCenter.FileDownloadStarted);

        assertEquals(1, screen.heard.size());
    }
}
