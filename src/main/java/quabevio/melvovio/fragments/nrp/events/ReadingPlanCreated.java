package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a reading plan was created.
 */
public class ReadingPlanCreated {
}
