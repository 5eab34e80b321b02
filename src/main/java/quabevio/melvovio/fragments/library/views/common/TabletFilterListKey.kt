/*
 * Turns a two-argument key function into a per-index key by passing the index and items[index].
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.LibraryFilter

class TabletFilterListKey(
    private val key: (Int, LibraryFilter) -> Any,
    private val items: List<LibraryFilter>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(index, items[index])
}
