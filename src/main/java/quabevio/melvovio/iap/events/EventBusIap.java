package quabevio.melvovio.iap.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for in-app purchase events. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusIap {

    private static final EventBus sDefault = new EventBus();

    private EventBusIap() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
