/*
 * Wraps the overview sort direction as a suspend preferences edit that writes the same key
 * SortAscendingFlow reads, replacing any earlier value.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore

class SetSortAscendingEdit(
    private val ascending: Boolean
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_ASCENDING] = ascending
    }
}
