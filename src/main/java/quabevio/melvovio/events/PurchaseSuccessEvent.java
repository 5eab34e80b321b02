package quabevio.melvovio.events;

/**
 * Posted when a store purchase has gone through; screens showing prices refresh them.
 */
public class PurchaseSuccessEvent {
}
