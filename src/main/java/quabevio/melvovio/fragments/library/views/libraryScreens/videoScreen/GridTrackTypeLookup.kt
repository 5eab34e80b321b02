package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem

class GridTrackTypeLookup(private val items: List<TrackItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The item is only read; no content type is used
        items[index]
        // A null content type puts every grid item in one shared type.
        return null
    }
}
