/*
 * Adds a DrawerFragment to a resumed activity and watches its sync-status TextView. A posted
 * UpdateSyncText must show as the last_sync_colon format filled with its text. Once the fragment
 * is removed, a percent-done sync notification must leave the view's text unchanged.
 */
package quabevio.melvovio.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.otFoundation.application.otNotificationCenter;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.UXEventBus;
import unnamed.IntValue;

/**
 * The drawer's sync status follows the sync notifications and the last-sync text while its view lives.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    @Test
    public void addedDrawerShowsTheLastSyncText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DrawerFragment fragment = new DrawerFragment();
        // commitNow runs the add at once, so getView() on the next line already returns the
        // inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView status = fragment.getView().findViewById(R.id.drawer_sync_status);

        UXEventBus.getDefault().post(new DrawerFragment.UpdateSyncText("Never"));

        // With "Never" posted, the expected text is the resource format with "Never" in its
        // placeholder.
        assertEquals(String.format(activity.getString(R.string.last_sync_colon), "Never"), status.getText().toString());
    }

    @Test
    public void removedDrawerNoLongerHandlesSyncNotifications() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DrawerFragment fragment = new DrawerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView status = fragment.getView().findViewById(R.id.drawer_sync_status);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The text is read after the removal and before the notification, so the last check
        // compares against what the detached view showed.
        String shown = status.getText().toString();

        otNotificationCenter.Instance().PostNotification(null, "SyncManagerPercentDone", new IntValue(42));

        assertEquals(shown, status.getText().toString());
    }
}
