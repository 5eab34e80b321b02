package quabevio.melvovio.fragments.drawer

/**
 * Posted on the drawer event bus when the side drawer has opened.
 */
class DrawerWasOpened
