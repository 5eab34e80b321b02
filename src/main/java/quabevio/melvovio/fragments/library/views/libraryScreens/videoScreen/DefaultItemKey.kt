package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

/**
 * Default per-item lambda of the grid that yields no value for any item.
 */
object DefaultItemKey : (Any?) -> Any? {
    /**
     * Returns null for every item, including null items.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
