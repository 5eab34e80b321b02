package quabevio.melvovio.fragments.drawer.models

/**
 * One entry of a drawer sub list not built yet: the id of its core object and the call that builds its
 * DrawerSubItem (null when it should not be shown), run when the list pages it in.
 */
class FetchDrawerSubItem(
    val objectId: Long,
    val fetchSubItem: () -> DrawerSubItem?
)
