package quabevio.melvovio.firstRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavHostController;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.firstRun.viewModels.BibleChooserViewModel;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;

/**
 * A first run: on a fresh install the main activity's start-up task opens the first run instead of the main
 * screen; finishing the first run marks it complete and hands back to the main activity, which completes its
 * start (the splash goes).
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunHandOffTest {

    @Test
    public void finishedFirstRunHandsBackToTheMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuabeVioMainActivity main = Robolectric.buildActivity(QuabeVioMainActivity.class,
                new Intent(app, QuabeVioMainActivity.class)).setup().get();
        Intent firstRun = null;
        for (int i = 0; i < 100 && firstRun == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            firstRun = shadowOf(app).getNextStartedActivity();
            if (firstRun != null && !FirstRunActivity.class.getName().equals(firstRun.getComponent().getClassName())) {
                firstRun = null;
            }
        }
        assertEquals(FirstRunActivity.class.getName(), firstRun.getComponent().getClassName());
        View splash = main.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertFalse(FirstRunUtil.Companion.getNewFirstRunCompleted());

        FirstRunActivity activity = Robolectric.buildActivity(FirstRunActivity.class, firstRun).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the bible chooser's last step (FirstRunNavigation47) finishes the first run with the shown screen's entry
        Field navHost = FirstRunActivity.class.getDeclaredField("mNavHost");
        navHost.setAccessible(true);
        BibleChooserViewModel chooser = new ViewModelProvider(activity).get(BibleChooserViewModel.class);
        chooser.finishFirstRun(((NavHostController) navHost.get(activity)).getCurrentBackStackEntry());

        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertTrue(FirstRunUtil.Companion.getNewFirstRunCompleted());
        assertEquals(View.GONE, splash.getVisibility());
    }
}
