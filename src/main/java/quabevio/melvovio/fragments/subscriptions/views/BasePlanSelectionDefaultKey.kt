/*
 * Ignores its argument and always returns null as the key.
 */
package quabevio.melvovio.fragments.subscriptions.views

object BasePlanSelectionDefaultKey : (Any) -> Any? {
    override fun  invoke(item: Any): Any? {
        return null
    }
}
