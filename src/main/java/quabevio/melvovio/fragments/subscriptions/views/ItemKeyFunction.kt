package quabevio.melvovio.fragments.subscriptions.views

// Varpar vísi yfir í lykil hlutarins á þeim stað.
class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any
    {
        return key(items[index])
    }
}
