package quabevio.melvovio.fragments.library.views.common

// Maps a grid index to the content type of the item at that position.
class ItemContentTypeProvider(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Unlike keys, a null content type is allowed here.
        return contentType.invoke(items[index])
    }
}
