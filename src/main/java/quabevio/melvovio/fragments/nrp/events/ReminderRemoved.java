package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when the reminder with this id was removed.
 */
public class ReminderRemoved {
    public final long reminderId;

    public ReminderRemoved(long reminderId) {
        this.reminderId = reminderId;
    }
}
