/*
 * Turns a key function that takes both index and item into a lookup by index alone, reading the
 * item from the list.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem

class GridTrackKeyLookup(
    private val key: (Int, TrackItem) -> Any,
    private val items: List<TrackItem>) : Function1<Int, Any> {

    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
