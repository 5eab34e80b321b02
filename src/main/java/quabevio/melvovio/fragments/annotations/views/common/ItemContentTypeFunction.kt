/*
 * Adapts an item-based contentType to indices by passing items[index] to it; out-of-range indices
 * throw.
 */
package quabevio.melvovio.fragments.annotations.views.common

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
