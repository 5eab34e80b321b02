/*
 * Turns a key function of index and item into one that takes only a list index.
 */
package quabevio.melvovio.fragments.search.views

internal class IndexedItemKey(private val key: (Int, Any) -> Any, private val items: List<Any>) :
    (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
