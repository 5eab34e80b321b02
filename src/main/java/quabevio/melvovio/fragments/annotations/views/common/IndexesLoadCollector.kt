/*
 * Collects index emissions and passes them on to the overview model, which loads more annotation
 * items.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

import kotlinx.coroutines.flow.FlowCollector

internal class IndexesLoadCollector(
    private val overviewModel: AnnotationOverviewStateModel,
    private val indexesToLoad: State<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The state is read again instead of the emitted value, so the model gets the index
        // current at collection time.
        overviewModel.loadMoreAnnotationItems(indexesToLoad.value)
    }

}
