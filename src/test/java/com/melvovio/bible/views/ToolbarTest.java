package com.melvovio.bible.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A tapped toolbar action item reaches the options handler of the activity the toolbar sits in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    public static class HostActivity extends Activity {
        int selectedId;

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            selectedId = item.getItemId();
            return true;
        }
    }

    @Test
    public void actionItemGoesToTheActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity, null);

        Toolbar.onActionItemClicked(toolbar, new RoboMenuItem(42), toolbar);

        assertEquals(42, activity.selectedId);
    }
}
