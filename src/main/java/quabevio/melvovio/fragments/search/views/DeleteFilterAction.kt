/*
 * Binds one filter and a state model into a no-argument function that reports that filter as
 * deleted when invoked.
 */
package quabevio.melvovio.fragments.search.views

import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import unnamed.SearchFilterRecord

internal class DeleteFilterAction(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val filter: SearchFilterRecord,
) : Function0<Unit> {
    override fun invoke() {
        rangeStateModel.onFilterDeleted(filter)
    }
}
