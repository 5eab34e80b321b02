/*
 * Exposes the overview sort direction as a Boolean flow, emitting one value for every preferences
 * snapshot the upstream delivers.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SortAscendingFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // With no stored value, the sort counts as not ascending.
        upstream.collect { preferences ->
            collector.emit(preferences[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_ASCENDING] ?: false)
        }
    }
}
