package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a reading plan's goal was set.
 */
public class GoalSet {
}
