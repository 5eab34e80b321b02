/*
 * Turns each Preferences snapshot into the value under CACHED_SMART_SEARCH_QUERY and hands it to
 * the wrapped collector.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchQueryFlowCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits null when the query key is unset, and re-emits on any preference change even when
        // the query is unchanged.
        collector.emit(
            value[QuabeVioDataStore.CACHED_SMART_SEARCH_QUERY],
        )
    }
}
