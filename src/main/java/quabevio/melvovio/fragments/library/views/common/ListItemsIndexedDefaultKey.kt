/*
 * Returns a null key for every index of items.
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

internal class ListItemsIndexedDefaultKey(private val items: List<ILibraryItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The result is discarded, but the lookup still runs, so an index outside items fails here
        // before null is returned.
        items[index]
        return null
    }
}
