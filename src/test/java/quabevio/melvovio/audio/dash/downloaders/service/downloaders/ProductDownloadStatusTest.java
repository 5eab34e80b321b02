/*
 * Checks that ProductDownloadStatus keeps per-track progress by product id, so a fresh instance
 * for the same id reads back what an earlier one added.
 */
package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDownloadStatusTest {

    @Test
    public void progressIsKeptForTheNextStatusOfTheProduct() {
        ProductDownloadStatus status = new ProductDownloadStatus(4242L);
        status.add(1L, true, 1000L);
        // Track 2 is unfinished, so it adds bytes but no track: the totals become 1 track and 1000
        // + 250 = 1250 bytes.
        status.add(2L, false, 250L);

        ProductDownloadStatus reread = new ProductDownloadStatus(4242L);
        assertEquals(1L, reread.tracksDownloaded());
        assertEquals(1250L, reread.bytesDownloaded());
        assertTrue(reread.get(1L).first);
        assertFalse(reread.get(3L).first);

        // The removal is saved too, so another new instance sees zero finished tracks.
        reread.remove(1L);
        assertEquals(0L, new ProductDownloadStatus(4242L).tracksDownloaded());
    }
}
