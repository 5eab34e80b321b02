package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

// This is used as the key for indexed items in a LazyColumn in the notifications screen.
class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Passes the item at index to key; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
