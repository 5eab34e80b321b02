/*
 * Attaches RCSettings to a bare FragmentActivity with commitNow, so it is attached before its menu
 * is prepared. It then hands onPrepareOptionsMenu a Menu taken from a PopupMenu, twice. Afterwards
 * exactly one item, mnuRCDownload, must remain, so repeated preparation must not add the item
 * again.
 */
package quabevio.melvovio.relatedcontent.settings;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quabevio.melvovio.R;

/**
 * The Resource Guide settings' options menu holds its one Download item however often it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RCSettingsTest {

    @Test
    public void theMenuHoldsDownloadOnceOnEveryOpening() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        RCSettings settings = new RCSettings();
        activity.getSupportFragmentManager().beginTransaction().add(settings, "rc").commitNow();
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();

        settings.onPrepareOptionsMenu(menu);
        settings.onPrepareOptionsMenu(menu);

        assertEquals(1, menu.size());
        assertEquals(R.id.mnuRCDownload, menu.getItem(0).getItemId());
    }
}
