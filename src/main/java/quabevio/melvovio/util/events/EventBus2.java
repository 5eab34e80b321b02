package quabevio.melvovio.util.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide default bus under the name the screens use: events posted on
 * EventBus.getDefault() (the unbundle result, file scans, banners) reach its subscribers.
 */
public class EventBus2 {

    private EventBus2() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
