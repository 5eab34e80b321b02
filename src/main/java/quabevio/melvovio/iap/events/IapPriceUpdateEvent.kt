package quabevio.melvovio.iap.events

/**
 * New store prices have arrived: product id (as text) to formatted price. Screens showing prices
 * refresh on it; null data means "read the price tracker again".
 */
class IapPriceUpdateEvent(val data: Map<String, String>?)
