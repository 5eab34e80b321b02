package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem as LibraryVideoItem

/**
 * Maps a grid index to the key of the item at that index.
 */
class KeyForIndex(private val key : (LibraryVideoItem?) -> Any, private val items : List<LibraryVideoItem?>) : (Int) -> Any {
    /**
     * index must lie within items; null entries reach key unchanged.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
