package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem

class TrackItemTypeLookup(private val items: List<TrackItem>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // The item is only read; no content type is used
        items[p1]
        // A null content type puts every item in one shared type.
        return null
    }
}
