package quabevio.melvovio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import quabevio.melvovio.R;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.util.events.ReadingModeBus;

import unnamed.ColorValue;

/**
 * Switching the reading mode: the main screen takes the mode's theme, the choice is kept for the
 * light system mode, listeners hear the mode id, and the engine colours follow the mode's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingModeUtilsTest {

    public static class Listener {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(ReadingModeEvent event) {
            ids.add(event.getId());
        }
    }

    @Test
    public void nightModeIsAppliedSavedAndAnnounced() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity main = controller.get();
        new ActivityManager(main);
        Listener listener = new Listener();
        ReadingModeBus.getDefault().register(listener);
        ReadingModeUtils modes = ReadingModeUtils.getInstance();

        // A fresh install in light system mode starts in the light theme.
        assertEquals(ReadingModeThemeEnum.LIGHT_THEME, modes.getReadingMode().getValue());
        assertFalse(modes.isDarkMode());

        modes.setReadingMode(ReadingModeThemeEnum.NIGHT_THEME);

        assertTrue(modes.isDarkMode());
        assertEquals(R.style.Night, modes.getThemeResId());
        TypedValue back = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.OT_DATA_otColorValues_mainBackColor, back, true);
        assertEquals(0xFF1E1E1E, back.data);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(ReadingModeThemeEnum.NIGHT_THEME.getId(), prefs.getInt("CHOSEN_LIGHT_THEME", -1));
        assertEquals(List.of(ReadingModeThemeEnum.NIGHT_THEME.getId()), listener.ids);

        // Setting 402 (main background) of the current mode's colours is the night theme's colour.
        ColorValue mainBack = modes.getMapForReadingMode(ReadingModeThemeEnum.NIGHT_THEME).get(402);
        assertEquals(Color.red(0xFF1E1E1E), mainBack.red);
        assertEquals(Color.blue(0xFF1E1E1E), mainBack.blue);
        ColorValue lightBack = modes.getMapForReadingMode(ReadingModeThemeEnum.LIGHT_THEME).get(402);
        assertEquals(255, lightBack.red);

        ReadingModeBus.getDefault().unregister(listener);
        // the mode is the run's (a singleton): put back the light theme a fresh install starts in
        modes.setReadingMode(ReadingModeThemeEnum.LIGHT_THEME);
        controller.pause().stop().destroy();
    }
}
