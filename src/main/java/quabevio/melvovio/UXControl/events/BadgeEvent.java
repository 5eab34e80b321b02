package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus when the unread message count changes: whether the drawer's badge shows
 * and the count it shows.
 */
public class BadgeEvent {
    public final boolean visible;
    public final String unread;

    public BadgeEvent(boolean visible, String unread) {
        this.visible = visible;
        this.unread = unread;
    }
}
