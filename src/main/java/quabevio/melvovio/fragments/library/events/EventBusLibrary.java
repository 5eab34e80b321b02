package quabevio.melvovio.fragments.library.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for library events (documents opened, library reloaded). Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusLibrary {

    private static final EventBus sDefault = new EventBus();

    private EventBusLibrary() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
