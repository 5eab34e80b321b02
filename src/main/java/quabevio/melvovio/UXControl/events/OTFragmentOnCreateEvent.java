package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus when a legacy fragment (OTFragment, OTListFragment) is created or destroyed.
 */
public class OTFragmentOnCreateEvent {
}
