/*
 * Builds lazy-list keys by index, passing both the index and the item at that index to the
 * caller's key function.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem as LibraryVideoItem

class LibraryVideoTracksListKey(
    private val key: (index: Int, item: LibraryVideoItem) -> Any,
    private val items: List<LibraryVideoItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
