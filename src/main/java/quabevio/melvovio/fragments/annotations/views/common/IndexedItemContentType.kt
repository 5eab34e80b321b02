/*
 * Maps an index to a content type by reading items there; the let block returns null.
 */
package quabevio.melvovio.fragments.annotations.views.common

class IndexedItemContentType(
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let { null }
    }

}
