/*
 * Flow collector that calls the load callback on each emission, passing the state's current value
 * rather than the emitted one.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

internal class RibbonsLoadCollector(
    private val loadMoreRibbons: (Int) -> Unit,
    private val indexesToLoad: State<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        loadMoreRibbons(indexesToLoad.value)
    }
}
