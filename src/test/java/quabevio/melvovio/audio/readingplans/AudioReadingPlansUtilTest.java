/*
 * Makes two day folders under readingplans/audio in the current root and backdates one by thirty
 * days. It then runs checkAndDeleteAudioCaches and checks that the old day and its emptied parent
 * are gone while the recent day stays.
 */
package quabevio.melvovio.audio.readingplans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvovio.bible.util.FileSystemUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioReadingPlansUtilTest {

    @Test
    public void oldHeaderDaysArePrunedAndRecentOnesKept() throws Exception {
        File root = new File(FileSystemUtil.getInstance().getCurrentRootPath() + "/readingplans/audio");
        File oldDay = new File(root, "7/1");
        File newDay = new File(root, "8/2");
        assertTrue(oldDay.mkdirs());
        assertTrue(newDay.mkdirs());
        assertTrue(new File(oldDay, "a.wav").createNewFile());
        // The time is set after a.wav is created, because adding a file updates the folder's
        // modified time.
        oldDay.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));

        AudioReadingPlansUtil.getInstance().checkAndDeleteAudioCaches();

        assertFalse(oldDay.exists());
        // Folder "7" held only the old day, so it is removed too once it is empty.
        assertFalse(new File(root, "7").exists());
        assertTrue(newDay.exists());
    }
}
