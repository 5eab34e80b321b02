/*
 * Watches a Compose state and makes the overview model load more annotation items whenever the
 * state's value changes.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class IndexLoadingEffect(
    private val overviewModel: AnnotationOverviewStateModel,
    private val indexesToLoad: State<Int>
) {
    /**
     * Suspends until its coroutine is cancelled. For example, the values 20, 20, 40 trigger loads
     * for 20 and 40 only.
     */
    suspend fun collectIndexes() {
        snapshotFlow { indexesToLoad.value }
            .distinctUntilChanged()
            .collect(AnnotationIndexCollector(overviewModel, indexesToLoad))
    }
}
