package quabevio.melvovio.fragments.library.events.navigate

/**
 * Asks the library's host to open the store.
 */
class OpenStore
