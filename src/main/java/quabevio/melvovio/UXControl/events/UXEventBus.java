package quabevio.melvovio.UXControl.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for UI events: orientation changes, drawer and toolbar requests. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class UXEventBus {

    private static final EventBus sDefault = new EventBus();

    private UXEventBus() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
