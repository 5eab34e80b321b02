package quabevio.melvovio.util.keyboard.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for window-size, keyboard and app-restart events between the launcher and other screens.
 */
public class KeyBoardEventBus {

    private static final EventBus sDefault = new EventBus();

    private KeyBoardEventBus() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
