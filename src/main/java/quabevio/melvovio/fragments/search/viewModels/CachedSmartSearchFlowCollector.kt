/*
 * Turns each Preferences snapshot into the value stored under CACHED_SMART_SEARCH and passes it
 * straight to the wrapped collector.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.FlowCollector

class CachedSmartSearchFlowCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key gives null, which is still emitted, and every preferences change emits
        // again even if this key did not change.
        collector.emit(
            value[QuabeVioDataStore.CACHED_SMART_SEARCH],
        )
    }
}
