/*
 * Returns null as the key for any item, including null.
 */
package quabevio.melvovio.fragments.library.views.common

internal class GridItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
