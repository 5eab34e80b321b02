package quabevio.melvovio.fragments.nrp.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for reading plan events (plans created, changed, progress). Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusRP {

    private static final EventBus sDefault = new EventBus();

    private EventBusRP() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
