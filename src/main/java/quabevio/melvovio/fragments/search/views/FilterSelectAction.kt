/*
 * Zero-argument callback that tells the range state model this filter was chosen, handing the
 * stored record to onFilterSelected on each call.
 */
package quabevio.melvovio.fragments.search.views

import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import unnamed.SearchFilterRecord

/**
 * 筛选选择回调
 *
 * 类型：Function0 (无参)
 */
class FilterSelectAction(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val filter: SearchFilterRecord
) : Function0<Unit> {
    override fun invoke(): Unit {
        rangeStateModel.onFilterSelected(filter)
    }
}
