package quabevio.melvovio.messaging;

import quabevio.melvovio.relatedcontent.util.ObserverHub;

/** Watches the messages about one download (uid) and hands them to a hub. */
public class StatusObserver {
    public final long uid;
    private final ObserverHub hub;

    public StatusObserver(long uid, ObserverHub hub) {
        this.uid = uid;
        this.hub = hub;
    }

    /** Passes the message on when it is about this observer's download. */
    public void update(MessageType type, ActionMessage message) {
        if (message.uid == uid && hub != null) {
            hub.receive(type, message);
        }
    }
}
