/*
 * Adapts a two-argument key function into an index-only key lookup over a fixed list.
 */
package quabevio.melvovio.fragments.compareBibles.views

class IndexedItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
