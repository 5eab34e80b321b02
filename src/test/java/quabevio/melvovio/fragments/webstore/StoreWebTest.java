/*
 * Checks that a destroyed store screen stops receiving core notifications. A subclass records the
 * name of each notification it is handed. One file-download-started post goes out while the
 * activity is set up, and another after pause, stop and destroy. Only the first may be recorded.
 * An ActivityManager is created around a main activity before the store screen is built.
 */
package quabevio.melvovio.fragments.webstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.util.ActivityManager;

/**
 * The store screen's download badge hears the core's file-download notifications while the screen lives.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreWebTest {

    public static class RecordingStore extends StoreWeb {
        final List<String> heard = new ArrayList<>();

        /**
         * The override does not call the screen's own handling, so a delivery only adds the
         * notification name to the list.
         */
        @Override
        public void HandleNotification(otObject in_sender, char[] in_theNotification, otObject in_data) {
            heard.add(new String(in_theNotification));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void destroyedStoreNoLongerHearsDownloads() {
        new ActivityManager(Robolectric.buildActivity(QuabeVioMainActivity.class).get());
        ActivityController<RecordingStore> controller = Robolectric.buildActivity(RecordingStore.class).setup();
        RecordingStore store = controller.get();
        // Posted while the screen is resumed, so this delivery is the one entry the assertion
        // expects.
        otNotificationCenter.Instance().PostNotification(null, otNotificationCenter.FileDownloadStarted);
        controller.pause().stop().destroy();

        otNotificationCenter.Instance().PostNotification(null, otNotificationCenter.FileDownloadStarted);

        // A second entry would mean the screen was still registered after destroy.
        assertEquals(1, store.heard.size());
    }
}
