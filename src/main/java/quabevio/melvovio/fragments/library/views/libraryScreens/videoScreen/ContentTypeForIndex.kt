package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem as LibraryVideoItem

/**
 * Maps a grid index to the content type of the item at that index.
 */
class ContentTypeForIndex(private val contentType : (LibraryVideoItem?) -> Any?, private val items : List<LibraryVideoItem?>) : (Int) -> Any? {
    /**
     * index must lie within items; null entries reach contentType unchanged.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
