package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * No content type is assigned to any item.
     */
    constructor(items: List<*>) : this({ null }, items)

    override fun invoke(index: Int): Any? {
        // Still indexes the list, so an out-of-range index throws; the item is looked up before
        // contentType runs.
        return contentType(items[index])
    }
}
