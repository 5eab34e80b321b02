package quabevio.melvovio.fragments.drawer.events

import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum

/**
 * Posted on the UX event bus to (re)load a drawer sub list: which list, its sort, and the tag, category and
 * highlighter it is filtered by (null for no filter).
 */
class DrawerSubListQuerySet(
    val drawerType: DrawerItemsEnum,
    val sortBy: Long,
    val tagId: Long? = null,
    val categoryId: Long? = null,
    val highlighterId: Long? = null
)
