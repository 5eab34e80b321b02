package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

class ItemKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Key from the item alone (items(list, key) form); the index is not passed on.
     */
    constructor(key: (Any?) -> Any, items: List<Any?>) : this({ _, item -> key(item) }, items)

    /**
     * An index outside items throws. key receives both the index and the item.
     */
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
