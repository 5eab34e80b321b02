package quabevio.melvovio.events;

/**
 * Event: a store web page came back to the front. The store activity listens for it.
 */
public class StoreWebFragmentOnResume {
}
