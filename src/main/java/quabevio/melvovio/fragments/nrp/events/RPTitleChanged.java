package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a reading plan was renamed.
 */
public class RPTitleChanged {
}
