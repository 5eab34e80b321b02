package quabevio.melvovio.messaging;

import quabevio.melvovio.relatedcontent.util.ObserverHub;

/** A request about one download (uid), with the hub that replies go to and who sent it. */
public class ActionMessage {
    public final ActionType type;
    public final ObserverHub replyTo;
    public final long uid;
    public final String sender;

    public ActionMessage(ActionType type, ObserverHub replyTo, long uid, String sender) {
        this.type = type;
        this.replyTo = replyTo;
        this.uid = uid;
        this.sender = sender;
    }
}
