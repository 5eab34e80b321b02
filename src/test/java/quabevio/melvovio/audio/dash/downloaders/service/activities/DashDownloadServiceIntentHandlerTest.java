/*
 * Builds DashDownloadServiceIntentHandler from a tap intent that carries a productId extra. It
 * checks that creating the handler alone starts the launcher activity with that extra and finishes
 * the handler.
 */
package quabevio.melvovio.audio.dash.downloaders.service.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on the audio download notification reaches the app's launcher with the notification's
 * extras, and the handler closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DashDownloadServiceIntentHandlerTest {

    @Test
    public void forwardsExtrasToLauncherAndCloses() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DashDownloadServiceIntentHandler.class)
                .putExtra("productId", 42L);

        // Only create is run, so both the forward and the finish must happen in onCreate.
        Activity handler = Robolectric.buildActivity(DashDownloadServiceIntentHandler.class, tap).create().get();

        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(forwarded);
        // The manifest's launcher activity.
        assertEquals("quabevio.melvovio.activities.QuabeVioActivity", forwarded.getComponent().getClassName());
        // The 0L default would come back if the extra had been dropped while forwarding.
        assertEquals(42L, forwarded.getLongExtra("productId", 0L));
        assertTrue(handler.isFinishing());
    }
}
