/*
 * Returns the list key for the base plan at an index by applying the supplied key function;
 * out-of-range indexes throw.
 */
package quabevio.melvovio.fragments.subscriptions.views

import quabevio.melvovio.fragments.subscriptions.data.BasePlan

class BasePlanSelectionKeyLookup(
    private val key: ((basePlan: BasePlan) -> Any),
    private val items: List<BasePlan>
) : (Int) -> Any {
    override fun  invoke(index: Int): Any {
        val basePlan = items[index]
        return key(basePlan)
    }
}
