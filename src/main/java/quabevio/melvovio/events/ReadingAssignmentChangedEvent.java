package quabevio.melvovio.events;

/**
 * Posted (sticky) when the user ticks or unticks a reading-plan assignment, so the day lists
 * reload their counts.
 */
public class ReadingAssignmentChangedEvent {
}
