package quabevio.melvovio.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import quabevio.melvovio.R;

/**
 * The content folder setting: the path typed is saved, and the user is told whether the app can
 * write there.
 */
@RunWith(RobolectricTestRunner.class)
public class PathSettingsActivityTest {

    @Test
    public void savesThePathAndChecksItCanBeWritten() {
        ActivityController<PathSettingsActivity> controller = Robolectric.buildActivity(PathSettingsActivity.class).setup();
        PathSettingsActivity activity = controller.get();
        EditText path = activity.findViewById(R.id.txtPath);
        assertEquals("/sdcard", path.getText().toString());

        String good = activity.getFilesDir().getAbsolutePath();
        path.setText(good);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(good, PreferenceManager.getDefaultSharedPreferences(activity).getString("otDirManualPath", null));
        assertEquals(good + "/MelvoVio seems fine", ShadowToast.getTextOfLatestToast());

        String bad = new File(activity.getFilesDir(), "missing").getAbsolutePath();
        path.setText(bad);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(bad, PreferenceManager.getDefaultSharedPreferences(activity).getString("otDirManualPath", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(bad + "/MelvoVio can't be written to"));

        controller.pause().stop().destroy();
    }
}
