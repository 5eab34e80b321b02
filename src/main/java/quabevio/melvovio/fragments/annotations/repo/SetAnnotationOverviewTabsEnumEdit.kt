/*
 * Packages an overview-tab choice as a suspend edit on mutable preferences, the shape DataStore's
 * edit call accepts.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum

class SetAnnotationOverviewTabsEnumEdit(
    private val tab: AnnotationOverviewTabsEnum
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        // Only the integer index is stored, and AnnotationOverviewTabsEnumFlow maps it back to a
        // tab when reading.
        preferences[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_TAB] = tab.tabIndex
    }
}
