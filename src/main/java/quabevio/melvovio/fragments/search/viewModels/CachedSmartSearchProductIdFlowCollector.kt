/*
 * Turns each Preferences snapshot into the Long stored under CACHED_SMART_SEARCH_PRODUCT_ID and
 * forwards it to the wrapped collector.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchProductIdFlowCollector(
    private val collector: FlowCollector<Long?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent id is forwarded as null, and no deduplication is done, so unrelated preference
        // writes repeat the same id.
        collector.emit(
            value[QuabeVioDataStore.CACHED_SMART_SEARCH_PRODUCT_ID],
        )
    }
}
