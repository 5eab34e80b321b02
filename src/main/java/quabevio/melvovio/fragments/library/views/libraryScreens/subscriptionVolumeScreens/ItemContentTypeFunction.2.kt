package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * p1 must be below items.size; the item is looked up before contentType runs.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])

}
