package quabevio.melvovio.fragments.library.events.navigate

/**
 * Asks the library's host to open the system's network settings.
 */
class ShowNetworkSettings
