package quabevio.melvovio.audio.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for audio playback and download events. Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusAudio {

    private static final EventBus sDefault = new EventBus();

    private EventBusAudio() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
