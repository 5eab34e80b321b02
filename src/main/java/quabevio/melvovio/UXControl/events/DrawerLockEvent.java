package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus by DisplayMapping.setScrollState: the drawer stays locked while the text
 * is scrolling.
 */
public class DrawerLockEvent {

    private final boolean mLocked;

    public DrawerLockEvent(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }
}
