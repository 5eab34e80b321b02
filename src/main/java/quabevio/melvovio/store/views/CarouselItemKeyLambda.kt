package quabevio.melvovio.store.views

/**
 * A class that implements the key parameter of the itemsIndexed extension
 * in a lazy list.
 */
internal class CarouselItemKeyLambda(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Builds the key from the index and the item at that index, so i must lie within items.
     */
    override fun invoke(i: Int): Any? = key(i, items[i])
}
