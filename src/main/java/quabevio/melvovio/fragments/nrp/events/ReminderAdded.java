package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a reminder was added to a reading plan.
 */
public class ReminderAdded {
}
