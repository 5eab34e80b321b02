/*
 * Shows the copy dialog from a resumed activity over a text engine whose selection getters return
 * fixed locations. It checks that the dialog is found under the "copy" tag once the main looper
 * runs, then recreates the activity and checks that no fragment with that tag is left.
 */
package quabevio.melvovio.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.otBook.location.otVerseLocation;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import unnamed.BookLocation;

/** The legacy copy dialog over a reader's verse selection. */
@RunWith(RobolectricTestRunner.class)
public class CopyVersePopupDialogFragmentTest {
    /** A text engine whose selection runs from Genesis 1:1 to 1:3. */
    public static class SelectedGenesis extends WebTextEngineFragment {
        @Override public BookLocation GetSelectedStartPosition() { return new otVerseLocation(1, 1, 1); }
        @Override public BookLocation GetSelectedEndPosition() { return new otVerseLocation(1, 1, 3); }
        /**
         * Does nothing, so clearing the selection from the dialog leaves the fixed locations as
         * they are.
         */
        @Override public void ClearSelection() { }
    }

    @Test
    public void theDialogOpenWhenTheActivityIsRecreatedCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CopyVersePopupDialogFragment.showCopyDialog(controller.get(), new SelectedGenesis());
        // The lookup waits until the main looper has run what the show call posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("copy"));

        // After recreate, controller.get() returns the new activity, so the next lookup reads that
        // activity's fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("copy"));
    }
}
