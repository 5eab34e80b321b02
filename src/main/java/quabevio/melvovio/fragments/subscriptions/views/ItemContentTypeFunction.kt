package quabevio.melvovio.fragments.subscriptions.views

// Varpar vísi yfir í efnistegund hlutarins á þeim stað.
class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws, and the lambda may still return null.
     */
    override fun invoke(index: Int): Any?
    {
        return contentType(items[index])
    }
}
