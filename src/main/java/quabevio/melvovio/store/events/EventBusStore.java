package quabevio.melvovio.store.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for store events. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusStore {

    private static final EventBus sDefault = new EventBus();

    private EventBusStore() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
