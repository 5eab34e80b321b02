/*
 * Turns a function that gives the key of an item into a lookup by list index.
 */
package quabevio.melvovio.store.views

class ItemKeyAt(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
