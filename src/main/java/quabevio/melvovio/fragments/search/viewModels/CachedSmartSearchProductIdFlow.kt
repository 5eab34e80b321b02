/*
 * Adapts a DataStore Preferences flow into a flow of the cached smart search product id, yielding
 * one Long? per preferences emission.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchProductIdFlow(
    private val flow: Flow<Preferences>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // Collection runs on the caller's coroutine; suspension and cancellation pass through
        // unchanged.
        flow.collect(
            CachedSmartSearchProductIdFlowCollector(collector),
        )
    }
}
