/*
 * Function object that ignores its argument and always returns null as the key.
 */
package quabevio.melvovio.store.views

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(any: Any?): Any? = null
}
