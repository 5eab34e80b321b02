/*
 * Binds one filter and a state model into a no-argument function that marks that filter as
 * selected when invoked.
 */
package quabevio.melvovio.fragments.search.views

import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import unnamed.SearchFilterRecord

internal class SelectFilterAction(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val filter: SearchFilterRecord,
) : Function0<Unit> {
    override fun invoke() {
        rangeStateModel.onFilterSelected(filter)
    }
}
