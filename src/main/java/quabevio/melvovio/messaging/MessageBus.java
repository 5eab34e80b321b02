package quabevio.melvovio.messaging;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The app's download message bus: observers attach per message type and receive the messages of
 * that type about their download.
 */
public class MessageBus {
    private final EnumMap<MessageType, List<StatusObserver>> observers = new EnumMap<MessageType, List<StatusObserver>>(MessageType.class);

    public synchronized void attach(StatusObserver observer, MessageType type) {
        List<StatusObserver> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<StatusObserver>();
            observers.put(type, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** A CHECK asks for the download's state, so it goes to the observers of the display status. */
    public void send(ActionMessage message) {
        if (message.type == ActionType.CHECK) {
            deliver(MessageType.DOWNLOAD_DISPLAY_STATUS, message);
        }
    }

    private void deliver(MessageType type, ActionMessage message) {
        List<StatusObserver> targets;
        synchronized (this) {
            List<StatusObserver> list = observers.get(type);
            targets = list == null ? new ArrayList<StatusObserver>() : new ArrayList<StatusObserver>(list);
        }
        for (StatusObserver observer : targets) {
            observer.update(type, message);
        }
    }
}
