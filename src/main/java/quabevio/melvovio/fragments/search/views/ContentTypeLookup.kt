package quabevio.melvovio.fragments.search.views

/**
 * itemsIndexed 的 contentType 查找（始终为 null）
 *
 * 类型：Function1<Integer, Any>
 */
class ContentTypeLookup(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reading the item still throws on a bad index; the result is always null, so every row
        // shares one content type.
        items[index]
        return null
    }
}
