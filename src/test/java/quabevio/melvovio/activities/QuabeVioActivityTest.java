/*
 * Checks that the app's launch intent resolves to QuabeVioActivity, and that starting it opens
 * QuabeVioMainActivity with the reorder-to-front flag and the same extras. The test builds the
 * launcher from that launch intent, runs the main looper, then reads the next started activity
 * from the shadow application.
 */
package quabevio.melvovio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher: started from the home screen, it opens the main activity (brought to the front, not stacked) and
 * passes the launch extras on to it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuabeVioActivityTest {

    @Test
    public void launcherOpensTheMainActivityWithTheLaunchExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(QuabeVioActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra("library-rescan", true);

        Robolectric.buildActivity(QuabeVioActivity.class, launch).setup();
        // The launcher may post its start instead of starting at once, so half a second of looper
        // time lets that posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QuabeVioMainActivity.class.getName(), next.getComponent().getClassName());
        // The mask is nonzero only when the reorder bit is set, so any other flags on the intent
        // don't change the check.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertTrue(next.getBooleanExtra("library-rescan", false));
    }
}
