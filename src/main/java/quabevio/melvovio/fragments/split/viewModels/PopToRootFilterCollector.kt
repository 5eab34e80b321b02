/*
 * Forwards only PopToRootForSplitWebViewTab values to the wrapped collector, dropping all other
 * emissions, including null, without buffering.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.split.events.PopToRootForSplitWebViewTab

import kotlinx.coroutines.flow.FlowCollector

class PopToRootFilterCollector<T>(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {

        if (value is PopToRootForSplitWebViewTab) {
            collector.emit(value)
        }
    }
}
