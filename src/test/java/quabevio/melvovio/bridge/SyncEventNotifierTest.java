package quabevio.melvovio.bridge;

import static org.junit.Assert.assertEquals;

import android.database.ContentObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otFoundation.application.otNotificationCenter;

/**
 * A finished sync reaches the screens' observers: at once while a screen is in front, and when the
 * next screen resumes if it finished while none was; an unregistered observer hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncEventNotifierTest {

    static class CountingObserver extends ContentObserver {
        int changes;

        CountingObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            changes++;
        }
    }

    private static void syncFinished() {
        otNotificationCenter.Instance().PostNotification(null, "ManagedDataSyncClientFinishedSync");
    }

    @Test
    public void finishedSyncReachesObserversWhenAScreenIsInFront() {
        CountingObserver observer = new CountingObserver();
        SyncEventNotifier.registerObserver(observer);

        // No screen in front: the change waits for the next one.
        syncFinished();
        assertEquals(0, observer.changes);
        SyncEventNotifier.activityResumed();
        assertEquals(1, observer.changes);

        // A screen in front hears it at once; other notifications are not syncs.
        syncFinished();
        assertEquals(2, observer.changes);
        otNotificationCenter.Instance().PostNotification(null, "LoginSuccess");
        assertEquals(2, observer.changes);

        SyncEventNotifier.unregisterObserver(observer);
        syncFinished();
        assertEquals(2, observer.changes);
        SyncEventNotifier.activityPaused();
    }
}
