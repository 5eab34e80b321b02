/*
 * Builds a row key by passing the index and items[index] to the supplied key function.
 */
package quabevio.melvovio.fragments.library.views.common

class LibraryProductKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
