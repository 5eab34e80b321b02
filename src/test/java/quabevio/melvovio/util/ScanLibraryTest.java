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
 * The library scan queues the first run's products that the library lacks and waits for them; a product whose
 * download ends without installing it (the store has no book for it) ends the wait, and the scan completes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryTest {

    @Test
    public void aProductTheStoreCannotDeliverEndsTheScan() throws Exception {
        StoreServer store = new StoreServer(0, new File("stubs/example/store/files"));
        String setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        FirstRunUtil.storeProducts(new long[] {910057L});
        Thread scan = new Thread(() -> new ScanLibrary.Scan().doInBackground((UnBundleService.UnBundleFinishedEvent) null));
        scan.setDaemon(true);
        try {
            scan.start();
            for (int i = 0; i < 200 && scan.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            assertFalse(scan.isAlive());
            assertTrue(ScanLibrary.filescan_complete);
        } finally {
            store.stop();
            if (setting == null) System.clearProperty("store.server");
            else System.setProperty("store.server", setting);
        }
    }
}
