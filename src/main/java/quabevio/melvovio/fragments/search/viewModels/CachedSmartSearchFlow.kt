/*
 * Adapts a DataStore Preferences flow into a flow of the cached smart search text, yielding one
 * String? for each preferences emission.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchFlow(
    private val flow: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collection wraps the downstream collector anew, so the mapping holds no state
        // between collectors.
        flow.collect(
            CachedSmartSearchFlowCollector(collector),
        )
    }
}
