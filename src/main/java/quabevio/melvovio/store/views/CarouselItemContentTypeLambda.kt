package quabevio.melvovio.store.views

/**
 * A class that implements the contentType parameter of the
 * itemsIndexed extension in a lazy list.
 */
internal class CarouselItemContentTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Returns null for every index, so all items share one content type for composition reuse.
     */
    override fun invoke(i: Int): Any? {
        val item = items[i]
        return null
    }
}
