/*
 * Filters an upstream flow down to OpenNoteInSplit values by wrapping each collector in
 * OpenNoteInSplitFilterCollector.
 */
package quabevio.melvovio.fragments.split.viewModels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that only emits OpenNoteInSplit values.
 */
class OpenNoteInSplitFilteredFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect call collects upstream anew.
        flow.collect(OpenNoteInSplitFilterCollector<Any?>(collector))
    }
}
