/*
 * Turns a list index into the content type of the item at that position.
 */
package quabevio.melvovio.fragments.study.views

class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
