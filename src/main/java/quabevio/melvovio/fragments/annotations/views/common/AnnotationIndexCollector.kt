/*
 * Flow collector that makes the overview model load more annotation items on every value it
 * receives.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class AnnotationIndexCollector(
    private val overviewModel: AnnotationOverviewStateModel,
    private val indexesToLoad: State<Int>
) : FlowCollector<Int> {
    /**
     * Passes the state's value as read at this moment; the emitted value itself is not used.
     */
    override suspend fun emit(value: Int) {
        overviewModel.loadMoreAnnotationItems(indexesToLoad.value)
    }
}
