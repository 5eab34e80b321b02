/*
 * Runs inside a coroutine and turns the index state into a flow. IndexesLoadCollector forwards
 * each distinct value of that flow to the overview model.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

// Loads more annotation items each time the index to load changes.
internal class IndexesToLoadObserver(
    private val indexesToLoad: State<Int>,
    private val overviewModel: AnnotationOverviewStateModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Reading the state inside this block makes the flow emit after each change, and collect
        // never returns on its own.
        snapshotFlow {
            indexesToLoad.value
        }.distinctUntilChanged().collect(IndexesLoadCollector(overviewModel, indexesToLoad))
    }

}
