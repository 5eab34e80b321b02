package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

class ItemKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws. key receives both the index and the item.
     */
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
