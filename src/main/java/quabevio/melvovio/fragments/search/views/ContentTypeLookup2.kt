package quabevio.melvovio.fragments.search.views

/**
 * itemsIndexed 的 contentType 查找 (第二实例，始终为 null)
 *
 * 类型：Function1<Integer, Any>
 */
class ContentTypeLookup2(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The item read keeps the bounds check; null is returned for every index.
        items[index]
        return null
    }
}
