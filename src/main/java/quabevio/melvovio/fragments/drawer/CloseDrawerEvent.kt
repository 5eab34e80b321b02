package quabevio.melvovio.fragments.drawer

/**
 * Posted on the UX event bus to close the side drawer (DrawerFragment2 closes it).
 */
class CloseDrawerEvent
