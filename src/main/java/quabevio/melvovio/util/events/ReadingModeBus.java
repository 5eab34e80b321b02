package quabevio.melvovio.util.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for reading-mode (day, night, sepia, black) changes. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class ReadingModeBus {

    private static final EventBus sDefault = new EventBus();

    private ReadingModeBus() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
