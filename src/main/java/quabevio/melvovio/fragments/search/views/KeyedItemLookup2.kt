package quabevio.melvovio.fragments.search.views

/**
 * itemsIndexed 的 key 查找 (第二实例)
 *
 * 类型：Function1<Integer, Object>
 */
class KeyedItemLookup2(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Same rule as the first lookup: index and item go to the key function, and a bad index
     * throws.
     */
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
