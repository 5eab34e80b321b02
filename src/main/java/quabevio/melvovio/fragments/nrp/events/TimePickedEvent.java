package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a time was picked for the reminder with this id.
 */
public class TimePickedEvent {
    public final int hour;
    public final int minute;
    public final long reminderId;

    public TimePickedEvent(int hour, int minute, long reminderId) {
        this.hour = hour;
        this.minute = minute;
        this.reminderId = reminderId;
    }
}
