package quabevio.melvovio.fragments.split.events

/**
 * Asks the split window's tabs to go back to their first screen.
 */
open class PopToRootEvent
