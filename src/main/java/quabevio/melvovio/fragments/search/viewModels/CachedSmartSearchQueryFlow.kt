/*
 * Adapts a DataStore Preferences flow into a flow of the cached smart search query, yielding one
 * String? per preferences emission.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchQueryFlow(
    private val flow: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each new collector gets its own wrapping collector instance.
        flow.collect(
            CachedSmartSearchQueryFlowCollector(collector),
        )
    }
}
