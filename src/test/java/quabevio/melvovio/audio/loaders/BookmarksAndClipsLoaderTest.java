/*
 * Creates one audio annotation on product 88297 through AudioUtil, loads that product's bookmarks
 * and clips, expects exactly that one entry, and deletes the annotation afterwards.
 */
package quabevio.melvovio.audio.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import quabevio.melvovio.audio.data.AudioBookmarkData;
import quabevio.melvovio.audio.util.AudioUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AnnotationManager;
import unnamed.AudioLocation;
import unnamed.ManagedTableRecord;

/** A bookmark made on the player (its ribbon) is listed under Bookmarks and clips. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksAndClipsLoaderTest {

    @Test
    public void theRibbonsBookmarkIsListed() {
        long product = 88297L;
        // The annotation is made on the same product the loader is later given, so the list can
        // include it.
        ManagedTableRecord bookmark = AudioUtil.INSTANCE.createAudioAnnotation(new AudioLocation(product, 1L, 500L), "Player");
        assertNotNull(bookmark);
        try {
            // the list's default sort (newest first), as BookmarksAndClipsFragment loads it
            List<AudioBookmarkData> list = new BookmarksAndClipsLoader(RuntimeEnvironment.getApplication(), product, 4).loadInBackground();
            // Exactly one entry also shows that no other annotation on this product is left over
            // from other tests.
            assertEquals(1, list.size());
        } finally {
            // Deleting in finally keeps later runs at a count of one even when the assert fails.
            AnnotationManager.getInstance().GetManagedDataContext().deleteObject(bookmark);
        }
    }
}
