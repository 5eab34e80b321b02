package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

class ItemContentTypeFunction(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still indexes the list, so an out-of-range index throws.
        items[index]
        // No content type is assigned to any item
        return null
    }
}
