/*
 * Turns a stream of stored preferences into a stream of overview tabs, mapping the saved tab index
 * to its enum value each time the upstream emits.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnotationOverviewTabsEnumFlow(
    private val upstream: Flow<Preferences>
) : Flow<AnnotationOverviewTabsEnum> {

    override suspend fun collect(collector: FlowCollector<AnnotationOverviewTabsEnum>) {
        // Each upstream emission yields exactly one emitted tab, so repeated equal snapshots are
        // passed on rather than filtered out here.
        upstream.collect { preferences ->
            // A missing tab index is looked up as -1
            collector.emit(
                AnnotationOverviewTabsEnum.getAnnotationOverviewTabForTabIndex(
                    preferences[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_TAB] ?: -1
                )
            )
        }
    }
}
