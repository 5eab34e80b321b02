/*
 * Adapts an item-based content-type function to the index-based form a lazy grid asks for,
 * returning contentType(items[index]).
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

internal class GridItemsContentType(
    private val contentType: (Any) -> Any,
    private val items: List<ILibraryItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
