/*
 * Builds an index's key by passing both the index and its item to key.
 */
package quabevio.melvovio.fragments.annotations.views.common

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
