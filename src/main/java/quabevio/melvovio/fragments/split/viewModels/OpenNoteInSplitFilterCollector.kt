/*
 * Forwards only OpenNoteInSplit values to the wrapped collector and silently drops every other
 * emission, null included.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.split.events.OpenNoteInSplit

import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter collector that only passes OpenNoteInSplit events.
 */
class OpenNoteInSplitFilterCollector<T>(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Forwarded values keep their order; nothing is buffered.
        if (value is OpenNoteInSplit) {
            collector.emit(value)
        }
    }
}
