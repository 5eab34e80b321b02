package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

// This is used as the contentType for indexed items in a LazyColumn in the notifications screen.
class IndexedItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Returns null for every index, so all items share one content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
