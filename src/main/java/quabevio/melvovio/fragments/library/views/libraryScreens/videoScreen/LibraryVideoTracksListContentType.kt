package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem as LibraryVideoItem

class LibraryVideoTracksListContentType(
    private val items: List<LibraryVideoItem>
) : (Int) -> Any? {
    // The items share a single, unspecified content type.
    override fun invoke(index: Int): Any? {
        // The lookup still throws on an out-of-range index.
        items[index]
        return null
    }
}
