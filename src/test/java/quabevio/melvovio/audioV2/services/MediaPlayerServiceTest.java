/*
 * Builds MediaPlayerService, sets the player to play, and picks the fifteen-minute sleep timer. It
 * then advances the main looper's clock to check that the player is still playing at 14 minutes,
 * has paused by 16, and that the mode has gone back to OFF.
 */
package quabevio.melvovio.audioV2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import quabevio.melvovio.audioV2.sleep.SleepTimerMode;
import quabevio.melvovio.audioV2.sleep.SleepTimerPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sleep timer chosen on the player's Sleep timer screen pauses the player when its time is up. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    @Test
    public void theSleepTimerPausesThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        try {
            service.getPlayer().setPlayWhenReady(true);
            // the option "15 minutes", stored as SleepTimerFragment stores it
            SleepTimerPreferences.INSTANCE.setMode(app, SleepTimerMode.FIFTEEN_MINUTES);
            // Fourteen minutes is one short of the timer, so playWhenReady must still be true; a
            // timer that fires early fails here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
            assertTrue(service.getPlayer().getPlayWhenReady());
            // Two more minutes bring the clock to 16, past the 15-minute mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertFalse(service.getPlayer().getPlayWhenReady());
            // The mode is OFF again once the timer has fired.
            assertEquals(SleepTimerMode.OFF, SleepTimerPreferences.INSTANCE.getMode(app));
        } finally {
            // Resetting in finally keeps the stored mode from carrying into other tests that read
            // the same preferences.
            SleepTimerPreferences.INSTANCE.setMode(app, SleepTimerMode.OFF);
            service.onDestroy();
        }
    }
}
