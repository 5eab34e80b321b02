/*
 * Supplies a key function that maps every item, whatever its value, to null.
 */
package quabevio.melvovio.fragments.study.views

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
