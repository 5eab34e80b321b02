package quabevio.melvovio.messaging;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/** The app's download message bus: observers attached per message type receive what is sent. */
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

    /** Delivers the message to the observers of every type that watch its download. */
    public void send(ActionMessage message) {
        List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (this) {
            for (MessageType type : observers.keySet()) {
                for (StatusObserver observer : observers.get(type)) {
                    targets.add(new Object[]{type, observer});
                }
            }
        }
        for (Object[] target : targets) {
            ((StatusObserver) target[1]).update((MessageType) target[0], message);
        }
    }
}
