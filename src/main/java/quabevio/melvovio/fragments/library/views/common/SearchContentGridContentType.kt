/*
 * Turns a content-type function that takes an item into one that takes an index, by first reading
 * the item at that index from the captured list.
 */
package quabevio.melvovio.fragments.library.views.common

class SearchContentGridContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
