package quabevio.melvovio.store.events

/**
 * Asks open store screens to reload (posted on EventBusStore after purchases are restored).
 */
class RequestReloadEvent
