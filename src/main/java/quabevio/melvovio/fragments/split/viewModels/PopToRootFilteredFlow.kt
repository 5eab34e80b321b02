package quabevio.melvovio.fragments.split.viewModels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopToRootFilteredFlow(private val flow: Flow<Any?>) : Flow<Any?> {

    /**
     * Values are checked as the wrapped flow emits them, with no buffering or reordering.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Apply the filter directly on the incoming flow
        flow.collect(
            PopToRootFilterCollector<Any?>(collector)
        )
    }
}
