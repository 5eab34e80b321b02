/*
 * A per-item function that returns null for every argument it receives.
 */
package quabevio.melvovio.fragments.annotations.views.common

object NullItemLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
