package quabevio.melvovio.fragments.library.views.common

// Maps a grid index to the key of the item at that position.
class ItemKeyProvider(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    /**
     * Throws for an index outside items; key must never return null.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
