package quabevio.melvovio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.melvovio.bible.services.UnBundleService;

import example.store.StoreServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;

/**
 * The library scans (the library's and the first run's) queue the first run's products that the library lacks and
 * wait for them; a product whose download ends without installing it (the store has no book for it) ends the wait,
 * and the scan completes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryTest {

    @Test
    public void aProductTheStoreCannotDeliverEndsTheScan() throws Exception {
        assertFalse(stillScanning(910057L, () -> new ScanLibrary.Scan().doInBackground((UnBundleService.UnBundleFinishedEvent) null)));
        assertTrue(ScanLibrary.filescan_complete);
    }

    @Test
    public void aProductTheStoreCannotDeliverEndsTheFirstRunScan() throws Exception {
        ScanLibraryAndDownload task = new ScanLibraryAndDownload();
        assertFalse(stillScanning(910058L, () -> task.doInBackground()));
    }

    /** Stores the product as the first run's choice and runs the scan, with the store stand-in serving; true if it
     * still runs after 20 s. */
    private static boolean stillScanning(long product, Runnable scanning) throws Exception {
        StoreServer store = new StoreServer(0, new File("stubs/example/store/files"));
        String setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        FirstRunUtil.storeProducts(new long[] {product});
        Thread scan = new Thread(scanning);
        scan.setDaemon(true);
        try {
            scan.start();
            for (int i = 0; i < 200 && scan.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            return scan.isAlive();
        } finally {
            store.stop();
            if (setting == null) System.clearProperty("store.server");
            else System.setProperty("store.server", setting);
        }
    }
}
