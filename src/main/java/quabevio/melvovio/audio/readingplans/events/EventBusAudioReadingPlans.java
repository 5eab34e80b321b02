package quabevio.melvovio.audio.readingplans.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Bus for the events of audio reading-plan days (starting, finished). Its own bus, apart from EventBus.getDefault(), so events posted here reach only its subscribers.
 */
public class EventBusAudioReadingPlans {

    private static final EventBus sDefault = new EventBus();

    private EventBusAudioReadingPlans() {
    }

    public static EventBus getDefault() {
        return sDefault;
    }
}
