/*
 * Maps a list index to the content type computed for its item.
 */
package quabevio.melvovio.fragments.annotations.views.common

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) {
    operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
