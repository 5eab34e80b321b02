package quabevio.melvovio.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import example.store.StoreServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;

/**
 * The first run's scan queues the chosen products that the library lacks and waits for them; a product whose
 * download ends without installing it (the store has no book for it) ends the wait, and the scan finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryAndDownloadTest {

    @Test
    public void aProductTheStoreCannotDeliverEndsTheScan() throws Exception {
        StoreServer store = new StoreServer(0, new File("stubs/example/store/files"));
        String setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        FirstRunUtil.storeProducts(new long[] {910058L});
        ScanLibraryAndDownload task = new ScanLibraryAndDownload();
        Thread scan = new Thread(() -> task.doInBackground());
        scan.setDaemon(true);
        try {
            scan.start();
            for (int i = 0; i < 200 && scan.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            assertFalse(scan.isAlive());
        } finally {
            store.stop();
            if (setting == null) System.clearProperty("store.server");
            else System.setProperty("store.server", setting);
        }
    }
}
