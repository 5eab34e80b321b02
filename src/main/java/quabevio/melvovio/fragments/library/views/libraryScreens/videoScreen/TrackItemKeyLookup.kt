/*
 * Wraps a key function taking index and item so a lazy list can ask for keys by index alone.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem

class TrackItemKeyLookup(
    private val key: (Int, TrackItem) -> Any,
    private val items: List<TrackItem>) : Function1<Int, Any> {

    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
