/*
 * Checks that posting stays correct when a name's token list shrinks while one of its tokens is
 * posting. A token with no listener sits between two counters, and while it posts, the counter
 * before it unregisters. Each later post must still reach the counter after it.
 */
package core.otFoundation.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ItemList;
import unnamed.OTBaseObject;

public class otNotificationCenterTest {
    /**
     * Listener that counts its HandleNotification calls, so each test can see how many posts
     * reached it.
     */
    static class Counter extends OTBaseObject {
        int count;

        @Override
        public void HandleNotification(OTBaseObject sender, String name, OTBaseObject info) {
            count++;
        }
    }

    @Test
    public void goneTokenIsRemovedFromItsOwnSlotWhenTheListChangesDuringItsPost() {
        final otNotificationCenter center = new otNotificationCenter();
        final Counter first = new Counter();
        Counter last = new Counter();
        center.RegisterObjectForNotification(first, "Test");
        // A token whose listener is gone; while it posts, first unregisters (as from another thread).
        ((ItemList) center.mTokenDictionary.getValue("Test")).add(new otNotificationToken(null) {
            // Removes the entry ahead of this token while the post loop is running, so every later
            // entry moves down one place.
            @Override
            public boolean PostNotification(OTBaseObject sender, String name, OTBaseObject info) {
                center.UnregisterObjectForNotification(first, name);
                return super.PostNotification(sender, name, info);
            }
        });
        center.RegisterObjectForNotification(last, "Test");

        // The first post reaches first before the token removes it, then reaches last.
        center.PostNotification(null, "Test");
        center.PostNotification(null, "Test");

        // first is counted once, so it drops out after its unregistration.
        assertEquals(1, first.count);
        // last is counted on both posts, so the shift neither skipped it nor removed it in place
        // of the listener-less token.
        assertEquals(2, last.count);
    }
}
