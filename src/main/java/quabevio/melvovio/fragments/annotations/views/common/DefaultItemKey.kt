/*
 * Key function that returns null for every item, whatever its value.
 */
package quabevio.melvovio.fragments.annotations.views.common

object DefaultItemKey: (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
