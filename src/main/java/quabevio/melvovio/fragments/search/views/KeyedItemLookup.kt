package quabevio.melvovio.fragments.search.views

/**
 * itemsIndexed 的 key 查找
 *
 * 类型：Function1<Integer, Object>
 */
class KeyedItemLookup(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * The key function receives both the index and its item; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
