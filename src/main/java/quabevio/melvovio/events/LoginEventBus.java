package quabevio.melvovio.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for sign-in and sign-out events. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class LoginEventBus {

    private static final EventBus sDefault = new EventBus();

    private LoginEventBus() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
