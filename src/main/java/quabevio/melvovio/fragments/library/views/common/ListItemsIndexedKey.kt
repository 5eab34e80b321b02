/*
 * Adapts a key function of index and item to the index-only form, calling key(index,
 * items[index]). Unlike the default key, its result is non-null.
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

internal class ListItemsIndexedKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<ILibraryItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
