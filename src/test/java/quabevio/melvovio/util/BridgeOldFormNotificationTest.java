/*
 * Registers a test screen's bridge for the login-success notification, posts that notification
 * through the core's shared notification centre with a null sender, and checks the screen's
 * old-form handler got the name and the very data object. The screen hands itself to its bridge
 * when the bridge is built.
 */
package quabevio.melvovio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;

/**
 * A screen written against the core's older notification form (otObject sender, char[] name) gets a
 * notification the core posts through its bridge, with the name and the data.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeOldFormNotificationTest {

    static class OldFormScreen implements OTBridgeableObject {
        final OTBridgeObject bridge = new OTBridgeObject(this);
        String lastName;
        otObject lastData;

        @Override
        public OTBridgeObject getCoreBridge() {
            return bridge;
        }

        @Override
        public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
            // The char[] name is turned into a String so it can be compared with the centre's
            // LoginSuccess name.
            lastName = new String(notificationName);
            lastData = notificationData;
        }
    }

    @Test
    public void oldFormScreenGetsPostedNotification() {
        OldFormScreen screen = new OldFormScreen();
        screen.bridge.RegisterForNotification(otNotificationCenter.LoginSuccess);
        otObject data = new otObject();

        otNotificationCenter.Instance().PostNotification(null, otNotificationCenter.LoginSuccess, data);

        assertEquals(otNotificationCenter.LoginSuccess, screen.lastName);
        // Same instance, not just an equal one: the data must arrive unchanged.
        assertSame(data, screen.lastData);
        // The centre is one shared instance, so the registration is undone to keep it from
        // outliving this test.
        screen.bridge.UnregisterForNotification(otNotificationCenter.LoginSuccess);
    }
}
