package quabevio.melvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application starts on a fresh install: it can use its data folder, knows the version is new,
 * and counts a run when an activity comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startsOnFreshInstall() {
        QuabeVioApplication app = (QuabeVioApplication) RuntimeEnvironment.getApplication();
        assertSame(app, QuabeVioApplication.getInstance());
        assertTrue(QuabeVioApplication.canOpenDbFile);
        assertTrue(app.isNewVersion());
        assertTrue(QuabeVioApplication.getStartupTimeSeconds() >= 0);

        assertEquals(0, TimesRanTracker.get());
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(1, TimesRanTracker.get());
    }
}
