package quabevio.melvovio.events;

/**
 * Posted when StoreUpdatesManager has rebuilt its list of products with updates.
 */
public class StoreUpdatesChanged {
}
