/*
 * Adapts a per-item key function into one that takes an index into the given list.
 */
package quabevio.melvovio.fragments.annotations.views.common

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(
            items[index]
        )
    }
}
