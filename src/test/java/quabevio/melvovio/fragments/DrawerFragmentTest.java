package quabevio.melvovio.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.UXEventBus;

/**
 * The drawer's sync status shows the last-sync text.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    @Test
    public void addedDrawerShowsTheLastSyncText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DrawerFragment fragment = new DrawerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView status = fragment.getView().findViewById(R.id.drawer_sync_status);

        UXEventBus.getDefault().post(new DrawerFragment.UpdateSyncText("Never"));

        assertEquals(String.format(activity.getString(R.string.last_sync_colon), "Never"), status.getText().toString());
    }
}
