/*
 * Turns a function that gives the content type of an item into a lookup by list index.
 */
package quabevio.melvovio.store.views

class ItemContentTypeAt(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
