/*
 * Maps each Preferences emission to the smart-search-enabled flag and forwards it to the wrapped
 * collector, treating a missing key as true.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.FlowCollector

internal class SmartSearchEnabledCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[QuabeVioDataStore.SMART_SEARCH_ENABLED] ?: true)
    }
}
