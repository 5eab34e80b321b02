/*
 * Looks up items[index] and returns key applied to it, adapting an item key function to indices.
 */
package quabevio.melvovio.fragments.annotations.views.common

class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
): (Int) -> Any {

    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
