package quabevio.melvovio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * QueuedWork for the tests (robolectric.properties names it): a shared-preferences write that QueuedWork would hand to
 * its looper runs on the writing thread. Robolectric's reset after each test empties QueuedWork's list and the looper's
 * queue, so a commit() queued behind another write when a test ended waited for ever, here while holding
 * AndroidDeviceDelegate's lock: every later test that asks for the device id then hung. Each preferences file still
 * writes under its own lock, and only the newest state of it.
 */
@Implements(className = "android.app.QueuedWork", isInAndroidSdk = false)
public class ShadowInlineQueuedWork {

    @Implementation
    protected static void queue(Runnable work, boolean shouldDelay) {
        work.run();
    }
}
