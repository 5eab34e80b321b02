/*
 * Turns a key function that takes an item into one that takes an index, by reading the item at
 * that index from the captured list.
 */
package quabevio.melvovio.fragments.library.views.common

class SearchContentGridKey(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
