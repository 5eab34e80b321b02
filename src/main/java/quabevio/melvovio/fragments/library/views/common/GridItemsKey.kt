/*
 * Turns an item-based key function into an index-based one by applying key to items[index]. The
 * index must lie within items.
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

internal class GridItemsKey(
    private val key: (Any) -> Any,
    private val items: List<ILibraryItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
