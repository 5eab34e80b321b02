package quabevio.melvovio.fragments.annotations.views.common

/**
 * Maps a list index to the key produced by [key] for the item at that index.
 */
class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) {
    /**
     * An index outside items throws IndexOutOfBoundsException. Null entries are passed to key
     * unchanged.
     */
    operator fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
