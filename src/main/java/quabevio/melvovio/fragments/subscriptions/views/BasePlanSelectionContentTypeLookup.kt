/*
 * Returns the content type for the base plan at a list index by applying the supplied function;
 * out-of-range indexes throw.
 */
package quabevio.melvovio.fragments.subscriptions.views

import quabevio.melvovio.fragments.subscriptions.data.BasePlan

class BasePlanSelectionContentTypeLookup(
    private val contentType: ((basePlan: BasePlan) -> Any),
    private val items: List<BasePlan>
) : (Int) -> Any {
    override fun  invoke(index: Int): Any {
        val basePlan = items[index]
        return contentType(basePlan)
    }
}
