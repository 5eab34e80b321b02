package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * p1 must be below items.size; the key is computed on every call.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])

}
