package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

/**
 * An out-of-range p1 still throws, since the item is read first.
 */
class VolumesListContentTypeFunction(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // The item is only looked up; every item has a null content type.
        items[p1]
        return null
    }
}
