/*
 * Checks the index against items, then returns null, so all rows share one content type.
 */
package quabevio.melvovio.fragments.library.views.common

class LibraryItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
