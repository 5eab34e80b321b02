/*
 * Drives PathSettingsActivity and FileMigrator under Robolectric. The first test types a writable
 * folder and then a missing one into the path box, presses Save each time, and checks the stored
 * otDirManualPath preference and the toast. The second test seeds a chosen folder and a folder in
 * external storage, then recreates the migrator to check that only the chosen folder's contents
 * move.
 */
package quabevio.melvovio.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import com.melvovio.path.FileMigrator;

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
        // With no path preference stored yet, the box starts at "/sdcard".
        assertEquals("/sdcard", path.getText().toString());

        // The app's files directory exists and can be written, so this is the passing case.
        String good = activity.getFilesDir().getAbsolutePath();
        path.setText(good);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(good, PreferenceManager.getDefaultSharedPreferences(activity).getString("otDirManualPath", null));
        // The toast names the typed path with the app's folder name appended, so the write check
        // runs on that subfolder.
        assertEquals(good + "/MelvoVio seems fine", ShadowToast.getTextOfLatestToast());

        // "missing" is never created, so saving must still store the path but report that it can't
        // be written.
        String bad = new File(activity.getFilesDir(), "missing").getAbsolutePath();
        path.setText(bad);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(bad, PreferenceManager.getDefaultSharedPreferences(activity).getString("otDirManualPath", null));
        // startsWith is used because the message goes on after this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(bad + "/MelvoVio can't be written to"));

        // Running the rest of the lifecycle ends the activity before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRotatedMigrationMovesOnlyTheChosenFolder() throws Exception {
        File chosen = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen");
        new File(chosen, "MelvoVio").mkdirs();
        new FileOutputStream(new File(chosen, "MelvoVio/notes.txt")).close();
        File other = new File(Environment.getExternalStorageDirectory(), "MelvoVio");
        other.mkdirs();
        new FileOutputStream(new File(other, "other.txt")).close();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("otDirManualPath", chosen.getAbsolutePath()).commit();

        // the move runs at once, so the first one has moved the chosen folder when the device turns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // recreate tears the migrator down and rebuilds it, as a rotation does, after the inline
        // executor has already finished the first move.
        Robolectric.buildActivity(FileMigrator.class).setup().recreate();

        // The chosen folder's notes.txt ends up directly in the app's external files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.txt").exists());
        // other.txt is still in place, so the rebuilt migrator did not also move the
        // external-storage folder.
        assertTrue(new File(other, "other.txt").exists());
    }
}
