package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The queue tells the sync manager of a finished sync without holding its own lock: the manager's handler waits
 * for the manager's lock, and meanwhile a thread holding that lock (as the manager's started-sync handler does)
 * can still count the queue's active syncs.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncQueueServiceTest {
    @Test
    public void finishedSyncIsPostedOutsideTheQueueLock() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        SyncManager manager = SyncManager.getInstance();
        CountDownLatch finishing = new CountDownLatch(1);
        CountDownLatch managerLocked = new CountDownLatch(1);
        ManagedDataSyncBase dataSet = new ManagedDataSyncBase("syncQueueServiceTest", "Sync queue service test") {
            public NotificationTableRegistry GetDataModel() { return null; }
            public int GetExpectedVersion() { return 0; }
            @Override public boolean ShouldSyncNow() { return true; }
            @Override public ManagedDataSyncClient GetSyncClient() { return new ManagedDataSyncClient(); }
            // the queue waits here for the sync to end; it ends once the test holds the manager's lock
            @Override public void BlockWhileSyncInProgress(int timeOutMs) {
                finishing.countDown();
                try { managerLocked.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
        };
        SyncQueueService queue = new SyncQueueService();
        try {
            queue.StartServiceLoop();
            queue.enqueue(dataSet);
            assertTrue(finishing.await(10, TimeUnit.SECONDS));
            Thread counter = new Thread(queue::countActiveSyncs);
            synchronized (manager.lock) {
                managerLocked.countDown();
                // the finished notification reaches the manager, whose handler waits for its lock
                for (int i = 0; i < 200 && queue.mServiceThread.getState() != Thread.State.BLOCKED; i++) {
                    Thread.sleep(50);
                }
                counter.start();
                counter.join(5000);
                assertFalse(counter.isAlive());
            }
        } finally {
            queue.RequestCancelAndWait(1000);
        }
    }

    @Test
    public void dataSetQueuedWhilePausedWaitsAfterResume() {
        ManagedDataSyncBase dataSet = new ManagedDataSyncBase("syncQueueServiceResumeTest", "Sync queue service resume test") {
            public NotificationTableRegistry GetDataModel() { return null; }
            public int GetExpectedVersion() { return 0; }
            @Override public boolean ShouldSyncNow() { return true; }
        };
        SyncQueueService queue = new SyncQueueService();
        queue.pause();
        queue.enqueue(dataSet);
        queue.resume();
        assertEquals(1, queue.countPendingSyncs());
    }
}
