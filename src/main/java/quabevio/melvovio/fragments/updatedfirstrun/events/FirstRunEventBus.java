package quabevio.melvovio.fragments.updatedfirstrun.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for first-run screen events (continue, skip, back, agree). Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class FirstRunEventBus {

    private static final EventBus sDefault = new EventBus();

    private FirstRunEventBus() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
