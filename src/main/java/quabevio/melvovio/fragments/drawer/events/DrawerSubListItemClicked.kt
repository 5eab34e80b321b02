package quabevio.melvovio.fragments.drawer.events

/**
 * Posted on the drawer's event bus when an item of a drawer sub list was tapped: a history event, an
 * annotation category or an annotation.
 */
class DrawerSubListItemClicked(val item: Any)
