/*
 * The chooser is started through OTFragmentActivity.launch from a bare activity. The intent that
 * launch starts is then built into a real OTFragmentActivity, which after idling is expected to be
 * finishing.
 */
package quabevio.melvovio.fragments.versechooser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quabevio.melvovio.activities.OTFragmentActivity;

/** The legacy book, chapter and verse chooser of a reader window. */
@RunWith(RobolectricTestRunner.class)
public class ChooserFragmentTest {
    @Test
    public void aWindowWithNoDocumentClosesTheChooser() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // Only a window id is passed, and nothing is opened in window 1 first.
        args.putInt("WindowID", 1);
        OTFragmentActivity.launch(from, ChooserFragment.class, args);
        OTFragmentActivity chooser = Robolectric.buildActivity(OTFragmentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling runs any work posted during setup before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(chooser.isFinishing());
    }
}
